/*
 * Single no-argument callback that IPlayer accepts through setOnPreparedCallback.
 */
package com.dorrono.realplayerlib.player;

public interface OnPreparedCallback {

    public void onPrepared();
}
