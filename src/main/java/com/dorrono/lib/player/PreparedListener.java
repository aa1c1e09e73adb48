/*
 * Moves the owning VideoPlayer into its prepared state when the internal player reports that
 * preparation has finished.
 */
package com.dorrono.lib.player;

import com.dorrono.lib.player.internal.IInternalPlayer;

class PreparedListener implements IInternalPlayer.OnPreparedListener {

  final VideoPlayer player;

  PreparedListener(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public void onPrepared(IInternalPlayer player) {
    // prepared state
    this.player.setState(209);
  }
}
