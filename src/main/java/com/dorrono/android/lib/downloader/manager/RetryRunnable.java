package com.dorrono.android.lib.downloader.manager;

import java.util.List;

class RetryRunnable implements Runnable {

    final DownloadManagerImpl manager;

    RetryRunnable(final DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Sends EVENT_CONNECTION_CHANGE to every task in RetryState. Null or empty lists do nothing.
        final List<DownloadTask> tasks = manager.getTaskList(DownloadTask.RetryState.class);
        if (tasks != null && tasks.size() > 0) {
            for (final DownloadTask task : tasks) {
                task.sendMessage(DownloadTask.EVENT_CONNECTION_CHANGE);
            }
        }
    }
}
