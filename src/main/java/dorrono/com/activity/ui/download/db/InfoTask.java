/*
 * Reads and writes the table_info table, whose rows pair a string id with an integer done value,
 * through a single lazily created instance that shares DownloadSQLiteOpenHelper with VideoTask.
 */
package dorrono.com.activity.ui.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dorrono.com.activity.MyApplication;

public class InfoTask {
	public static final String TABLE_INFO = "table_info";
	private final DownloadSQLiteOpenHelper mDownloadSQLiteOpenHelper;
	private static InfoTask instance;

	/**
	 * Built on first call with the application context, so it outlives any activity.
	 */
	public static InfoTask getInstance() {
		if (instance == null) {
			instance = new InfoTask(MyApplication.getInstance());
		}
		return instance;
	}

	private InfoTask(Context context) {
		mDownloadSQLiteOpenHelper = DownloadSQLiteOpenHelper.getInstance(context);
	}

	public void insert(Info task) {
		SQLiteDatabase db = mDownloadSQLiteOpenHelper.getWritableDatabase();
		db.execSQL("INSERT INTO table_info(id,  done) VALUES(?, ?)", new Object[] { task.getId(), task.getDone() });
	}

	public void delete(String id) {
		SQLiteDatabase db = mDownloadSQLiteOpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_INFO + " WHERE id=? ", new Object[] { id });

	}

	public void update(Info task) {
		SQLiteDatabase db = mDownloadSQLiteOpenHelper.getWritableDatabase();
		db.execSQL("UPDATE table_info SET done=? WHERE id=?", new Object[] { task.getDone(), task.getId() });
	}

	/**
	 * Returns null when no row has this id; when several match, only the first is used.
	 */
	public Info query(String id) {
		SQLiteDatabase db = mDownloadSQLiteOpenHelper.getWritableDatabase();
		Info info = null;
		Cursor cursor = db.rawQuery("SELECT id,done FROM table_info WHERE id=?", new String[] { id });
		if (cursor.moveToNext()) {
			info = new Info(cursor.getString(0), cursor.getInt(1));
		}
		cursor.close();
		return info;
	}

	public void deleteAll(String id) {
		SQLiteDatabase db = mDownloadSQLiteOpenHelper.getWritableDatabase();
		// An aggregate with no GROUP BY always returns one row, even when no id matches, so the
		// delete below runs on every call.
		Cursor cursor = db.rawQuery("SELECT SUM(done) FROM table_info WHERE id=?", new String[] { id });
		if (cursor.moveToNext()) {
			db.execSQL("DELETE FROM " + TABLE_INFO + " WHERE id=? ", new Object[] { id });
		}
		cursor.close();
	}
}
