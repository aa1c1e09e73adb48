/*
 * Provides SQL access to the "tasks" table for one download manager: single lookups by _id or
 * uuid, filtered list queries built by queryTasks, and insert, update and delete. Rows become
 * DownloadTask objects through DownloadTask.restore with the manager's configured name. Writes
 * notify the content resolver under a tasks URI derived from the manager tag so observers can
 * refresh. The find and load methods close their cursors before returning; queryTasks and
 * wrapCursor hand an open cursor to the caller.
 */
package com.dorrono.android.lib.downloader.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.debug.DebugLog;
import com.dorrono.android.lib.downloader.manager.DownloadManagerImpl;
import com.dorrono.android.lib.downloader.manager.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import de.greenrobot.event.EventBus;

public class TaskDao {

    private final SQLiteDatabase database;
    private final DownloadManagerImpl manager;
    private final Uri baseUri;
    /**
     * baseUri plus "<tag>_tasks"; insert notifies on this bare URI, while update and delete append
     * the task uuid.
     */
    private final Uri tasksUri;
    private final ContentResolver resolver;

    /**
     * Holds the logger name "DM.<tag>.DownloadDao", not the manager tag passed to the constructor.
     */
    private final String tag;

    private final Logger logger;

    public TaskDao(SQLiteDatabase database, String tag, String authority,
                   ContentResolver resolver) {
        // Looks up the manager registered under tag; its configuration name is what every restored
        // task and wrapped cursor receive.
        this.manager = (DownloadManagerImpl) DownloadManagerImpl.getInstanceByTag(tag);
        this.baseUri = Uri.parse("content://" + authority);
        this.tasksUri = buildTasksUri(tag);
        this.resolver = resolver;
        this.tag = "DM." + tag + ".DownloadDao";
        DebugLog.trace(this.tag);
        logger = Logger.getLogger(this.tag);
        this.database = database;
    }

    private Uri buildTasksUri(final String tag) {
        return Uri.withAppendedPath(baseUri, tag + "_tasks");
    }

    private void logConfig(final String message) {
        logger.config(message);
    }

    private void logWarning(final String message) {
        logger.warning(message);
    }

    public IDownloadTask findTaskById(final Looper looper, final EventBus eventBus,
                                      final String id) {
        DebugLog.trace(tag);
        final Cursor cursor =
                database.rawQuery("select * from tasks where _id=?",
                        new String[]{id});
        try {
            // Only the first matching row is restored; with no match the result is null, and the
            // cursor is closed in finally either way.
            if (cursor.moveToFirst()) {
                return DownloadTask.restore(looper, eventBus, cursor, manager.getConfiguration().getName(), true);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public IDownloadTask findTaskByUuid(final Looper looper, final EventBus eventBus,
                                        final String uuid) {
        DebugLog.trace(tag);
        final Cursor cursor =
                database.rawQuery("select * from tasks where uuid=?",
                        new String[]{uuid});
        try {
            if (cursor.moveToFirst()) {
                return DownloadTask.restore(looper, eventBus, cursor, manager.getConfiguration().getName(), true);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public List<DownloadTask> listAllTasks(final Looper looper,
                                           final EventBus eventBus,
                                           final boolean reset) {
        DebugLog.trace(tag);
        // No ordering, no limit and no id bound; only rows whose state is 4, 2 or 16 are listed.
        return loadTasks(looper, eventBus, null, 0, reset, -1, 4, 2, 16);
    }

    public List<DownloadTask> loadTasks(final Looper looper, final EventBus eventBus,
                                        final String order, final int limit, final boolean reset,
                                        final long fromId, final int... states) {
        DebugLog.trace(tag);
        final Cursor cursor = queryTasks(looper, eventBus, order, limit, reset, fromId, states);
        final List<DownloadTask> list = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                // reset is passed through to restore for each row.
                list.add(DownloadTask.restore(looper, eventBus, cursor, manager.getConfiguration().getName(), reset));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public DownloadTask findNextQueuedTask(final Looper looper, final EventBus eventBus) {
        DebugLog.trace(tag);
        // Takes the row in state 8 that comes first by _modify, through findFirstTask with limit
        // 1; null when none matches.
        return findFirstTask(looper, eventBus, "_modify", true, -1, 8);
    }

    public DownloadTask findFirstTask(final Looper looper, final EventBus eventBus,
                                      final String order,
                                      final boolean reset, final long fromId,
                                      final int... states) {
        DebugLog.trace(tag);
        // Limit 1, so at most the first row in the given order is restored.
        final Cursor cursor = queryTasks(looper, eventBus, order, 1, reset, fromId, states);
        DownloadTask task = null;

        if (cursor.moveToFirst()) {
            task = DownloadTask.restore(looper, eventBus, cursor, manager.getConfiguration().getName(), reset);
        }
        cursor.close();
        return task;
    }

    public TaskCursor wrapCursor(final Looper looper, final EventBus eventBus,
                                 final Cursor cursor) {
        // An existing TaskCursor is returned as is, so wrapping twice adds no second bus
        // subscriber. A new one subscribes to eventBus and must be closed by the caller.
        if (cursor instanceof TaskCursor) {
            return (TaskCursor) cursor;
        }
        return new TaskCursor(cursor, looper, logger, eventBus,
                manager.getConfiguration().getName());
    }

    /**
     * Builds "select * from tasks" with an optional state filter, _id lower bound, order and
     * limit, binding states and fromId as arguments. For states {4,2,16}, fromId 10, order null
     * and limit 0, the SQL is "select * from tasks where state in(?,?,?) and _id>?" with args
     * ["4","2","16","10"]. With fromId -1 and no states it is the bare select with an empty
     * argument array. order is appended as raw SQL text. looper, eventBus and reset are not used
     * here.
     */
    public Cursor queryTasks(final Looper looper, final EventBus eventBus,
                             final String order,
                             final int limit, final boolean reset, final long fromId,
                             final int... states) {
        boolean where = false;
        int argsIndex = 0;
        String[] args;
        // the id bound goes into the last argument slot, states fill the slots before it
        if (fromId > -1) {
            args = new String[states.length + 1];
            args[args.length - 1] = String.valueOf(fromId);
            where = true;
        } else {
            args = new String[states.length];
        }

        if (states.length > 0) {
            for (final int state : states) {
                args[argsIndex++] = String.valueOf(state);
            }
            where = true;
        }

        String sql = "select * from tasks";
        if (where) {
            sql += " where";
        }
        if (states.length == 1) {
            sql += " state=?";
        } else if (states.length > 1) {
            sql += " state in(" + placeholders(states.length) + ")";
        }
        if (fromId > -1) {
            if (states.length > 0) {
                sql += " and";
            }
            sql += " _id>?";
        }

        if (!TextUtils.isEmpty(order)) {
            sql += " order by " + order;
        }

        // A limit of zero or below adds no limit clause.
        if (limit > 0) {
            sql += " limit " + limit;
        }
        logConfig("sql query: " + sql);
        return database.rawQuery(sql, args);
    }

    public long insertTask(final ContentValues values) {
        try {
            // insertOrThrow raises constraint failures as SQLException, which the catch turns into
            // a -1 return.
            final long id = database.insertOrThrow("tasks", null, values);
            resolver.notifyChange(tasksUri, null);
            return id;
        } catch (SQLException e) {
            logError("Create task failure", e);
            return -1;
        }
    }

    public void updateTask(final String uuid, final ContentValues values) {
        try {
            final int count =
                    database.update("tasks", values, "uuid=?", new String[]{uuid});
            // Zero or several matching rows are only logged; observers hear of the change only
            // when exactly one row was updated.
            if (count != 1) {
                logWarning("Update task number = " + count);
            } else {
                resolver.notifyChange(Uri.withAppendedPath(tasksUri, uuid), null);
            }
        } catch (SQLException e) {
            logError("Update task failure", e);
        }
    }

    public void deleteTask(final String uuid) {
        try {
            database.delete("tasks", "uuid=?", new String[]{uuid});
            // The notification fires even when no row matched the uuid.
            resolver.notifyChange(Uri.withAppendedPath(tasksUri, uuid), null);
        } catch (SQLException e) {
            logError("Delete task failure", e);
        }
    }

    private void logError(final String message, final Exception e) {
        logger.log(Level.WARNING, message, e);
    }

    /**
     * Returns length comma-separated "?" marks; for example, 3 gives "?,?,?" in a builder sized
     * 3*2-1 = 5. Below one it throws. queryTasks calls it only for more than one state.
     */
    public static String placeholders(final int length) {
        if (length < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(length * 2 - 1);
            sb.append("?");

            for (int i = 1; i < length; ++i) {
                sb.append(",?");
            }

            return sb.toString();
        }
    }
}
