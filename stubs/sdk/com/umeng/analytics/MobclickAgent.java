// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (the SDK can't be had): records the
// events and page calls in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Map<String, Object>> EVENT_PARAMS =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static void onResume(Context context) {
        EVENTS.add("onResume:" + context.getClass().getName());
        EVENT_PARAMS.add(null);
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause:" + context.getClass().getName());
        EVENT_PARAMS.add(null);
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
        EVENT_PARAMS.add(null);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        EVENTS.add(eventId);
        EVENT_PARAMS.add(params == null ? null : new HashMap<>(params));
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** The recorded event ids (and "onResume:"/"onPause:" page calls), oldest first. */
    public static List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    /** The parameters recorded with each event (null when none), in the order of getEvents. */
    public static List<Map<String, Object>> getEventParams() {
        return new ArrayList<>(EVENT_PARAMS);
    }

    public static void clearEvents() {
        EVENTS.clear();
        EVENT_PARAMS.clear();
    }
}
