/*
 * Callback reporting a control view's lock state and whether it is showing.
 */
package com.dorrono.lib.view;

public interface OnControlViewListener {

    public void onLockStateChange(boolean isLocked);

    public void onVisibilityChange(boolean isShowing);
}
