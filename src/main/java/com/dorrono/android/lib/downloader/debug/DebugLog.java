/*
 * Logs the class, method and line of whoever called trace (verbose) or log (debug), read from a
 * fresh stack trace.
 */
package com.dorrono.android.lib.downloader.debug;

import android.util.Log;

/**
 * 调试日志: 记录调用所在的方法.
 */
public class DebugLog {

    public static void trace(String tag) {
        Log.v(tag, caller());
    }

    public static void log(String tag) {
        Log.d(tag, caller());
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Index 0 is caller() and index 1 is trace or log, so index 2 is their caller; a shorter
        // trace falls back to its last frame.
        StackTraceElement e = trace.length > 2 ? trace[2] : trace[trace.length - 1];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
    }
}
