/*
 * Log.d wrapper that stays silent until openDebug is called, and stays enabled after that.
 */
package com.dorrono.libs.feedbacklib;

import android.util.Log;

public class FeedbackLog {

    private static boolean debug = false;

    public static void openDebug() {
        debug = true;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
