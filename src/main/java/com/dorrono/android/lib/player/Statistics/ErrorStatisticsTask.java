/*
 * Sends one GET request carrying a device description to the statistics endpoint on a background
 * thread. It only logs the response code and always returns null.
 */
package com.dorrono.android.lib.player.Statistics;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

class ErrorStatisticsTask extends AsyncTask<Void,Void,Void>{

    private static final String STATISTICS_ERROR_URL = "http://stats.example/apiv3/log/meizu";

    private PhoneInfo phoneInfo;

    public ErrorStatisticsTask(PhoneInfo phoneInfo){
        this.phoneInfo = phoneInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Values are appended without URL encoding as a1 to a4; a null field shows up as the text
        // "null".
        String url = STATISTICS_ERROR_URL + "?" + "a1=" + phoneInfo.getPhoneType() + "&" + "a2=" +
                phoneInfo.getSdkInt() + "&" + "a3=" + phoneInfo.getReleaseVersion() + "&" +
                "a4=" + phoneInfo.getRomVersion();
        HttpURLConnection urlConnection = null;
        try {
            URL mRrl = new URL(url);
            urlConnection = (HttpURLConnection) mRrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(10000);
            // getResponseCode is what actually sends the request, limited to 10 s for connecting
            // and 5 s for reading.
            int requestCode = urlConnection.getResponseCode();
            Log.i("bb", "requestCode --->" + requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
