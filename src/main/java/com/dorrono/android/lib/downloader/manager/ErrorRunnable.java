/*
 * Wakes at most one waiting task. It takes the manager's list of tasks in QueuedState and sends
 * EVENT_THREAD_POOL_AVAILABLE to the first one, doing nothing when the list is null or empty.
 */
package com.dorrono.android.lib.downloader.manager;

import java.util.LinkedList;

class ErrorRunnable implements Runnable {

    final DownloadManagerImpl manager;

    ErrorRunnable(final DownloadManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        final LinkedList<DownloadTask> tasks = manager.getTaskList(DownloadTask.QueuedState.class);
        if (tasks != null && tasks.size() > 0) {
            // Only the head of the pending list gets EVENT_THREAD_POOL_AVAILABLE; the rest stay untouched.
            final DownloadTask task = tasks.peek();
            if (task != null) {
                task.sendMessage(DownloadTask.EVENT_THREAD_POOL_AVAILABLE);
            }
        }
    }
}
