/*
 * Logs the end of playback reported by the internal player and moves the owning VideoPlayer into
 * its completed state.
 */
package com.dorrono.lib.player;

import com.dorrono.lib.player.internal.IInternalPlayer;

class CompletionListener implements IInternalPlayer.OnCompletionListener {

  final VideoPlayer player;

  CompletionListener(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public void onCompletion(IInternalPlayer internalPlayer) {
    VideoPlayer.log(this.player, "onCompletion");
    // playback completed state
    this.player.setState(214);
  }
}
