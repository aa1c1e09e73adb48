package com.loopj.android.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers a JSON parsing error to the handler.
 */
class z implements Runnable {
    final A b;
    final JSONException a;

    z(A holder, JSONException error) {
        this.b = holder;
        this.a = error;
    }

    @Override
    public void run() {
        // The casts select which overload of b.d.a receives the error.
        b.d.a(b.b, b.c, (Throwable) a, (JSONObject) null);
    }
}
