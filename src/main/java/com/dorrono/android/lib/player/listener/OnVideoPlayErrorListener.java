/*
 * Callback that receives a PlayerException along with an isLive flag.
 */
package com.dorrono.android.lib.player.listener;

import com.dorrono.android.lib.player.PlayerException;

public interface OnVideoPlayErrorListener {
    void onError(boolean isLive, PlayerException e);
}
