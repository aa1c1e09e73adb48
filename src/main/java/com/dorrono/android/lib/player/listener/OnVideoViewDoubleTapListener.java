/*
 * Callback that receives the MotionEvent of a double tap.
 */
package com.dorrono.android.lib.player.listener;

import android.view.MotionEvent;

public interface OnVideoViewDoubleTapListener {
    void onDoubleTap(MotionEvent motionEvent);
}
