/*
 * Stores one row per download in table_video and maps rows to DownloadObject and back. Every read
 * goes through parse, which finds columns by the KEY_ names, so each query selects all columns.
 * addData is the one writer and upserts by id. The read methods differ only in filter and order:
 * by state, by series, by id, or one row per series for the finished-download list.
 */
package dorrono.com.activity.ui.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.entity.DownloadObject;

/**
 * The KEY_ constants are the column names used both by addData when writing and by parse when
 * reading.
 */
public class VideoTask {

	public static final String TABLE_VIDEO = "table_video";

	public static final String KEY_STATE = "state";// 状态
	public static final String KEY_ID = "id";// 唯一标识
	public static final String KEY_TYPE = "type";// 类型
	public static final String KEY_PICURL = "picUrl";// 图像url
	public static final String KEY_DOWNLOADURL = "downloadUrl";// 下载url
	public static final String KEY_LOCALURL = "localUrl";// 本地路径
	public static final String KEY_NAME = "name";// 名称
	public static final String KEY_SERIESNAME = "seriesName";// 剧名
	public static final String KEY_SERIESID = "seriesId";// 剧Id
	public static final String KEY_SERIESNUMBER = "seriesNumber";// 剧集数
	public static final String KEY_DES = "des";// 简介
	public static final String KEY_PROGRESS = "progress";// 进度
	public static final String KEY_SIZE = "size";// 大小
	public static final String KEY_DURATION = "duration";// 时长
	public static final String KEY_CREATETIME = "createTime";// 创建时间
	public static final String KEY_SUCCESSTIME = "successTime";// 下载成功时间
	public static final String KEY_FILENAME = "fileName";// 文件名称
	public static final String KEY_AUTOPASUE = "autoPasue";// 是否为自动暂停

	public static final String KEY_ENTITY_ID = "entityId";
	public static final String KEY_IS_ALBUM = "is_album";
	public static final String KEY_APP_FU_TITLE = "app_fu_title";

	public static final String KEY_CURRENTSIZE = "currentSize";// 当前大小

	private final DownloadSQLiteOpenHelper mDownloadSQLiteOpenHelper;
	private static VideoTask instance;

	public static VideoTask getInstance() {
		if (instance == null) {
			instance = new VideoTask(MyApplication.getInstance());
		}
		return instance;
	}

	private VideoTask(Context context) {
		mDownloadSQLiteOpenHelper = DownloadSQLiteOpenHelper.getInstance(context);
	}

	/**
	 * 获取已完成或未完成的下载列表，按创建时间倒序
	 */
	public ArrayList<DownloadObject> getDownloadList(boolean isSuccess) {
		SQLiteDatabase db = mDownloadSQLiteOpenHelper.getReadableDatabase();
		// The state is compared to "3", with equality or inequality chosen by isSuccess; newest
		// createTime comes first.
		Cursor c = db.query(TABLE_VIDEO, null, isSuccess ? KEY_STATE + " = ?":KEY_STATE + " != ?", new String[] { "3" }, null, null,
				KEY_CREATETIME + " DESC", null);
		ArrayList<DownloadObject> list = new ArrayList<DownloadObject>();
		while (c.moveToNext()) {
			DownloadObject data = parse(c);
			list.add(data);
		}
		if (c != null) {
			c.close();
		}

		return list;
	}

	public ArrayList<DownloadObject> getSeriesDownloadList(String seriesId) {
		ArrayList<DownloadObject> list = new ArrayList<DownloadObject>();
		// A null or empty series id returns an empty list without opening the database.
		if (!TextUtils.isEmpty(seriesId)) {
			SQLiteDatabase db = mDownloadSQLiteOpenHelper.getReadableDatabase();
			// Sorted by episode number from high to low, e.g. 12, 11, 10.
			Cursor c = db.query(TABLE_VIDEO, null, KEY_SERIESID + " = ? AND state=3", new String[] { seriesId }, null, null, KEY_SERIESNUMBER + " DESC", null);
			while (c.moveToNext()) {
				DownloadObject data = parse(c);
				list.add(data);
			}
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * Returns a two-element list: the number of state-3 rows in the series, then their summed
	 * size.
	 */
	public ArrayList<Object> countSeriesDownload(String seriesId) {
		ArrayList<Object> list = new ArrayList<Object>();
		if (!TextUtils.isEmpty(seriesId)) {
			SQLiteDatabase db = mDownloadSQLiteOpenHelper.getReadableDatabase();
			Cursor c = db.rawQuery(
					"select " + KEY_SERIESID + ",count(1) AS COUNT,IFNULL(SUM(" + KEY_SIZE + "),0) AS SIZE from " + TABLE_VIDEO
							+ "  where state=3 AND seriesId=?",
					new String[] { seriesId });
			c.moveToFirst();
			list.add(c.getInt(c.getColumnIndex("COUNT")));
			list.add((long) c.getLong(c.getColumnIndex("SIZE")));

			if (c != null) {
				c.close();
			}
		} else {
			// With an empty id both entries are Integer 0, while the queried branch stores the
			// size as a Long.
			list.add(0);
			list.add(0);
		}

		return list;
	}

	/**
	 * 获取已完成的下载列表
	 */
	public ArrayList<DownloadObject> getMyDownloadList() {
		SQLiteDatabase db = mDownloadSQLiteOpenHelper.getReadableDatabase();
		// Keeps state-3 rows that either have an empty seriesId or carry the latest successTime in
		// their series. A series therefore shows once, as its most recently finished episode,
		// unless two episodes share that latest time, in which case both appear.
		Cursor c = db.rawQuery(
				"select * from " + TABLE_VIDEO + " t where state=3" + " " + " and(seriesId=''" + "  OR exists (SELECT 1 FROM " + TABLE_VIDEO
						+ "  where seriesID=t.seriesId" + "  and state=3" + "  GROUP BY seriesId,state" + "  HAVING max(successTime)=t.successTime)) "
						+ "order by successTime DESC",
				new String[] {});
		ArrayList<DownloadObject> list = new ArrayList<DownloadObject>();
		while (c.moveToNext()) {
			DownloadObject data = parse(c);
			list.add(data);
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	public DownloadObject getTheBigData(String seriesId) {
		DownloadObject data = null;
		if (!TextUtils.isEmpty(seriesId)) {
			SQLiteDatabase db = mDownloadSQLiteOpenHelper.getReadableDatabase();
			// Same query as getSeriesDownloadList, but only the first row is used, which is the
			// highest episode number; null when there is none.
			Cursor c = db.query(TABLE_VIDEO, null, KEY_SERIESID + " = ? AND state=3", new String[] { seriesId }, null, null, KEY_SERIESNUMBER + " DESC", null);
			if (c.moveToNext()) {
				data = parse(c);
			}
			if (c != null) {
				c.close();
			}
		}
		return data;
	}

	public DownloadObject getDataById(String id) {
		DownloadObject data = null;
		if (!TextUtils.isEmpty(id)) {
			SQLiteDatabase db = mDownloadSQLiteOpenHelper.getReadableDatabase();
			Cursor c = db.query(TABLE_VIDEO, null, KEY_ID + " = ? ", new String[] { id }, null, null, null);
			// A missing row or any cursor error returns null; the cursor is closed in both cases.
			try {
				c.moveToFirst();
				if (!c.isAfterLast())
					data = parse(c);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
			}
		}
		return data;
	}

	/**
	 * Synchronized on the same instance as addData, so the nested call does not block itself.
	 */
	public synchronized void saveDownloadObject(DownloadObject downloadObject) {
		if (downloadObject != null) {
			addData(downloadObject);
		}
	}

	/**
	 * Synchronized so that two threads saving the same id cannot both see no row and both insert.
	 */
	public synchronized void addData(DownloadObject data) {
		if (data != null) {
			SQLiteDatabase db = mDownloadSQLiteOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_STATE, data.getState());
			values.put(KEY_ID, data.getId());
			values.put(KEY_TYPE, data.getType());
			values.put(KEY_ENTITY_ID, data.getEntityId());
			values.put(KEY_PICURL, data.getPicUrl());
			values.put(KEY_DOWNLOADURL, data.getDownloadUrl());
			values.put(KEY_LOCALURL, data.getLocalUrl());
			values.put(KEY_NAME, data.getName());
			values.put(KEY_SERIESNAME, data.getSeriesName());
			values.put(KEY_SERIESID, data.getSeriesId());
			values.put(KEY_SERIESNUMBER, data.getSeriesNumber());
			values.put(KEY_DES, data.getDes());
			values.put(KEY_PROGRESS, data.getProgress());
			values.put(KEY_SIZE, data.getSize());
			values.put(KEY_CURRENTSIZE, data.getCurrentSize());
			values.put(KEY_DURATION, data.getDuration());
			values.put(KEY_CREATETIME, data.getCreateTime());
			values.put(KEY_SUCCESSTIME, data.getSuccessTime());
			values.put(KEY_FILENAME, data.getFileName());
			values.put(KEY_IS_ALBUM, data.getIs_album());
			values.put(KEY_APP_FU_TITLE, data.getApp_fu_title());
			// Whether a row with this id exists decides between update and insert; the cursor is
			// closed before either write.
			Cursor c = db.query(TABLE_VIDEO, null, KEY_ID + " = ? ", new String[] { data.getId() }, null, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.close();
				db.update(TABLE_VIDEO, values, KEY_ID + " = ? ", new String[] { data.getId() });
			} else {
				if (c != null) {
					c.close();
				}
				db.insert(TABLE_VIDEO, null, values);
			}
		}
	}

	public void removeOfflineMetaData(DownloadObject mData) {
		if (mData != null) {
			SQLiteDatabase db = mDownloadSQLiteOpenHelper.getWritableDatabase();
			try {
				// Only the database row is removed; the file on disk is left to the caller, as
				// SeriesDownloadActivity does with SdCardUtil.
				db.delete(TABLE_VIDEO, KEY_ID + "  = ? ", new String[] { mData.getId() });

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads each field by column name; this works because every query that calls it uses a null
	 * projection or select *.
	 */
	private DownloadObject parse(Cursor c) {
		DownloadObject downloadObject = new DownloadObject();
		downloadObject.setState(c.getInt(c.getColumnIndex(KEY_STATE)));
		downloadObject.setId(c.getString(c.getColumnIndex(KEY_ID)));
		downloadObject.setType(c.getInt(c.getColumnIndex(KEY_TYPE)));
		downloadObject.setPicUrl(c.getString(c.getColumnIndex(KEY_PICURL)));
		downloadObject.setEntityId(c.getString(c.getColumnIndex(KEY_ENTITY_ID)));
		downloadObject.setDownloadUrl(c.getString(c.getColumnIndex(KEY_DOWNLOADURL)));
		downloadObject.setLocalUrl(c.getString(c.getColumnIndex(KEY_LOCALURL)));
		downloadObject.setName(c.getString(c.getColumnIndex(KEY_NAME)));
		downloadObject.setSeriesName(c.getString(c.getColumnIndex(KEY_SERIESNAME)));
		downloadObject.setSeriesId(c.getString(c.getColumnIndex(KEY_SERIESID)));
		downloadObject.setSeriesNumber(c.getInt(c.getColumnIndex(KEY_SERIESNUMBER)));
		downloadObject.setDes(c.getString(c.getColumnIndex(KEY_DES)));
		downloadObject.setProgress(c.getFloat(c.getColumnIndex(KEY_PROGRESS)));
		downloadObject.setSize(c.getDouble(c.getColumnIndex(KEY_SIZE)));
		downloadObject.setCurrentSize(c.getDouble(c.getColumnIndex(KEY_CURRENTSIZE)));
		downloadObject.setDuration(c.getInt(c.getColumnIndex(KEY_DURATION)));
		downloadObject.setCreateTime(c.getLong(c.getColumnIndex(KEY_CREATETIME)));
		downloadObject.setSuccessTime(c.getLong(c.getColumnIndex(KEY_SUCCESSTIME)));
		downloadObject.setFileName(c.getString(c.getColumnIndex(KEY_FILENAME)));
		downloadObject.setIs_album(c.getString(c.getColumnIndex(KEY_IS_ALBUM)));
		downloadObject.setApp_fu_title(c.getString(c.getColumnIndex(KEY_APP_FU_TITLE)));
		return downloadObject;
	}

}
