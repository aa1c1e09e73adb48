/*
 * Holds the one OkHttpClient set by init and makes Volley queues that send through it via
 * OkHttp3Stack; getDefault throws until init has run.
 */
package com.dorrono.libs.magichttp;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorrono.libs.magichttp.internal.OkHttp3Stack;

import okhttp3.OkHttpClient;

/**
 * Volley 请求队列的来源：队列经 OkHttp3Stack 走 OkHttp。应用启动时 init 一次。
 */
public class HttpManager {

    private static HttpManager sDefault;

    private final Context context;
    private final OkHttpClient client;

    private HttpManager(Context context, OkHttpClient client) {
        // The application context keeps the manager from holding an Activity.
        this.context = context.getApplicationContext();
        this.client = client;
    }

    public static void init(Context context) {
        init(context, new OkHttpClient());
    }

    /**
     * @param client the client every request goes through (its interceptors add the app's headers)
     */
    public static void init(Context context, OkHttpClient client) {
        // A later init replaces the manager, and queues made before it keep the old client.
        sDefault = new HttpManager(context, client);
    }

    public static HttpManager getDefault() {
        if (sDefault == null) {
            throw new IllegalStateException("HttpManager.init not called");
        }
        return sDefault;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public RequestQueue newRequestQueue() {
        // Each call builds and starts a new queue with its own threads, and all of them share the
        // one client.
        return Volley.newRequestQueue(context, new OkHttp3Stack(context, client));
    }
}
