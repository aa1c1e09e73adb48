package dorrono.com.activity.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations and times as the lists show them. Durations and server times are in seconds.
 */
public class DateUtil {

    /**
     * 125 gives "02:05", 3725 gives "1:02:05".
     */
    public static String timeFromInt(int seconds) {
        int h = seconds / 3600;
        // These are the minutes left after the whole hours; e.g. 3725 % 3600 = 125, and 125 / 60 =
        // 2.
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps ASCII digits in any device language. Hours are not padded.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(int seconds) {
        return timeFromInt(seconds);
    }

    /**
     * The server sends durations as text; empty text shows nothing.
     */
    public static String formatDuration(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        // Surrounding spaces are allowed. Text that is not a whole number throws
        // NumberFormatException.
        return timeFromInt(Integer.parseInt(seconds.trim()));
    }

    public static String formatTime(String seconds) {
        return formatDuration(seconds);
    }

    /**
     * Formats a server time (epoch seconds) with the given pattern.
     */
    public static String transferLongToDate(String pattern, long seconds) {
        // Seconds are multiplied by 1000 for Date and shown in the device's time zone and
        // language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
