// Stand-in for MobSDK's com.mob.MobSDK (the SDK can't be had): keeps the context it is started with.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
