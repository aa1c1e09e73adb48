/*
 * Callback pairing the previous and new value for state changes and for volume changes.
 */
package com.dorrono.lib.view;

public interface IVideoStateListener {

    public void onStateChanged(int preState, int currentState);
    public void onVolumeChanged(int preVolume,int currentVolume);
}
