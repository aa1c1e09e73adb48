/*
 * Receives system volume broadcasts, turns the music stream volume into a percentage of the
 * player's maximum, stores it on the VideoPlayer and reports the old and new values to state
 * listeners.
 */
package com.dorrono.lib.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dorrono.lib.view.IVideoStateListener;

class VolumeChangeReceiver extends BroadcastReceiver {

  final VideoPlayer player;

  VolumeChangeReceiver(VideoPlayer videoPlayer) {
    this.player = videoPlayer;
  }

  @Override public void onReceive(Context context, Intent intent) {
    if (intent != null && intent.getAction().equals(("android.media.VOLUME_CHANGED_ACTION"))) {
      // Captured before the update so listeners get the previous percentage alongside the new one.
      int lastVolume = player.currentVolume;
      int volume = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

      // store the volume as a percentage of the maximum
      if (player.maxVolume != 0) {
        // Float division, then truncation: volume 7 out of 15 gives 46.67, stored as 46.
        player.currentVolume = (int) (((float) volume / (float) player.maxVolume) * 100f);
      }

      // When maxVolume is 0 the stored value is left unchanged, yet listeners are still called
      // with equal old and new values.
      for (IVideoStateListener listener : player.videoStateListeners) {
        listener.onVolumeChanged(lastVolume, player.currentVolume);
      }
    }
  }
}
