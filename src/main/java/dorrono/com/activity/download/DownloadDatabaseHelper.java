/*
 * Creates and opens the SQLite database that holds one row per downloaded or downloading video,
 * and exposes the table name to the data access code. A single shared instance is built lazily
 * from the application context. Creation runs the one table statement. An upgrade adds the
 * video_id column when the target version is 4.
 */
package dorrono.com.activity.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every query in the data access class uses this table name.
     */
    public static final String TABLE_DOWNLAOD = "download_videoinfos";
    private static final String DB_NAME = "vm_download_db.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases already installed.
     */
    private static final int DB_VERSION = 4;

    /**
     * Columns are read back by name. _id autoincrements, and uuid, which holds the downloader's
     * task id, is required.
     */
    private static final String SQL_CREATE_VM_DOWNLOAD_TASK =
            "create table " + TABLE_DOWNLAOD +
                    " (" +
                    "_id integer primary key autoincrement not null, " +
                    "uuid text not null, " +
                    "post_id text, " +
                    "movie_type integer, " +
                    "pic_url text, " +
                    "series_name text, " +
                    "series_episode integer, " +
                    "duration integer, " +
                    "album text, " +
                    "subtitle text, " +
                    "complete_order integer, " +
                    "state integer, " +
                    "create_time text, " +
                    "read integer, " +
                    "url text, " +
                    "series_id text, " +
                    "title text, " +
                    "local_url text, " +
                    "description text, " +
                    "video_id text" +
                    ")";

    private static final String SQL_CREATE_INDICE = "create index idx_tasks on tasks (uuid, url, state)";

    private static DownloadDatabaseHelper instance;

    public DownloadDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DownloadDatabaseHelper getInstance(Context context) {
        // Built from the application context, so the shared instance keeps no activity reachable.
        if (instance == null) instance = new DownloadDatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_VM_DOWNLOAD_TASK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only an upgrade to version 4 changes the schema; a fresh install already gets video_id
        // from the create statement.
        if (newVersion == 4){
            sqLiteDatabase.execSQL("alter table download_videoinfos add video_id text");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
