/*
 * Sends messages to Logcat at debug or error level under the given tag.
 */
package vip.proxy.android.sdk.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
