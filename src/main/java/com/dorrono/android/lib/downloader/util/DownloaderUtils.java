/*
 * Answers network questions from the ConnectivityManager's active network, using the application
 * context saved by init.
 */
package com.dorrono.android.lib.downloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具, 使用前先调用 init.
 */
public class DownloaderUtils {

    private static Context context;

    /**
     * Keeps the application context, not the caller's, so a passed Activity is not held; calls
     * made before init throw NullPointerException.
     */
    public static void init(Context context) {
        DownloaderUtils.context = context.getApplicationContext();
    }

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service or an active network is missing; the callers below treat null as
        // false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        return isNetworkConnected() && isMobileNetwork();
    }

    /**
     * Checks only the type, so it can be true while a mobile network is still connecting;
     * isMobileConnected adds the connected check.
     */
    public static boolean isMobileNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
