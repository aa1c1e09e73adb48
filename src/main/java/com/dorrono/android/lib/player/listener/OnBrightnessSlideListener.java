/*
 * Callback that receives a brightness value as an int.
 */
package com.dorrono.android.lib.player.listener;

public interface OnBrightnessSlideListener {
    void onBrightnessSlide(int brightness);
}
