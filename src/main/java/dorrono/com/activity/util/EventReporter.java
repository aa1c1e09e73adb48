/*
 * Wraps StatisticsUtil: init sets it up, and an Event gathers a name and JSON properties that send
 * hands to eventClick.
 */
package dorrono.com.activity.util;

import android.content.Context;

import com.dorrono.libs.statisticslib.StatisticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second analytics backend of StatisticsTracker: named events with English keys, sent
 * through StatisticsUtil.
 */
public class EventReporter {

    public static void init(Context context) {
        StatisticsUtil.init(context);
    }

    public static class Event {
        private String name;
        private final JSONObject properties = new JSONObject();

        public void setName(String name) {
            this.name = name;
        }

        public void put(String key, Object value) {
            try {
                // A JSONException here, for example from a NaN number, is printed and that
                // property is dropped; the event can still be sent.
                properties.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void send() {
            // send leaves the properties in place, so sending the same Event again repeats them.
            StatisticsUtil.getInstance().eventClick(name, properties);
        }
    }
}
