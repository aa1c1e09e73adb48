/*
 * Watches shared preferences for two keys: a change to "_network_mode" schedules a retry, and a
 * change to "_max_download_count" wakes the queue. Every other key is ignored.
 */
package com.dorrono.android.lib.downloader.manager;

import android.content.SharedPreferences;

class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final DownloadManagerImpl manager;

    PreferenceListener(final DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences,
                                          final String key) {
        if (key.equals("_network_mode")) {
            manager.scheduleRetry();
        }
        if (key.equals("_max_download_count")) {
            manager.postQueueWakeUp();
        }
    }
}
