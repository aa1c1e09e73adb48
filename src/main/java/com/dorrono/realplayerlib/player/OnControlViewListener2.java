package com.dorrono.realplayerlib.player;

/**
 * Reports lock and show/hide changes of the control view.
 */
public interface OnControlViewListener2 {

    public void onLockStateChange(boolean isLocked);

    public void onVisibilityChange(boolean isShowing);
}
