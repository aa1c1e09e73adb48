/*
 * Passes errors from the internal player to the owning VideoPlayer as an error state that carries
 * the MediaError.
 */
package com.dorrono.lib.player;

import com.dorrono.lib.player.internal.IInternalPlayer;

class ErrorListener implements IInternalPlayer.OnErrorListener {

  final VideoPlayer player;

  ErrorListener(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public boolean onError(IInternalPlayer i, MediaError error) {
    // error state
    player.setErrorState(213, error);
    // Reports every error as handled, whatever its kind.
    return true;
  }
}
