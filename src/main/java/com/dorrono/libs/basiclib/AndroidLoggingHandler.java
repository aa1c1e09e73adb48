/*
 * Bridges java.util.logging to the Android log. installRootHandler makes this handler the only one
 * on the root logger, and publish maps the level of each loggable record to a Log call.
 */
package com.dorrono.libs.basiclib;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends java.util.logging records to android.util.Log, under the logger's name as tag.
 */
public class AndroidLoggingHandler extends Handler {

    /**
     * Replaces the root logger's handlers with this one.
     */
    public static void installRootHandler() {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        // Removing the earlier handlers leaves one output per record instead of several.
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
        }
        rootLogger.addHandler(new AndroidLoggingHandler());
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String tag = record.getLoggerName() == null ? "Logging" : record.getLoggerName();
        // Keeps the last 23 characters, the Android tag limit, so com.dorrono.libs.basiclib.Foo
        // becomes rrono.libs.basiclib.Foo.
        if (tag.length() > 23) {
            tag = tag.substring(tag.length() - 23);
        }
        int level = record.getLevel().intValue();
        String msg = record.getMessage();
        // SEVERE maps to e, WARNING to w, INFO to i, and CONFIG and the FINE levels to d.
        if (level >= Level.SEVERE.intValue()) {
            Log.e(tag, msg, record.getThrown());
        } else if (level >= Level.WARNING.intValue()) {
            Log.w(tag, msg, record.getThrown());
        } else if (level >= Level.INFO.intValue()) {
            Log.i(tag, msg, record.getThrown());
        } else {
            Log.d(tag, msg, record.getThrown());
        }
    }

    /**
     * Log writes each record at once, so there is nothing to flush or close.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
