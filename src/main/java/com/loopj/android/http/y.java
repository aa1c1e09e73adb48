/*
 * Runs as a task that passes one parsed response value to a callback on b.d, chosen by the value's
 * runtime type and by the flag b.d.a.
 */
package com.loopj.android.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers a parsed response to the handler, dispatching on the type of the
 * parsed value.
 */
class y implements Runnable {
    final A b;
    final Object a;

    y(A holder, Object response) {
        this.b = holder;
        this.a = response;
    }

    @Override
    public void run() {
        // A null value counts as a successful empty text reply only when b.d.a is false.
        if (!b.d.a && null == a) {
            b.d.onSuccess(b.b, b.c, (String) null);
        } else if (a instanceof JSONObject) {
            b.d.a(b.b, b.c, (JSONObject) a);
        } else if (a instanceof JSONArray) {
            b.d.a(b.b, b.c, (JSONArray) a);
        } else if (a instanceof String) {
            // With b.d.a set, a String is reported as a failure carrying a JSONException.
            if (b.d.a) {
                b.d.onFailure(b.b, b.c, (String) a, new JSONException("Response cannot be parsed as JSON data"));
            } else {
                b.d.onSuccess(b.b, b.c, (String) a);
            }
        } else {
            // This branch also catches null when b.d.a is set, giving the message "Unexpected
            // response type null".
            b.d.a(b.b, b.c, (Throwable) new JSONException("Unexpected response type " + (a == null ? "null" : a.getClass().getName())), (JSONObject)null);
        }
    }
}
