/*
 * Builds the gesture detector for a video view, sending its touch gestures to a GestureListener
 * that holds the player and control view.
 */
package com.dorrono.lib.view;

import android.content.Context;
import android.view.GestureDetector;

import com.dorrono.lib.player.IPlayer;

class GestureDetectorFactory implements OnGenerateGestureDetectorListener {

    @Override
    public GestureDetector generateGestureDetector(Context videoView, IPlayer player, IPlayerControlView controlView) {
        final GestureDetector gestureDetector = new GestureDetector(videoView.getApplicationContext(), new GestureListener(player, controlView));
        // Long press is turned off, so holding a finger down does not fire onLongPress.
        gestureDetector.setIsLongpressEnabled(false);
        return gestureDetector;
    }
}
