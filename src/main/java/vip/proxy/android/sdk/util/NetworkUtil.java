/*
 * Classifies the device's connectivity through Android's ConnectivityManager and TelephonyManager.
 * getActiveNetworkType gives the type of the connected active network, or -1 when there is none.
 * getNetworkType2 folds that into this class's own codes. hasNetworkChanged compares it with a
 * type kept in static state between calls. is3GOrAbove looks separately at the cellular radio
 * technology.
 */
package vip.proxy.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtil {

    /**
     * Log tag for the debug messages written by getNetworkType2 and hasNetworkChanged.
     */
    public static String TAG = "TitanSDK";

    /**
     * Codes returned by getNetworkType2: 0 when nothing is connected, 2 for Wi-Fi or Ethernet, 1
     * for any other connected type; the 2G, 3G and WAP names all share the value 1.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_2G = 1;
    public static final int NETWORKTYPE_3G = 1;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_WIFI = 2;

    /**
     * Last active type recorded by hasNetworkChanged; it is 0, the int default, until a different
     * type is first recorded.
     */
    private static int mLastNetworkType;

    public static int getNetworkType2(Context context) {
        int deviceNetworkType = getActiveNetworkType(context);
        int networkType = NetworkUtil.NETWORKTYPE_INVALID;
        // Any non-negative type counts as connected. For example, TYPE_MOBILE (0) becomes 1,
        // TYPE_WIFI becomes 2, and the -1 for no connection stays 0.
        if (deviceNetworkType >= 0) {
            networkType = NetworkUtil.NETWORKTYPE_2G;
            if (deviceNetworkType == android.net.ConnectivityManager.TYPE_WIFI || deviceNetworkType == android.net.ConnectivityManager.TYPE_ETHERNET) {
                networkType = NetworkUtil.NETWORKTYPE_WIFI;
            }
        }

        Log.d(TAG, String.format("[Network] device=%d, type=%d", deviceNetworkType, networkType));

        return networkType;
    }

    public static boolean is3GOrAbove(Context context) {
        boolean bResult = false;

        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // True for the EVDO variants, the HSPA family, UMTS, LTE and eHRPD; false for 1xRTT, CDMA,
        // EDGE, GPRS and any unlisted value. This reads the radio type even while Wi-Fi is the
        // active network.
        switch (mgr.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                bResult = false;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                bResult = false;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                bResult = false;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                bResult = false;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                bResult = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                bResult = true;
                break;
            default:
                bResult = false;
        }

        return bResult;
    }

    private static int getActiveNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null NetworkInfo (no default network) and one that exists but is not connected are
        // treated alike and both give -1.
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType();
        }

        return -1;
    }

    public static boolean hasNetworkChanged(Context context) {
        int currentType = getActiveNetworkType(context);

        // When the types match, the stored type is left alone. Otherwise it is replaced and true
        // is returned, so each switch, including losing the connection (-1), is reported only
        // once.
        if (mLastNetworkType == getActiveNetworkType(context)) {
            Log.d(TAG, String.format("[Network] switch=false, check=%d, type=%d", currentType, mLastNetworkType));
            return false;
        }

        int last = mLastNetworkType;
        mLastNetworkType = getActiveNetworkType(context);
        Log.d(TAG, String.format("[Network] switch=true,  check=%d, type=%d -> %d", currentType, last, mLastNetworkType));

        return true;
    }
}
