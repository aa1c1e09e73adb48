/*
 * Looks up resource ids by name and type at run time through Resources.getIdentifier, using a
 * Context stored once in a static field. setContext must run before any lookup, or getResourceId
 * throws NullPointerException. A name with no matching resource gives 0, which callers have to
 * check.
 */
package dorrono.com.activity.util;

import android.content.Context;

public class ResourceHelper {

    private static final String TAG = "Resource";
    /**
     * Held for the life of the process, so whatever Context is passed stays reachable.
     */
    private static Context context;

    public static void setContext(Context context) {
        ResourceHelper.context = context;
    }

    public static int getDrawableId(String drawableName) {
        return getResourceId(drawableName, "drawable");
    }

    public static int getViewId(String viewName) {
        return getResourceId(viewName, "id");
    }

    public static int getLayoutId(String layoutName) {
        return getResourceId(layoutName, "layout");
    }

    public static int getMipmapId(String mipmapName) {
        return getResourceId(mipmapName, "mipmap");
    }

    public static int getRawId(String rawName) {
        return getResourceId(rawName, "raw");
    }

    public static int getStyleId(String rawName) {
        return getResourceId(rawName, "style");
    }

    public static int getAnimId(String rawName) {
        return getResourceId(rawName, "anim");
    }

    /**
     * @param defType like drawable, id, layout, string, mipmap
     */
    public static int getResourceId(String resourceName, String defType) {
        return context.getResources()
                .getIdentifier(resourceName, defType, context.getPackageName());
    }
}
