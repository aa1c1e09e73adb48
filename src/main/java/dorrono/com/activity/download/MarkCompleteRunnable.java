/*
 * Marks the row for a downloader task-state event as completed, using the event's task id, and
 * gives it the next complete_order.
 */
package dorrono.com.activity.download;

import com.dorrono.android.lib.downloader.events.TaskEvents;

class MarkCompleteRunnable implements Runnable {
    final VMDownloadManager manager;
    final TaskEvents.TaskStateEvent event;

    MarkCompleteRunnable(VMDownloadManager manager, TaskEvents.TaskStateEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        manager.dao.markCompleted(event.task.getTaskId());
    }
}
