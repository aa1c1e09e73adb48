/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier in the app's own
 * package, so ids are found without a compiled R class. init has to be called first;
 * ShareManager.init does this. Each typed getter passes a fixed type string to getResource. A
 * missing resource is logged and thrown as a RuntimeException rather than returned as 0.
 */
package com.dorrono.libs.vmshare;

import android.content.Context;
import android.util.Log;

/**
 * 提供布局文件R文件
 *
 */
public class Resource {

    private static final String TAG = "Resource";

    /**
     * Stays null until init runs, and getResource dereferences it without checking.
     */
    private static Context context;

    /**
     * @param context ApplicationContext
     */
    public static void init(Context context) {
        Resource.context = context;
    }

    /**
     * 根据名称获取layout id
     */
    public static int getLayoutByName(String name) {
        return getResource(name, "layout");
    }

    /**
     * 根据名称获取id id
     */
    public static int getIdByName(String name) {
        return getResource(name, "id");
    }

    /**
     * 根据名称获取style id
     */
    public static int getStyleByName(String name) {
        return getResource(name, "style");
    }

    /**
     * 根据名称获取drawable id
     */
    public static int getDrawableByName(String name) {
        return getResource(name, "drawable");
    }

    /**
     * 根据名称获取anim id
     */
    public static int getAnimByName(String name) {
        return getResource(name, "anim");
    }

    /**
     * 根据名称获取raw id
     */
    public static int getRawByName(String name) {
        return getResource(name, "raw");
    }


    public static int getResource(String name, String type) {
        // For example, getDrawableByName("ic_launcher") looks up drawable/ic_launcher, and
        // getIdentifier returns 0 when no resource matches.
        int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
        // 0 is not a valid resource id, so it becomes an exception instead of being returned.
        if (resId == 0) {
            Log.e(TAG, "未找到资源文件" + name + ",请检查是否已将此文件放入当前工程中...");
            throw new RuntimeException("未找到资源文件" + name + ",请检查是否已将此文件放入当前工程中...");
        }
        return resId;
    }
}
