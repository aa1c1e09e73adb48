/*
 * Keeps the connectivity service and a listener list in static fields, with the service set up by
 * init. The network checks read the active network from that service. Before init has run,
 * getNetworkInfo gives null and the checks give false. Listeners added here receive each
 * connectivity intent passed to notifyConnectionChange.
 */
package dorrono.com.activity.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the connectivity service after init and tells the registered listeners of each
 * connectivity broadcast (through ConnectivityReceiver).
 */
public class ConnectionUtils {

    public interface OnConnectionChangeListener {
        void onConnectionChange(Intent intent);
    }

    public interface OnConnectedListener {
        void onConnected();
    }

    private static ConnectivityManager connectivityManager;
    /**
     * A copy-on-write list lets listeners add or remove themselves during notifyConnectionChange
     * without breaking the loop.
     */
    private static final List<OnConnectionChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        // Only the first call does any work, so repeat calls neither replace the service nor
        // register a second receiver.
        if (connectivityManager == null) {
            // The application context keeps the receiver and the service from holding on to the
            // calling screen.
            Context app = context.getApplicationContext();
            connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            app.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static NetworkInfo getNetworkInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    static void notifyConnectionChange(Intent intent) {
        for (OnConnectionChangeListener listener : listeners) {
            listener.onConnectionChange(intent);
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = getNetworkInfo();
        // A connected network of any other type, such as Wi-Fi, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiNetwork() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void addListener(OnConnectionChangeListener listener) {
        // A listener already in the list, by equals, is not added again, so it is notified once
        // per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(OnConnectionChangeListener listener) {
        listeners.remove(listener);
    }

    public static void removeOnConnectionChangeListener(OnConnectionChangeListener listener) {
        removeListener(listener);
    }
}
