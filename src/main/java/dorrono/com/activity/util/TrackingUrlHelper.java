/*
 * Sends tracking requests. report rejects an empty URL and fills in the [timestamp], [pdid] and
 * [msid] placeholders, logging the result. It then sends an asynchronous GET through OkHttp, and
 * TrackingCallback handles the response.
 */
package dorrono.com.activity.util;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TrackingUrlHelper {

    private static final String TIMESTAMP_KEY = "[timestamp]";
    private static final String PDID_KEY = "[pdid]";
    private static final String MSIDTAMP_KEY = "[msid]";
    private static final String TAG = "dajiang";


    public static String replaceUrlPlaceholders(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Every occurrence of each placeholder is replaced. The timestamp is the current epoch
        // time in milliseconds, pdid is the device id from CommonUtil, and msid is the fixed
        // package-name string.
        if (url.contains(TIMESTAMP_KEY)) {
            url = url.replace(TIMESTAMP_KEY, System.currentTimeMillis() + "");
        }
        if (url.contains(PDID_KEY)) {
            url = url.replace(PDID_KEY, CommonUtil.getDeviceId2());

        }
        if (url.contains(MSIDTAMP_KEY)) {
            url = url.replace(MSIDTAMP_KEY, "dorrono.com.activity");
        }
        Logger2.debug(TAG, url);
        return url;
    }

    public static void report(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error(TAG, "url is Empty!");
            return;
        }
        sendRequest(replaceUrlPlaceholders(url));
    }

    private static void sendRequest(String url) {
        // A malformed URL makes the request builder throw, and that exception is caught and
        // printed here rather than passed to the caller. enqueue returns at once, so report does
        // not wait for the response.
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().get().url(url).build();
            httpClient.newCall(request).enqueue(new TrackingCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
