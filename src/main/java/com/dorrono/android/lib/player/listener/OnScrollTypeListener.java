/*
 * Callback that receives a scroll type as an int code.
 */
package com.dorrono.android.lib.player.listener;

public interface OnScrollTypeListener {
    void onScrollType(int type);
}
