/*
 * Reads app resources by name instead of by generated id constants: each getter resolves the name
 * to an id in the app's own package, then reads the typed value.
 */
package dorrono.com.activity.util;

import android.content.Context;
import android.content.res.Resources;

public class Config {

    public static int getInt(String key,Context context){
        Resources resources=context.getResources();
        // If no integer resource has this name, getIdentifier returns 0 and getInteger then throws
        // Resources.NotFoundException.
        int id = resources.getIdentifier(key, "integer", context.getPackageName());
        return resources.getInteger(id);
    }

    public static boolean getBool(String key,Context context){
        Resources resources=context.getResources();
        int id = resources.getIdentifier(key, "bool", context.getPackageName());
        return resources.getBoolean(id);
    }

    public static String getString(String key,Context context){
        Resources resources=context.getResources();
        int id = resources.getIdentifier(key, "string", context.getPackageName());
        return resources.getString(id);
    }
}
