/*
 * Callback that receives a width, a height, sarNum and sarDen.
 */
package com.dorrono.android.lib.player.listener;

public interface OnVideoRatioSizeChangedListener {
    void onVideoSizeChanged(int width, int height, int sarNum, float sarDen);
}
