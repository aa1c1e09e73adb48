/*
 * Receives whether screen auto-rotation is on after that setting changes.
 */
package me.galterix.sbeauty.utils;

public interface AccelerometerSettingListener {
    void onAccelerometerSettingChanged(boolean isAutoRotated);
}
