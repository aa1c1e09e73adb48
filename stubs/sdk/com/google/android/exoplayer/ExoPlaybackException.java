// Stand-in for ExoPlayer v1's com.google.android.exoplayer.ExoPlaybackException (not served by any
// registry): only what the app's files name.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
