/*
 * Reports a single task lookup to the owning GetTaskRunnable's callback. A found task goes to
 * onSuccess, while null goes to onFailure as an IllegalStateException with a fixed message.
 */
package com.dorrono.android.lib.downloader.manager;

import com.dorrono.android.lib.downloader.IDownloadTask;

class TaskCallbackRunnable implements Runnable {
    final GetTaskRunnable owner;
    final IDownloadTask task;

    TaskCallbackRunnable(final GetTaskRunnable owner, final IDownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null) {
            owner.callback.onSuccess(task);
        } else {
            owner.callback.onFailure(new IllegalStateException("下载任务已丢失"));
        }
    }
}
