/*
 * Runs a filtered task query and hands the result to the callback on the main handler. It calls
 * loadTasks with no ordering and reset true, passing afterId as the _id lower bound, where -1
 * means no bound. A limit of zero or less means no limit. The list is copied before posting, and
 * without a callback the result is dropped.
 */
package com.dorrono.android.lib.downloader.manager;

import com.dorrono.android.lib.downloader.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

class QueryTasksRunnable implements Runnable {
    final DownloadManagerImpl manager;
    final int limit;
    final long afterId;
    final int[] states;
    final AsyncCallback callback;

    QueryTasksRunnable(final DownloadManagerImpl manager, final int limit,
                       final long afterId, final int[] states,
                       final AsyncCallback callback) {
        this.manager = manager;
        this.limit = limit;
        this.afterId = afterId;
        this.states = states;
        this.callback = callback;
    }

    @Override
    public void run() {
        final List tasks =
                manager.taskDatabase
                        .loadTasks(manager.taskThread.getLooper(), manager.eventBus,
                                null, limit, true, afterId, states);
        final List copy = new ArrayList(tasks);
        if (callback != null) {
            manager.mainHandler.post(new SuccessCallbackRunnable(this, copy));
        }
    }
}
