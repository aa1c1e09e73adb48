/*
 * Each call returns a new VideoPlayer, exposed to callers only as an IPlayer.
 */
package com.dorrono.lib.player;

import android.content.Context;

import androidx.annotation.NonNull;

public class PlayerFactory {

  public static IPlayer createPlayer(@NonNull Context context) {
    return new VideoPlayer(context);
  }
}
