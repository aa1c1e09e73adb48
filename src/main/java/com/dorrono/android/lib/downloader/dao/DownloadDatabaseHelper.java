/*
 * Opens the SQLite database that stores download tasks in one tasks table, indexed on uuid, state
 * and modify time. The file name comes from the hash of a caller-supplied name.
 * migrateLegacyDatabase copies rows from an older file with a different prefix into the new one.
 * It then drops the old table and deletes that file. onCreate builds the table and index, while
 * upgrade and downgrade leave the schema untouched.
 */
package com.dorrono.android.lib.downloader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_NAME_CHANGED_VERSION = 1;

    /**
     * SQLiteOpenHelper compares this with the version stored in the file to choose between
     * onCreate, onUpgrade and onDowngrade.
     */
    public static final int DATABASE_VERSION = DATABASE_NAME_CHANGED_VERSION + 0;

    public static final String DATABASE_NAME_PREFIX = "dm2_";

    public static final String OLD_DATABASE_NAME_PREFIX = "dm_";

    private static final String SQL_CREATE_INDICE = "create index idx_tasks on tasks (uuid, state, _modify)";

    private static final String SQL_DELETE_INDICE = "drop index if exists idx_tasks";

    private static final String SQL_CREATE_ENTRIES = "create table tasks (" +
            "_id integer primary key autoincrement not null, " +
            "uuid text not null, " +
            "url text, " +
            "path text, " +
            "title text, " +
            "description text, " +
            "mimetype text, " +
            "state integer, " +
            "error text, " +
            "md5 text, " +
            "sha1 text, " +
            "length integer, " +
            "networkmode integer, " +
            "progress integer, " +
            "_create text, " +
            "_modify text)";

    private static final String SQL_DELETE_ENTRIES = "drop table if exists tasks";

    private final String legacyDatabaseName;

    private final Context context;

    public DownloadDatabaseHelper(Context context, String databaseName) {
        // Only the hash of the name appears in the file name. Name "a" (hash 97) opens dm2_97.db
        // and migrates from dm_97.db, and two names with equal hash codes share one file.
        super(context, DATABASE_NAME_PREFIX + databaseName.hashCode() + ".db", null, DATABASE_VERSION);
        this.context = context;
        this.legacyDatabaseName = OLD_DATABASE_NAME_PREFIX + databaseName.hashCode() + ".db";
    }

    /**
     * getWritableDatabase creates the new database through onCreate if needed, before rows are
     * copied into it. Any SQLiteException is only printed. The file is deleted last, so a failure
     * at any earlier step leaves the legacy file in place.
     */
    public void migrateLegacyDatabase() {
        File db = context.getDatabasePath(legacyDatabaseName);
        if (db.exists()) {
            try {
                SQLiteDatabase oldDatabase = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                copyTasks(getWritableDatabase(), oldDatabase);
                oldDatabase.execSQL(SQL_DELETE_ENTRIES);
                oldDatabase.execSQL(SQL_DELETE_INDICE);
                oldDatabase.close();
                db.delete();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_INDICE);
    }

    protected void copyTasks(SQLiteDatabase newDatabase, SQLiteDatabase oldDatabase) {
        // Every column of each old row is carried over as is, except _id, which is handled below.
        Cursor cursor = oldDatabase.rawQuery("select * from tasks", null);
        if (cursor.moveToFirst()) {
            // One ContentValues object is refilled for each row in turn.
            ContentValues values = new ContentValues();
            do {
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // The old _id value is stored as the text uuid and then removed, so the new table
                // assigns its own autoincrement _id. For example, old _id 7 becomes uuid "7".
                values.put("uuid", values.getAsString("_id"));
                values.remove("_id");
                newDatabase.insert("tasks", null, values);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws when the file's version is
     * newer. Such a file therefore opens with its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
