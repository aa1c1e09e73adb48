/*
 * Callback that receives the MotionEvent of a confirmed single tap.
 */
package com.dorrono.android.lib.player.listener;

import android.view.MotionEvent;

public interface OnVideoViewSingleTapListener {
    void onSingleTapConfirmed(MotionEvent motionEvent);
}
