/*
 * Starts a one-off background error report for the given device; AsyncTask.execute has to be
 * called on the main thread.
 */
package com.dorrono.android.lib.player.Statistics;

public class StatisticsUtils {

    public static final String STATISTICS_ERROR_URL = "http://stats.example/apiv3/log/meizu";

    public static void errorStatistics(PhoneInfo phoneInfo){
        new ErrorStatisticsTask(phoneInfo).execute();
    }

}
