package com.dorrono.realplayerlib.player;

import android.content.Context;
import android.view.GestureDetector;

public interface OnGenerateGestureDetectorListener2 {

    /**
     * Lets callers supply their own gesture handling for a given player and control view.
     */
    public GestureDetector generateGestureDetector(Context context, IPlayer2 player, IPlayerControlView2 controlView);
}
