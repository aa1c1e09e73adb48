// Stand-in for ExoPlayer v1's com.google.android.exoplayer.drm.UnsupportedDrmException (not served
// by any registry): only the type the app's files name.
package com.google.android.exoplayer.drm;

public class UnsupportedDrmException extends Exception {

    public UnsupportedDrmException(String message) {
        super(message);
    }
}
