/*
 * Parses and formats timestamps with one shared pattern of date, time and milliseconds.
 */
package com.dorrono.android.lib.downloader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {
    private TimeFormatUtil() {

    }

    public static final SimpleDateFormat TIME_SQL_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static Date parseTime(String time) {
        Date date = null;

        try {
            date = TIME_SQL_FORMAT.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that does not match the pattern has its stack trace printed and yields null instead
        // of an exception.
        return date;
    }

    public static String formatTime(Date date) {
        return TIME_SQL_FORMAT.format(date);
    }
}
