// Stand-in for Alibaba Baichuan's com.alibaba.sdk.android.feedback.impl.FeedbackAPI (the SDK can't
// be had): keeps the app key and extra info and records each openFeedbackActivity call; no
// feedback screen is opened.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import org.json.JSONObject;

public class FeedbackAPI {

    private static String appKey;
    private static JSONObject appExtInfo;
    private static boolean translucent;
    private static int openCount;

    public static void init(Application application, String appKey) {
        FeedbackAPI.appKey = appKey;
    }

    public static void init(Application application, String appKey, String appSecret) {
        FeedbackAPI.appKey = appKey;
    }

    public static synchronized void openFeedbackActivity() {
        openCount++;
    }

    /** Unread replies on the feedback service: there is no service, so none. */
    public static int getFeedbackUnreadCount() {
        return 0;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static synchronized int getOpenCount() {
        return openCount;
    }

    public static JSONObject getAppExtInfo() {
        return appExtInfo;
    }

    public static String getAppKey() {
        return appKey;
    }
}
