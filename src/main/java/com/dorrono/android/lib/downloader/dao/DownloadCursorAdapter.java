/*
 * Adapts a TaskCursor of download tasks to an Android list adapter, leaving row views to
 * subclasses through newView and bindView. The dataValid flag gates every read: when it is false
 * or no cursor is set, the count is 0 and lookups return null or -1. With autoRequery on, a
 * content observer requeries the cursor on change. A data set observer turns cursor changes and
 * invalidations into adapter notifications. swapCursor and changeCursor move both observers from
 * the old cursor to the new one, and only changeCursor closes the old cursor.
 */
package com.dorrono.android.lib.downloader.dao;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrono.android.lib.downloader.IDownloadTask;

public abstract class DownloadCursorAdapter extends BaseAdapter {
    /**
     * False when no cursor is set, after a failed requery, or after the cursor reports
     * invalidation.
     */
    protected boolean dataValid;

    protected boolean autoRequery;

    protected TaskCursor cursor;

    protected Context context;

    /**
     * Created only when autoRequery is true; otherwise both observers stay null and the cursor is
     * never watched.
     */
    protected ContentChangeObserver changeObserver;

    protected DataSetObserver dataSetObserver;

    public DownloadCursorAdapter(Context context, TaskCursor c) {
        init(context, c, false);
    }

    public DownloadCursorAdapter(Context context, TaskCursor c, boolean autoRequery) {
        init(context, c, autoRequery);
    }

    /**
     * Both constructors end here. Observers are registered only when there is a cursor, and a null
     * cursor leaves dataValid false.
     */
    void init(Context context, TaskCursor c, boolean autoRequery) {
        final boolean cursorPresent = c != null;
        cursor = c;
        dataValid = cursorPresent;
        this.context = context;
        this.autoRequery = autoRequery;
        if (this.autoRequery) {
            changeObserver = new ContentChangeObserver();
            dataSetObserver = new DataObserver();
        }
        if (cursorPresent) {
            if (changeObserver != null)
                c.registerContentObserver(changeObserver);
            if (dataSetObserver != null)
                c.registerDataSetObserver(dataSetObserver);
        }
    }

    public abstract View newView(Context context, TaskCursor cursor, ViewGroup parent);

    public abstract void bindView(View view, Context context, TaskCursor cursor);

    public CharSequence convertToString(TaskCursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * 返回指定位置任务的UUID
     */
    public String getStringAt(int position) {
        // Moves the shared cursor, so the row that a cursor returned by getItem points at changes
        // too. An out-of-range position returns null.
        if (dataValid && cursor != null) {
            if (cursor.moveToPosition(position)) {
                return cursor.getUuid();
            }
        }
        return null;
    }

    protected void requeryIfAutoRequery() {
        if (autoRequery && cursor != null && !cursor.isClosed()) {
            // The requery result becomes dataValid, so a failed requery makes the adapter report 0
            // items.
            dataValid = cursor.requery();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (dataValid && cursor != null) {
            if (cursor.moveToPosition(position)) {
                // Returns the cursor itself positioned at the row, not a snapshot. Any later move,
                // including another getItem call, changes what it refers to.
                return this.cursor;
            }
        }
        return null;
    }

    public IDownloadTask getTaskAt(int position) {
        // Reads the task while the cursor still sits on this position, so it must be taken before
        // the cursor moves again.
        TaskCursor cursor = (TaskCursor) getItem(position);
        return (cursor != null) ? cursor.getTask() : null;
    }

    @Override
    public long getItemId(int position) {
        TaskCursor item = (TaskCursor) getItem(position);
        if (item != null) {
            return item.getId();
        }
        // -1 marks a position with no row or no valid cursor.
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the read methods, getView throws instead of returning an empty value, so it must
        // only be reached while getCount is non-zero.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View v;
        // A recycled view skips newView, but bindView runs every time so the reused view shows
        // this row's data.
        if (convertView == null) {
            v = newView(context, cursor, parent);
        } else {
            v = convertView;
        }
        bindView(v, context, cursor);

        return v;
    }

    public void changeCursor(TaskCursor cursor) {
        // The old cursor is closed here. Callers of swapCursor get it back instead and must close
        // it themselves.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(TaskCursor newCursor) {
        // Returning null for the same cursor keeps changeCursor from closing the cursor still in
        // use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null) {
            if (changeObserver != null)
                oldCursor.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null)
                oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null)
                newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null)
                newCursor.registerDataSetObserver(dataSetObserver);
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }
        return oldCursor;
    }

    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver() {
            // new Handler() binds to the Looper of the thread that builds the adapter. With
            // autoRequery that thread needs a Looper, and onChange runs on it.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Self-change notifications also trigger a requery.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            requeryIfAutoRequery();
        }
    }

    private class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // The cursor has data again, so reads are re-enabled and attached views refresh.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // Reads are disabled and attached views are told the data is gone.
            dataValid = false;
            notifyDataSetInvalidated();
        }
    }
}
