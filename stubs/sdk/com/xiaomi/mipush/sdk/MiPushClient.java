// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (the SDK can't be had): there is no
// push service, so registering and setting an alias are only kept here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static String appId;
    private static String alias;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
    }

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }

    public static String getAlias() {
        return alias;
    }

    public static String getAppId() {
        return appId;
    }
}
