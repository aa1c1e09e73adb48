/*
 * Callback that receives a new state as an int code.
 */
package com.dorrono.android.lib.player.listener;

public interface OnStateChangedListener {
    void onStateChanged(int state);
}
