/*
 * Delivers a finished query's task list to the owning QueryTasksRunnable's callback through
 * onSuccess; QueryTasksRunnable posts it to the main handler.
 */
package com.dorrono.android.lib.downloader.manager;

import java.util.List;

class SuccessCallbackRunnable implements Runnable {

    final QueryTasksRunnable owner;
    final List tasks;

    SuccessCallbackRunnable(final QueryTasksRunnable owner, final List tasks) {
        this.owner = owner;
        this.tasks = tasks;
    }

    @Override
    public void run() {
        owner.callback.onSuccess(tasks);
    }
}
