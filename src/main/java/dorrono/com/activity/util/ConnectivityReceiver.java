/*
 * Forwards connectivity broadcasts to the ConnectionUtils listeners. A "no connectivity" broadcast
 * is forwarded only after ConnectionUtils confirms that no network is connected or connecting.
 */
package dorrono.com.activity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The lost-connection flag alone is not trusted: if ConnectionUtils still reports a
        // connected or connecting network, the broadcast is dropped without notifying anyone.
        if(intent.getBooleanExtra("noConnectivity", false)) {
            NetworkInfo networkInfo = ConnectionUtils.getNetworkInfo();
            if(networkInfo == null || !networkInfo.isConnectedOrConnecting()){
                ConnectionUtils.notifyConnectionChange(intent);
            }
        } else if(intent.getBooleanExtra("isFailover", false)) {
            ConnectionUtils.notifyConnectionChange(intent);
        } else {
            ConnectionUtils.notifyConnectionChange(intent);
        }
    }
}
