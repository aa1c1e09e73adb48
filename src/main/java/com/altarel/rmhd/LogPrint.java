/*
 * Thin static wrappers that pass each tag and message straight to the matching android.util.Log
 * level: debug, error, warning or verbose.
 */
package com.altarel.rmhd;

import android.util.Log;

/**
 * The player's log calls, written to android.util.Log.
 */
class LogPrint {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
