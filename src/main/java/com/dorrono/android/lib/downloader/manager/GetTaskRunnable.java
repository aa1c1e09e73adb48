/*
 * Looks up a task by uuid in the task database on whichever thread runs it, restoring the task
 * with the manager's task-thread looper. The result is then posted to the main handler. The lookup
 * runs even without a callback; when there is one, a null result is reported as a failure by
 * TaskCallbackRunnable.
 */
package com.dorrono.android.lib.downloader.manager;

import com.dorrono.android.lib.downloader.AsyncCallback;
import com.dorrono.android.lib.downloader.IDownloadTask;

class GetTaskRunnable implements Runnable {
    final DownloadManagerImpl manager;
    final String uuid;
    final AsyncCallback callback;

    GetTaskRunnable(final DownloadManagerImpl manager, final String uuid, final
    AsyncCallback callback) {
        this.manager = manager;
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    public void run() {
        final IDownloadTask task =
                manager.taskDatabase.findTaskByUuid(manager.taskThread.getLooper(),
                        manager.eventBus, uuid);
        if (callback != null) {
            manager.mainHandler.post(new TaskCallbackRunnable(this, task));
        }
    }
}
