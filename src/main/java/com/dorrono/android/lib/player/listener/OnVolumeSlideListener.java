/*
 * Callback that receives a volume level as a percent.
 */
package com.dorrono.android.lib.player.listener;

public interface OnVolumeSlideListener {
    void onVolumeSlide(int volumePercent);
}
