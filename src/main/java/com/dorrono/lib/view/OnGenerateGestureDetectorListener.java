/*
 * Builds the GestureDetector that turns touches on a video view into player and control actions.
 */
package com.dorrono.lib.view;

import android.content.Context;
import android.view.GestureDetector;

import com.dorrono.lib.player.IPlayer;

public interface OnGenerateGestureDetectorListener {

    public GestureDetector generateGestureDetector(Context context, IPlayer player, IPlayerControlView controlView);
}
