/*
 * Callback that receives a vertical distance and returns a boolean.
 */
package com.dorrono.android.lib.player.listener;

public interface OnBrightnessChangeListener {
    boolean onBrightnessScreenSpaceChange(float distanceY);
}
