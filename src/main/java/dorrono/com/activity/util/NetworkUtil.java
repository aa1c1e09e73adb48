/*
 * Sorts the active network from ConnectivityManager into one of the three constants. isConnect and
 * the no-argument overload use the application instance from MyApplication as the context.
 */
package dorrono.com.activity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dorrono.com.activity.MyApplication;

/**
 * The current network: 0 none, 1 Wi-Fi, 2 mobile (any other connected network counts as mobile).
 */
public class NetworkUtil {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    public static int getCurrentNetType() {
        return getCurrentNetType(MyApplication.getInstance());
    }

    public static int getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and one that isn't connected both count as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Only TYPE_WIFI maps to Wi-Fi; ethernet, VPN or any other connected type becomes mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static boolean isConnect() {
        return getCurrentNetType() != NET_NONE;
    }
}
