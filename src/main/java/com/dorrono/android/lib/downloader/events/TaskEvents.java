/*
 * Immutable event payloads about download tasks, posted on the event bus. State events carry the
 * new and old state, progress events copy progress and content length from the task when built,
 * and failed, removed and added events carry only the task. The key event carries a uuid and a
 * manager tag; TaskCursor compares that tag with its own manager name to mark itself dirty.
 */
package com.dorrono.android.lib.downloader.events;

import com.dorrono.android.lib.downloader.IDownloadTask;

/**
 * Task events.
 */
public class TaskEvents {

    public static class TaskStateEvent {

        public final int newState, oldState;
        public final IDownloadTask task;

        public TaskStateEvent(final IDownloadTask task, final int newState, final int oldState) {
            this.task = task;
            this.oldState = oldState;
            this.newState = newState;
        }
    }

    public static class TaskProgressEvent {

        public final IDownloadTask task;
        public final long progress, contentLength;

        /**
         * Values are read once here, so later task progress is not reflected in this event.
         */
        public TaskProgressEvent(final IDownloadTask task) {
            this.task = task;
            progress = task.getProgress();
            contentLength = task.getContentLength();
        }

    }

    public static class TaskFailedEvent {
        public final IDownloadTask task;

        public TaskFailedEvent(final IDownloadTask task) {
            this.task = task;
        }

    }

    public static class TaskRemovedEvent {

        public final IDownloadTask task;

        public TaskRemovedEvent(final IDownloadTask task) {
            this.task = task;
        }
    }

    public static class TaskAddedEvent {
        public final IDownloadTask task;

        public TaskAddedEvent(final IDownloadTask task) {
            this.task = task;
        }
    }

    public static class TaskKeyEvent {
        public final String uuid, tag;

        public TaskKeyEvent(final String uuid, final String tag) {
            this.uuid = uuid;
            this.tag = tag;
        }
    }
}
