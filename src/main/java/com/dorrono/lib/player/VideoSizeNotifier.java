/*
 * Runnable that logs a fixed message and then passes the owning VideoPlayer's current VideoSize to
 * each registered size listener.
 */
package com.dorrono.lib.player;

import dorrono.com.activity.util.Logger2;
import com.dorrono.lib.view.IVideoSizeListener;

class VideoSizeNotifier implements Runnable {

  final VideoPlayer player;

  VideoSizeNotifier(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public void run() {
    Logger2.log(VideoPlayer.TAG,
        "VideoView \u6536\u5230\u64ad\u653e\u5668\u8fdb\u5165 PREPARED or VideoSizeChanged \u72b6\u6001\u7684\u4fe1\u606f ");
    // Every listener gets the same VideoSize instance, so a change made by one listener is seen by
    // later ones and by the player.
    for (IVideoSizeListener listener : player.videoSizeListeners) {
      listener.onVideoSizeChanged(player.videoSize);
    }
  }
}
