/*
 * A process-wide SQLiteOpenHelper for download.db, made once on the application context. onCreate
 * builds both tables the first time the database is opened.
 */
package dorrono.com.activity.ui.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the offline cache: table_video (one row per video, id = its URL) and table_info.
 */
public class DownloadSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "download.db";
	private static final int DB_VERSION = 1;
	private static DownloadSQLiteOpenHelper instance;

	public static synchronized DownloadSQLiteOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadSQLiteOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DownloadSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so a second row with the same id is rejected unless the caller
		// replaces it. Column names such as autoPasue must match the queries that read them.
		db.execSQL("CREATE TABLE " + VideoTask.TABLE_VIDEO + " (id TEXT PRIMARY KEY, state INTEGER, type INTEGER,"
				+ " entityId TEXT, picUrl TEXT, downloadUrl TEXT, localUrl TEXT, name TEXT, seriesName TEXT,"
				+ " seriesId TEXT DEFAULT '', seriesNumber INTEGER, des TEXT, progress REAL, size REAL,"
				+ " currentSize REAL, duration INTEGER, createTime INTEGER, successTime INTEGER, fileName TEXT,"
				+ " autoPasue INTEGER, is_album TEXT, app_fu_title TEXT)");
		// table_info has no key, so one id may appear in several rows.
		db.execSQL("CREATE TABLE " + InfoTask.TABLE_INFO + " (id TEXT, done INTEGER)");
	}

	/**
	 * While DB_VERSION stays 1 this is not called. If the version is raised without steps here,
	 * existing tables keep their old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
