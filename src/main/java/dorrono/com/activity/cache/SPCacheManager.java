/*
 * Wraps the private SharedPreferences file "newCache" as a process-wide string store. init must
 * run before getInstance, which returns null until then; put writes asynchronously through apply.
 */
package dorrono.com.activity.cache;

import android.content.Context;
import android.content.SharedPreferences;

import dorrono.com.activity.util.Logger2;

public class SPCacheManager {
    public static final String TAG = SPCacheManager.class.getSimpleName();
    private static SPCacheManager manager;

    private SharedPreferences sp;
    /**
     * One editor is kept and reused for every put.
     */
    private SharedPreferences.Editor edit;

    private SPCacheManager(Context ctx) {
        sp = ctx.getSharedPreferences("newCache", Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    /**
     * Later calls are ignored, even with a different context.
     */
    public static void init(Context ctx) {
        if (manager == null) {
            manager = new SPCacheManager(ctx);
        }
    }

    public static SPCacheManager getInstance() {
        return manager;

    }

    public void put(String key, String value) {
        Logger2.info(TAG, "put key : "+key);
        edit.putString(key, value);
        edit.apply();
    }

    public String get(String key) {
        Logger2.info(TAG, "get key : "+key);
        // A missing key yields an empty string, never null.
        return sp.getString(key,"");
    }

}
