// Stand-in for Zhuge's com.zhuge.analysis.stat.ZhugeSDK (the SDK can't be had): records the
// tracked events and the identified user in memory until flush.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Zhuge's SDK sets itself up in init and uploads what identify and track collect. This one only
 * keeps them in memory: init does nothing, and the flags that openDebug and openLog set are read
 * by no other method.
 */
public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private final List<String> events = new ArrayList<>();
    private final List<JSONObject> properties = new ArrayList<>();
    private String userId;
    private JSONObject userInfo;
    private boolean debug;
    private boolean log;

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void openDebug() {
        debug = true;
    }

    public void openLog() {
        log = true;
    }

    public synchronized void identify(Context context, String uid, JSONObject info) {
        userId = uid;
        userInfo = info;
    }

    public synchronized void track(Context context, String eventName, JSONObject props) {
        events.add(eventName);
        properties.add(props);
    }

    /** Sends the pending events: here they are dropped. */
    public synchronized void flush(Context context) {
        events.clear();
        properties.clear();
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<JSONObject> getProperties() {
        return new ArrayList<>(properties);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized JSONObject getUserInfo() {
        return userInfo;
    }
}
