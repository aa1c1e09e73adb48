/*
 * Copies the new dimensions from the internal player into the owning VideoPlayer's shared
 * VideoSize, then asks the player to notify size listeners.
 */
package com.dorrono.lib.player;

import com.dorrono.lib.player.internal.IInternalPlayer;

class VideoSizeChangedListener implements IInternalPlayer.OnVideoSizeChangedListener {

  final VideoPlayer player;

  VideoSizeChangedListener(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public void onVideoSizeChanged(final IInternalPlayer internalPlayer,
      final int videoWidth, final int videoHeight, float pixelWidthHeightRatio) {

    VideoPlayer.log(player, "onVideoSizeChanged");
    player.videoSize.videoHeight = videoHeight;
    player.videoSize.videoWidth = videoWidth;
    player.videoSize.pixelWidthHeightRatio = pixelWidthHeightRatio;

    // Runs only after all three fields are written, so the notification reflects the complete new
    // size.
    player.notifyVideoSizeChanged();
  }
}
