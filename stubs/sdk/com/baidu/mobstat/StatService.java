// Stand-in for Baidu mobstat's com.baidu.mobstat.StatService (the SDK can't be had): records the
// page calls in memory.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        EVENTS.add("onResume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause:" + context.getClass().getName());
    }

    public static List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
