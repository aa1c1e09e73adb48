/*
 * Starts the manager in a fixed order: executor and database first, then legacy migration and task
 * restore, and receiver registration last.
 */
package com.dorrono.android.lib.downloader.manager;

class ManagerStartRunnable implements Runnable {

    final DownloadManagerImpl manager;

    ManagerStartRunnable(final DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.initExecutor();
        manager.initDatabase();
        manager.migrateLegacyDatabase();
        manager.restoreTasks();
        manager.registerReceiver();
    }
}
