/*
 * Turns info codes from the internal player into log lines, and for buffering start and end also
 * into VideoPlayer state changes. Only codes 701 and 702 touch the player's state; every other
 * listed code is just logged.
 */
package com.dorrono.lib.player;

import com.dorrono.lib.player.internal.IInternalPlayer;

class InfoListener implements IInternalPlayer.OnInfoListener {

  final VideoPlayer player;

  InfoListener(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public boolean onInfo(IInternalPlayer player, int what, int extra) {
    // The log labels name each code; only the rotation (10001) and bandwidth (703) cases also log
    // the extra argument, so code 703 with extra 512 logs "...NETWORK_BANDWIDTH: 512".
    switch (what) {
      case 3:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_VIDEO_RENDERING_START:");
        break;
      case 701:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_BUFFERING_START:");
        // buffering start state
        this.player.setState(210);
        break;
      case 702:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_BUFFERING_END:");
        // buffering end state
        this.player.setState(211);
        break;
      case 902:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_SUBTITLE_TIMED_OUT:");
        break;
      case 10001:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
        break;
      case 10002:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_AUDIO_RENDERING_START:");
        break;
      case 703:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
        break;
      case 800:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_BAD_INTERLEAVING:");
        break;
      case 801:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_NOT_SEEKABLE:");
        break;
      case 802:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_METADATA_UPDATE:");
        break;
      case 901:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
        break;
      case 700:
        VideoPlayer.log(this.player, "onInfo# MEDIA_INFO_VIDEO_TRACK_LAGGING:");
        break;
      // Unlisted codes are dropped without logging or any state change.
      default:
        break;
    }
    // Returns true for every code, listed or not.
    return true;
  }
}
