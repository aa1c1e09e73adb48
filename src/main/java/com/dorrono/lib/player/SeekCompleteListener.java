/*
 * Logs seek completion from the internal player for the owning VideoPlayer; unlike the other
 * listeners here, it changes no player state.
 */
package com.dorrono.lib.player;

import com.dorrono.lib.player.internal.IInternalPlayer;

class SeekCompleteListener implements IInternalPlayer.OnSeekCompleteListener {

  final VideoPlayer player;

  SeekCompleteListener(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public void onSeekComplete(IInternalPlayer internalPlayer) {
    VideoPlayer.log(player, "onSeekComplete");
  }
}
