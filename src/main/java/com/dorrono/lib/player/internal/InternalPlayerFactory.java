/*
 * Picks a player implementation from an integer type. 1 yields a BasicInternalPlayer, which
 * ignores the context, and 2 or any other value yields a ContextInternalPlayer built with the
 * context.
 */
package com.dorrono.lib.player.internal;

import android.content.Context;

import androidx.annotation.NonNull;

public class InternalPlayerFactory {
    public static IInternalPlayer create(@NonNull Context context,int creatorType){
        switch (creatorType){
            case 1:
                return new BasicInternalPlayer();
            case 2:
                return new ContextInternalPlayer(context);
            default:
                return new ContextInternalPlayer(context);
        }
    }
}
