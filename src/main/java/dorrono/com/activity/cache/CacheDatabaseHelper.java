/*
 * Opens the SQLite file cache_db at version 1 and, when it is first created, makes table_cache
 * with text columns account, key and value. getInstance hands out one shared helper built on the
 * application context, and closeDatabase closes that helper's database and clears it so the next
 * getInstance call opens a fresh one.
 */
package dorrono.com.activity.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDatabaseHelper extends SQLiteOpenHelper {
  private static final String DB_NAME = "cache_db";
  private static final int DB_VERSION = 1;
  protected static final String TABLE_CACHE = "table_cache";

  private static CacheDatabaseHelper instance;

  public CacheDatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  public static CacheDatabaseHelper getInstance(Context con){
    if (instance == null) {
      instance = new CacheDatabaseHelper(con.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // 创建各个数据库表
    String sql_create_cache = "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE
        + " (account VARCHAR ,key VARCHAR,value VARCHAR);";
    db.execSQL(sql_create_cache);
  }

  public void closeDatabase() {
    // Acts on the shared instance, whichever helper object it is called on.
    if (instance != null) {
      try {
        instance.getWritableDatabase().close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      instance = null;
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
