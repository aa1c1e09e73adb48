/*
 * Reads and writes download records in the SQLite download table and turns cursor rows into
 * DownloadVideoInfo objects. Single-row lookups bind their value as a parameter and return the
 * first match or null. List queries build a raw select from a state, an optional threshold on the
 * sort column, a free-text condition, an order and a limit. Completion order comes from the
 * running maximum of complete_order, and the summary combines the table with the downloader's own
 * task cursor.
 */
package dorrono.com.activity.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrono.android.lib.downloader.IDownloadManager;
import com.dorrono.android.lib.downloader.dao.TaskCursor;
import com.dorrono.android.lib.downloader.util.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.util.Logger2;

public class VideoInfoDao {

    /**
     * Log tag for the insert and SQL traces.
     */
    private static final String TAG = "g";
    public static final String DOWNLAOD_SORT_ID = "_id";
    /**
     * complete_order is both the sort key for finished lists and the column the paging threshold
     * is compared against.
     */
    public static final String DOWNLAOD_SORT_COMPLETE_ORDER = "complete_order";
    public static final String DOWNLOAD_SORT_SERIES_EPISODE = "series_episode";
    private SQLiteDatabase database;

    public VideoInfoDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The task id goes into uuid,
     * and read is stored as 1 or 0.
     */
    public long insertDownloadVideoInfo(DownloadVideoInfo info) {
        Logger2.log(TAG, "insertDownloadVideoInfo");
        ContentValues values = new ContentValues();
        values.put("uuid", info.getTaskId());
        values.put("post_id", info.getPostId());
        values.put("movie_type", info.getMovieType());
        values.put("pic_url", info.getPicUrl());
        values.put("series_name", info.getSeriesName());
        values.put("series_episode", info.getSeriesEpisode());
        values.put("duration", info.getDuration());
        values.put("album", info.getAlbum());
        values.put("subtitle", info.getSubtitle());
        values.put("complete_order", info.getCompleteOrder());
        values.put("state", info.getState());
        values.put("create_time", TimeFormatUtil.formatTime(info.getCreateTime()));
        values.put("read", info.isRead() ? 1 : 0);
        values.put("url", info.getDownloadUrl());
        values.put("series_id", info.getSeriesId());
        values.put("title", info.getTitle());
        values.put("local_url", info.getLocalUrl());
        values.put("description", info.getDescription());
        values.put("video_id", info.getVideoId());

        return database.insert(DownloadDatabaseHelper.TABLE_DOWNLAOD, null, values);
    }

    public DownloadVideoInfo getByUuid(String uuid) {
        return queryFirst("uuid", new String[]{uuid});
    }

    public DownloadVideoInfo getByPostId(String postId) {
        return queryFirst("post_id", new String[]{postId});
    }

    public DownloadVideoInfo getByUrl(String url) {
        return queryFirst("url", new String[]{url});
    }

    public DownloadVideoInfo getByVideoId(String videoId) {
        return queryFirst("video_id", new String[]{videoId});
    }

    public void markCompleted(String uuid) {
        // Reads the maximum and writes it plus one: with orders 3 and 7 present, the row gets 8.
        // The read and the update are two separate statements.
        int maxOrder = getMaxCompleteOrder();
        ContentValues values = new ContentValues();
        values.put("complete_order", ++maxOrder);
        values.put("state", DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE);
        updateValues(uuid, values);
    }

    public void markRead(String uuid) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        updateValues(uuid, values);
    }

    /**
     * Returns true only when exactly one row was removed; zero or several matches give false.
     */
    public boolean deleteByUuid(String uuid) {
        String where = "uuid=?";
        String[] whereArgs = {uuid};
        return database.delete(DownloadDatabaseHelper.TABLE_DOWNLAOD, where, whereArgs) == 1;
    }

    /**
     * Example: state 1, threshold 20, sortKey complete_order, asc true, condition movie_type!=2,
     * order DESC, limit 10 gives select * from download_videoinfos where state=1 and
     * complete_order<20 and movie_type!=2 order by complete_order DESC limit 10.
     */
    public Cursor buildAndQuery(String tableName, int state, long threshold,
                          String sortKey, int limit, String sortOrder, boolean asc, String stringCondition) {
        Cursor cursor;

        String sql = "select * from " + tableName;

        sql += " where";

        // -1 leaves out the state term.
        if (state > -1) {
            sql += " state" + "=" + state;
        }

        // Joined with and after the state term; asc true keeps rows below the threshold, false
        // keeps rows above it, and -1 drops the filter.
        if (threshold > -1) {
            sql += " and" + " " + sortKey;
            if (asc) sql += "<";
            else sql += ">";
            sql += threshold;
        }

        if (!TextUtils.isEmpty(stringCondition)) {
            sql += " and " + stringCondition;
        }

        if (!TextUtils.isEmpty(sortKey)) {
            sql += " order by " + sortKey;
        }

        if (!TextUtils.isEmpty(sortOrder)) {
            sql += " " + sortOrder;
        }

        // -1 means no limit.
        if (limit > -1) {
            sql += " limit " + limit;
        }

        Logger2.log(TAG, "new sql : " + sql);


        // No bind arguments are used; every value is already in the string. The caller must close
        // the returned cursor.
        cursor = database.rawQuery(sql, null);

        return cursor;
    }

    /**
     * Reads every row and then closes the cursor, so no match gives an empty list, not null.
     */
    public List<DownloadVideoInfo> queryList(int state, long threshold, String sortKey,
                                       int limit, String sortOrder, boolean asc, String stringCondition) {
        Cursor cursor = buildAndQuery(DownloadDatabaseHelper.TABLE_DOWNLAOD, state, threshold, sortKey, limit, sortOrder, asc, stringCondition);
        List<DownloadVideoInfo> list = new ArrayList<>();
        while(cursor.moveToNext()) {
            list.add(cursorToInfo(cursor));
        }

        cursor.close();

        return list;
    }

    /**
     * Same query with asc fixed to true, so any threshold keeps rows below it.
     */
    public List<DownloadVideoInfo> queryListDefault(int state, long threshold, String sortKey,
                                              int limit, String sortOrder, String stringCondition) {
        return queryList(state, threshold, sortKey, limit, sortOrder, true, stringCondition);
    }

    /**
     * field is joined into the SQL unbound and is one of the fixed column names from the getBy
     * methods, while the value is bound. Returns null when nothing matches.
     */
    private DownloadVideoInfo queryFirst(String field, String[] args) {
        String sql = "select * from " + DownloadDatabaseHelper.TABLE_DOWNLAOD +
                " where " + field + "=?";
        Cursor cursor = database.rawQuery(sql, args);

        DownloadVideoInfo info = null;

        if (cursor.moveToFirst()) {
            info = cursorToInfo(cursor);
        }

        cursor.close();

        return info;
    }

    /**
     * max() over an empty table yields NULL, which getInt reads as 0, so the first completed row
     * gets order 1.
     */
    public int getMaxCompleteOrder() {
        String sql = "select max(complete_order) from " +
                DownloadDatabaseHelper.TABLE_DOWNLAOD;

        Cursor cursor = database.rawQuery(sql, null);
        int max = 0;

        if (cursor.moveToFirst()) {
            max = cursor.getInt(0);
        }

        cursor.close();

        return max;
    }

    private void updateValues(String uuid, ContentValues values) {
        String where = "uuid=?";
        String[] whereArgs = {uuid};
        database.update(DownloadDatabaseHelper.TABLE_DOWNLAOD, values, where, whereArgs);
    }

    /**
     * The item's status is the number of rows in state 0. Its task is the stored info for the
     * first task in the downloader's cursor, or, when that cursor is empty, the newest state-0 row
     * by _id. Returns null when neither is found, including when the first downloader task has no
     * matching row.
     */
    public DownloadItem getDownloadSummary(IDownloadManager manager) {
        // count downloading
        String sql1 = "select count(*) from " + DownloadDatabaseHelper.TABLE_DOWNLAOD + " where state=?";
        String[] args1 = {"0"};

        Cursor c1 = database.rawQuery(sql1, args1);

        int status = 0;

        if (c1.moveToFirst()) {
            status = c1.getInt(0);
        }

        c1.close();

        DownloadItem item = new DownloadItem();
        item.setStatus(status);
        TaskCursor cursor = manager.getTasksCursor(-1, 1, 4, 2);
        DownloadVideoInfo info;

        if (cursor.moveToFirst()) {
            info = getByUuid(cursor.getTask().getTaskId());
            // Closed right after the first task is read, before the row lookup.
            cursor.close();
            if (info != null) {
                item.setTask(info);
                return item;
            }
        } else {
            cursor.close();
            // 当没有正在下载的任务
            List<DownloadVideoInfo> list1 =
                    queryListDefault(0, -1, DOWNLAOD_SORT_ID, 1, "DESC", null);

            if (list1.size() > 0) {
                item.setTask(list1.get(0));
                return item;
            }

        }

        return null;
    }

    /**
     * Columns are found by name for each row; seriesCount, progress and totalSize keep their
     * defaults.
     */
    private DownloadVideoInfo cursorToInfo(Cursor cursor) {
        DownloadVideoInfo info = new DownloadVideoInfo();

        info.setTaskId(
                cursor.getString(cursor.getColumnIndex("uuid")));

        info.setPostId(
                cursor.getString(cursor.getColumnIndex("post_id")));

        info.setMovieType(
                cursor.getInt(cursor.getColumnIndex("movie_type")));

        info.setPicUrl(
                cursor.getString(cursor.getColumnIndex("pic_url")));

        info.setSeriesName(
                cursor.getString(cursor.getColumnIndex("series_name")));

        info.setSeriesEpisode(
                cursor.getInt(cursor.getColumnIndex("series_episode")));

        info.setDuration(
                cursor.getInt(cursor.getColumnIndex("duration")));

        info.setAlbum(
                cursor.getString(cursor.getColumnIndex("album")));

        info.setSubtitle(
                cursor.getString(cursor.getColumnIndex("subtitle")));

        info.setCreateTime(TimeFormatUtil.parseTime(
                cursor.getString(cursor.getColumnIndex("create_time"))));

        info.setState(
                cursor.getInt(cursor.getColumnIndex("state")));

        // Any stored value other than 1 reads as unread.
        info.setRead(
                cursor.getInt(cursor.getColumnIndex("read")) == 1);

        info.setCompleteOrder(
                cursor.getInt(cursor.getColumnIndex("complete_order")));

        info.setSeriesId(
                cursor.getString(cursor.getColumnIndex("series_id")));

        info.setId(
                cursor.getLong(cursor.getColumnIndex("_id")));

        info.setTitle(
                cursor.getString(cursor.getColumnIndex("title")));

        info.setLocalUrl(
                cursor.getString(cursor.getColumnIndex("local_url")));

        info.setDescription(
                cursor.getString(cursor.getColumnIndex("description")));

        info.setVideoId(
                cursor.getString(cursor.getColumnIndex("video_id")));

        return info;
    }
}
