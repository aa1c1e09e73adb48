/*
 * Forwards debug and info messages to Android's Log while isDebug is set; it starts true and
 * nothing here changes it.
 */
package app.share.util;

import android.util.Log;

public class DebugLog {

    private static boolean isDebug = true;

    public static void debug(String tag, String message) {
        if (isDebug) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isDebug) {
            Log.i(tag, message);
        }
    }
}
