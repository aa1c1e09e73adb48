/*
 * Turns connectivity broadcasts into retry scheduling on the manager. When the broadcast reports
 * no connectivity, it schedules a retry only if the active network is absent or is neither
 * connected nor connecting. Failover and all other broadcasts schedule a retry unconditionally.
 */
package com.dorrono.android.lib.downloader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrono.android.lib.downloader.util.DownloaderUtils;

class NetworkReceiver extends BroadcastReceiver {

    final DownloadManagerImpl manager;

    NetworkReceiver(final DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            final NetworkInfo info = DownloaderUtils.getActiveNetworkInfo();
            if (info == null || !info.isConnectedOrConnecting()) {
                manager.scheduleRetry();
            }
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false)) {
            manager.scheduleRetry();
        } else {
            manager.scheduleRetry();
        }
    }
}
