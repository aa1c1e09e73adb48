/*
 * Looks up app resources by name rather than by generated id: each method turns the name into an
 * id in the app's own package, then reads a string, integer or boolean.
 */
package dorrono.com.activity.http2;

import android.content.Context;

public class ConfigUtil {

    public static String getString(String name, Context context) {
        // getIdentifier returns 0 for an unknown name, and reading id 0 throws
        // Resources.NotFoundException, so a misspelled name fails here.
        return context.getResources()
                        .getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static int getInt(String name, Context context) {
        return context.getResources()
                        .getInteger(context.getResources().getIdentifier(name, "integer", context.getPackageName()));
    }

    public static boolean getBool(String name, Context context) {
        return context.getResources()
                        .getBoolean(context.getResources().getIdentifier(name, "bool", context.getPackageName()));
    }
}
