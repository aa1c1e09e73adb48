package com.dorrono.realplayerlib.player;

import androidx.annotation.NonNull;

/**
 * Receives the video size as one VideoSize value instead of separate width and height.
 */
public interface IVideoSizeListener2 {

    /**
     * @param videoSize 视频大小
     */
    public void onVideoSizeChanged(@NonNull VideoSize videoSize);
}
