/*
 * Wraps a task-table cursor so each row can be turned into a download task, preferring the
 * manager's cached instance over a fresh restore from the row. It subscribes to the event bus when
 * built and marks itself dirty when a key event for its own manager arrives. After that, rows no
 * longer fall back to restoring. close must be called to unsubscribe.
 */
package com.dorrono.android.lib.downloader.dao;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;

import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.events.TaskEvents;
import com.dorrono.android.lib.downloader.manager.DownloadManagerImpl;
import com.dorrono.android.lib.downloader.manager.DownloadTask;

import java.util.logging.Logger;

import de.greenrobot.event.EventBus;

public class TaskCursor extends CursorWrapper {

    private String managerName;
    private Looper looper;
    private EventBus eventBus;
    /**
     * Set by a matching key event or by requery; once true, getTask returns only cached tasks or
     * null.
     */
    private boolean dirty;
    private Cursor cursor;

    private Logger logger;

    protected final int uuidColumn, idColumn;

    TaskCursor(Cursor cursor, Looper looper, Logger logger, EventBus eventBus, String managerName) {
        super(cursor);
        this.cursor = cursor;
        this.looper = looper;
        this.eventBus = eventBus;
        this.managerName = managerName;
        this.logger = logger;
        this.logger.config("Cursor size = " + cursor.getCount());
        this.eventBus.register(this);
        // Both column lookups throw IllegalArgumentException if the query did not select "uuid"
        // and "_id".
        uuidColumn =
                this.cursor.getColumnIndexOrThrow("uuid");
        idColumn =
                this.cursor.getColumnIndexOrThrow("_id");
    }

    public IDownloadTask getTask() {
        final String uuid = getUuid();
        if (uuid != null) {
            final IDownloadTask task = DownloadManagerImpl.getInstanceByTag(managerName).getTaskInCacheById(uuid);
            // A cache hit wins; on a miss a clean cursor restores the task from the current row,
            // and a dirty one returns null.
            return task == null && !dirty ? DownloadTask.restore(looper, eventBus, cursor, managerName, true) : task;
        }
        return null;
    }

    public long getId() {
        return cursor.getLong(idColumn);
    }

    public String getUuid() {
        return cursor.getString(uuidColumn);
    }

    @Override
    public void close() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Unregistering and nulling the bus lets close run twice without unregistering again.
        if (eventBus != null) {
            eventBus.unregister(this);
            eventBus = null;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void onEvent(final TaskEvents.TaskKeyEvent event) {
        if (event.tag.equals(managerName)) {
            dirty = true;
        }
    }

    @Override
    @Deprecated
    public boolean requery() {
        // dirty takes the boolean result of the requery.
        dirty = super.requery();
        return dirty;
    }
}
