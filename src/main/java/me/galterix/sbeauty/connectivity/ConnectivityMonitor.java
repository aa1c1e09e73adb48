/*
 * Reports connectivity changes to a listener only while a host is started. monitor takes a
 * Fragment or a Context, builds a ConnectivityObserver for the listener, and adds this monitor to
 * the host's lifecycle from LifeCycleFactory. onStart then registers the observer, and onStop and
 * onDestroy unregister it.
 */
package me.galterix.sbeauty.connectivity;

import android.content.Context;

import androidx.fragment.app.Fragment;

import me.galterix.sbeauty.lifecycle.LifeCycleFactory;
import me.galterix.sbeauty.lifecycle.LifeCycleListener;
import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.ConnectivityObserver;

/**
 * Tells the listener of connectivity changes while its FragmentActivity or Fragment is started.
 */
public class ConnectivityMonitor implements LifeCycleListener {
    private final ConnectivityObserver observer;

    private ConnectivityMonitor(Context context, ConnectivityListener listener) {
        observer = new ConnectivityObserver(context, listener);
    }

    /**
     * @return whether the network is connected now
     */
    public static boolean monitor(Object obj, ConnectivityListener listener) {
        // obj has to be a Fragment or a Context; for a Fragment the observer uses the fragment's
        // context.
        final Context context = obj instanceof Fragment ? ((Fragment) obj).getContext() : (Context) obj;
        final ConnectivityMonitor monitor = new ConnectivityMonitor(context, listener);
        LifeCycleFactory.get(obj).addListener(monitor);
        // Returns the state at call time, which does not depend on whether the host has started
        // yet.
        return monitor.observer.isConnected();
    }

    @Override
    public void onStart() {
        observer.register();
    }

    @Override
    public void onStop() {
        observer.unregister();
    }

    @Override
    public void onDestroy() {
        // Also unregisters on destroy so the observer does not stay registered.
        observer.unregister();
    }
}
