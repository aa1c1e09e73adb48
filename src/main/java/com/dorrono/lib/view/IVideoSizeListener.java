/*
 * Callback that receives a non-null VideoSize describing the video's current dimensions.
 */
package com.dorrono.lib.view;

import androidx.annotation.NonNull;

import com.dorrono.lib.player.VideoSize;

public interface IVideoSizeListener {

    /**
     * @param videoSize 视频大小
     */
    public void onVideoSizeChanged(@NonNull VideoSize videoSize);
}
