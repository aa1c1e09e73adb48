/*
 * Wraps the private SharedPreferences file newCache behind one process-wide object. init must run
 * before getInstance, which returns null until then, and later init calls keep the first object.
 * String reads fall back to an empty string for missing keys. Single-argument writes use apply,
 * which updates memory at once and writes to disk in the background, while the sync overloads can
 * choose commit instead.
 */
package dorrono.com.activity.cache;

import android.content.Context;
import android.content.SharedPreferences;

import dorrono.com.activity.util.Logger2;

public class CachePreferences {


  private static CachePreferences manager;
  private SharedPreferences prefs;

  private CachePreferences(Context context) {
    this.prefs = context.getSharedPreferences("newCache", Context.MODE_PRIVATE);
  }

  public static void init(Context context) {
    if (manager == null) {
      manager = new CachePreferences(context);
    }
  }

  public static CachePreferences getInstance() {
    return manager;
  }

  public String getString(String key) {
    Logger2.log(TAG, "get key : " + key);
    // A missing key reads back as "", so callers test the result for emptiness rather than null.
    return prefs.getString(key, "");
  }

  public void putString(String key, String value) {
    Logger2.log(TAG, "put key : " + key);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    // apply returns at once, and a getString right after already sees the new value because the
    // in-memory map is updated first.
    editor.apply();
  }

  /**
   * The int and boolean accessors return defValue when the key is absent and write no log line.
   */
  public int getInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

  public void putInt(String key, int value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public boolean getBoolean(String key, boolean defValue) {
    return prefs.getBoolean(key, defValue);
  }

  public void putBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  /**
   * Removes the key in the background; a later read then gets the default.
   */
  public void remove(String key) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(key);
    editor.apply();
  }

  /**
   * The flag overloads: sync true writes the change to disk before returning (commit), false in
   * the background (apply); a missing key reads back as defValue.
   */
  public String get(boolean sync, String key, String defValue) {
    Logger2.log(TAG, "get key : " + key);
    return prefs.getString(key, defValue);
  }

  public void put(boolean sync, String key, String value) {
    Logger2.log(TAG, "put key : " + key);
    SharedPreferences.Editor editor = prefs.edit().putString(key, value);
    if (sync) {
      editor.commit();
    } else {
      editor.apply();
    }
  }

  public void remove(boolean sync, String key) {
    SharedPreferences.Editor editor = prefs.edit().remove(key);
    if (sync) {
      editor.commit();
    } else {
      editor.apply();
    }
  }

  public String getString(boolean sync, String key, String defValue) {
    return get(sync, key, defValue);
  }

  public void putString(boolean sync, String key, String value) {
    put(sync, key, value);
  }

  public static final String TAG = "c";
}
