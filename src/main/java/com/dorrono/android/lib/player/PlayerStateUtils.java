/*
 * Lazily created single instance over a private SharedPreferences file that stores one flag:
 * whether to use ExoPlayer. The flag defaults to true when nothing has been saved.
 */
package com.dorrono.android.lib.player;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerStateUtils {

    private static PlayerStateUtils instance;

    private static final String PLAYER_SP = "player_sp";

    /**
     * Static and set by the constructor, so the Context given to the first get call decides the
     * file; contexts passed to later calls are ignored.
     */
    private static SharedPreferences mPlayerSharedPreferences;

    private static final String EXOPLAYER_USE = "exoplayer_user";

    private PlayerStateUtils(Context context) {
        mPlayerSharedPreferences = context.getSharedPreferences(PLAYER_SP, Context.MODE_PRIVATE);
    }

    public static PlayerStateUtils get(Context context){
        if(instance == null){
            instance = new PlayerStateUtils(context);
        }
        return instance;
    }

    public boolean useExoPlayer(){
        return mPlayerSharedPreferences.getBoolean(EXOPLAYER_USE, true);
    }

    public void saveExoPlayerState(boolean use){
        SharedPreferences.Editor editor = mPlayerSharedPreferences.edit();
        editor.putBoolean(EXOPLAYER_USE, use);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

}
