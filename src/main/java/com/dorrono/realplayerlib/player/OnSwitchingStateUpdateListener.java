/*
 * Callback taking a switching state code plus an extra int, the same pair RealPlayerWrapper
 * forwards from RMHDPlayer.
 */
package com.dorrono.realplayerlib.player;

public interface OnSwitchingStateUpdateListener {
	public void onSwitchingStateUpdate(int state, int extra);
}
