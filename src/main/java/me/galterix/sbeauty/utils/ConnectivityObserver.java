/*
 * Listens for connectivity broadcasts and reports to the listener only when the connected state
 * flips, comparing against a cached flag seeded at registration. register() and unregister() pair
 * up through isRegistered, so repeated calls are ignored, and a null context makes both do
 * nothing.
 */
package me.galterix.sbeauty.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 该类用于订阅网络连接状态改变的广播
 */
@SuppressWarnings("WeakerAccess")
public class ConnectivityObserver {

    private final Context context;
    private final ConnectivityListener listener;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            boolean lastConnected = isConnected;
            // Reads the state through the Context handed to onReceive. An unchanged reading, such
            // as a broadcast arriving right after register(), produces no callback.
            isConnected = Util.isConnected(context);
            if (lastConnected != isConnected) {
                listener.onConnectivityChanged(isConnected);
            }
        }
    };
    private boolean isRegistered;
    private boolean isConnected;

    public ConnectivityObserver(Context context, ConnectivityListener listener) {
        this.context = context != null ? context.getApplicationContext() : null; // To ensure no leak
        this.listener = listener;
    }

    /**
     * Queries the current state each time instead of returning the cached field.
     */
    public boolean isConnected() {
        return Util.isConnected(context);
    }

    public void register() {
        if (!isRegistered && context != null) {
            isConnected = isConnected();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
            isRegistered = true;
        }
    }

    public void unregister() {
        if (isRegistered && context != null) {
            context.unregisterReceiver(connectivityReceiver);
            isRegistered = false;
        }
    }
}
