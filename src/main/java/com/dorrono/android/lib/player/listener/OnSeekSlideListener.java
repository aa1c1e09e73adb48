/*
 * Callback that receives a seek position, a maximum and a percent.
 */
package com.dorrono.android.lib.player.listener;

public interface OnSeekSlideListener {
    void onSeekSlide(long seek, long max, int percent);
}
