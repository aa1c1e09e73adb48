/*
 * Wraps android.util.Log behind one static switch. Each method checks mSwitch before writing,
 * either directly or by passing to debug, log, info, warn or error. Clearing mSwitch therefore
 * silences all of them at once. The short aliases (d, i, e) and the tagless overloads lead to
 * those five, and the tagless ones use DEFAULT_TAG.
 */
package dorrono.com.activity.util;

import android.util.Log;

/**
 * The app's log helper; mSwitch turns all output (and HttpClientApi's response dumps) on or off.
 */
public class Logger2 {

    private static final String DEFAULT_TAG = "Dorrono";

    /**
     * Read on each call rather than cached, so setting it at runtime affects every later log call.
     */
    public static boolean mSwitch = true;

    public static void debug(String tag, String msg) {
        if (mSwitch) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Verbose level, unlike debug, which logs at debug level.
     */
    public static void log(String tag, String msg) {
        if (mSwitch) {
            Log.v(tag, msg);
        }
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logMessage(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (mSwitch) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (mSwitch) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (mSwitch) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Logs the calling method's name under the tag.
     */
    public static void trace(String tag) {
        if (mSwitch) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            // Index 0 is trace itself, because the Throwable is created here, so index 1 is its
            // caller. The length check covers a shortened stack, which a VM may return; then an
            // empty name is logged.
            String method = stack.length > 1 ? stack[1].getMethodName() : "";
            Log.v(tag, method);
        }
    }
}
