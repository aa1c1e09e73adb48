/*
 * Wraps an OnConnectedListener as a one-shot connection-change listener. On the first event for
 * which ConnectionUtils reports a connection, it unregisters itself and then calls the wrapped
 * listener.
 */
package dorrono.com.activity.util;

import android.content.Intent;

final class OnConnectedNotifier implements ConnectionUtils.OnConnectionChangeListener {
    final ConnectionUtils.OnConnectedListener listener;

    OnConnectedNotifier(ConnectionUtils.OnConnectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnectionChange(Intent intent) {
        if (ConnectionUtils.isConnected()) {
            // Removing itself before the callback stops later change events from calling the
            // listener again.
            ConnectionUtils.removeOnConnectionChangeListener(this);
            this.listener.onConnected();
        }
    }
}
