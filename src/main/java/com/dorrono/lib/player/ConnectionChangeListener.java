/*
 * Moves the owning VideoPlayer into its connection-change state on every reported connectivity
 * change, without reading the intent.
 */
package com.dorrono.lib.player;

import android.content.Intent;

import dorrono.com.activity.util.ConnectionUtils;

class ConnectionChangeListener implements ConnectionUtils.OnConnectionChangeListener {

  final VideoPlayer player;

  ConnectionChangeListener(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public void onConnectionChange(Intent intent) {
    // connection change state
    player.setState(219);
  }
}
