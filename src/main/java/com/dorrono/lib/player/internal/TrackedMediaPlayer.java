/*
 * MediaPlayer subclass that numbers each instance from a static counter and logs its creation and
 * finalization under the Lifecycle tag with that number.
 */
package com.dorrono.lib.player.internal;

import android.media.MediaPlayer;

import dorrono.com.activity.util.Logger2;

class TrackedMediaPlayer extends MediaPlayer {
        private static int PLAYER_ID;
        private final int playerId;
        TrackedMediaPlayer(){
            // The first instance gets id 1, and the counter is never reset.
            PLAYER_ID++;
            playerId = PLAYER_ID;
            Logger2.log("Lifecycle", "InternalAndroidPlayer init , Player Id is " + playerId);
        }
        @Override
        protected void finalize() {
            super.finalize();
            Logger2.log("Lifecycle", "InternalAndroidPlayer finalize , Player Id is " + playerId);
        }
    }
