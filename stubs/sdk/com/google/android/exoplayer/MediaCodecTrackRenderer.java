// Stand-in for ExoPlayer v1's com.google.android.exoplayer.MediaCodecTrackRenderer (not served by
// any registry): only the nested exception type the app's files name.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {

        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
