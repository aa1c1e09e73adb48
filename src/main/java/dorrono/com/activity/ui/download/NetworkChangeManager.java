/*
 * A lazily created singleton on the application instance. It registers one connectivity receiver
 * for the process and passes each broadcast to every listener added through addListener.
 */
package dorrono.com.activity.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import dorrono.com.activity.MyApplication;

/**
 * Listens for connectivity changes once for the whole app and tells each listener.
 */
public class NetworkChangeManager {

	public interface NetworkChangeListener {
		void onNetworkChange();
	}

	private static NetworkChangeManager instance;
	private final ArrayList<NetworkChangeListener> mListeners = new ArrayList<NetworkChangeListener>();

	public static synchronized NetworkChangeManager getInstance() {
		if (instance == null) {
			instance = new NetworkChangeManager(MyApplication.getInstance());
		}
		return instance;
	}

	private NetworkChangeManager(Context context) {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Loops over a copy, so a listener may add or remove listeners inside
				// onNetworkChange without a ConcurrentModificationException.
				for (NetworkChangeListener listener : new ArrayList<NetworkChangeListener>(mListeners)) {
					listener.onNetworkChange();
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void addListener(NetworkChangeListener listener) {
		// Duplicates are kept. A listener added twice is called twice per change, and one
		// removeListener removes only one entry.
		mListeners.add(listener);
	}

	public void removeListener(NetworkChangeListener listener) {
		mListeners.remove(listener);
	}
}
