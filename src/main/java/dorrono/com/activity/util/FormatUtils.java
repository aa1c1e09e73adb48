/*
 * Static text-formatting helpers for durations, file sizes and dates. formatDurationString parses
 * digit-only text and passes the number to formatDuration, and returns any other text unchanged.
 */
package dorrono.com.activity.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormatUtils {

    private FormatUtils() {

    }




    /**
     * Converts the duration to whole seconds, truncating, and drops the sign before splitting it
     * into hours, minutes and seconds. For example, 3725 seconds gives 1' 02' 05". 125 seconds
     * gives " 2' 05"", with the minutes space-padded to two characters.
     */
    public static String formatDuration(long duration, TimeUnit sourceUnit) {
        long duration2Seconds = sourceUnit.toSeconds(duration);
        if (duration2Seconds < 0) {
            duration2Seconds = -duration2Seconds;
        }
        long seconds = duration2Seconds % 60L;
        long minutes = duration2Seconds / 60L % 60L;
        long hours = duration2Seconds / (60L * 60L);
        if (hours > 0L) {
            return String.format(Locale.US, "%d' %02d' %02d\"", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%2d' %02d\"", minutes, seconds);
        }
    }

    public static String formatDurationString(String s, TimeUnit sourceUnit) {
        if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
            // Digit-only text can still exceed the long range. In that case the parse fails and
            // the original text is returned as it was.
            try {
                long duration = Long.parseLong(s);
                s = formatDuration(duration, sourceUnit);
            } catch (NumberFormatException e) {
            }
        }
        return s;
    }

    public static String formatFileSize(final Context context, long sizeInBytes) {
        // Zero and negative sizes return a fixed "0 KB" label instead of calling the platform
        // formatter.
        if (sizeInBytes <= 0L) {
            return "0 KB";
        }
        return Formatter.formatShortFileSize(context, sizeInBytes);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }
}
