/*
 * Looks up resource IDs by name at run time in the app's own package, using the context given to
 * setContext; each typed getter passes its resource type, such as "drawable" or "layout", to
 * getIdentifier2.
 */
package app.share.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class ResourceHelper {

    private static Context context;
    private static final String TAG = "Resource";

    public static void setContext(Context context) {
        ResourceHelper.context = context;
    }

    public static int getDrawableId(String id) {
        return getIdentifier2(id, "drawable");
    }

    public static int getViewId(String id) {
        return getIdentifier2(id, "id");
    }

    public static int getLayoutId(String id) {
        return getIdentifier2(id, "layout");
    }

    public static int getMipmapId(String id) {
        return getIdentifier2(id, "mipmap");
    }

    public static int getRawId(String id) {
        return getIdentifier2(id, "raw");
    }

    public static int getStyleId(String id) {
        return getIdentifier2(id, "style");
    }

    public static int getAnimId(String id) {
        return getIdentifier2(id, "anim");
    }

    /**
     * Resources.getIdentifier returns 0 when nothing matches, so 0 is logged and turned into a
     * NotFoundException; for example getDrawableId("icon") resolves drawable/icon or throws.
     * setContext must be called first, since context starts null.
     */
    public static int getIdentifier2(String keyId, String type) {
        int id = context.getResources().getIdentifier(
                keyId, type, context.getPackageName());
        if (id == 0) {
            Log.e(TAG, "未找到资源文件" + keyId + ",请检查是否已将此文件放入当前工程中...");
            throw new Resources.NotFoundException(type + "中未找到资源文件" + keyId + ",请检查是否已将此文件放入当前工程中...");
        }
        return id;
    }
}
