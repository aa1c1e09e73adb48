/*
 * Reads app resources by name at runtime. Each getter resolves the name to an identifier of the
 * matching resource type in the context's own package, then reads the value.
 */
package dorrono.com.activity.util;

import android.content.Context;

public class ResourceUtils {
    /**
     * 根据资源名称获取当前包中的资源值
     * @param name 资源名称
     * @param context context
     * @return 资源值
     */
    public static boolean getBooleanRes(String name, Context context) {
        // An unknown name resolves to identifier 0, which the Resources getters reject by throwing
        // a NotFoundException.
        return context.getResources().getBoolean(context.getResources().getIdentifier(name, "bool", context.getPackageName()));
    }

    public static int getIntegerRes(String name, Context context) {
        return context.getResources().getInteger(context.getResources().getIdentifier(name, "integer", context.getPackageName()));
    }

    public static String getStringRes(String name, Context context) {
        return context.getResources().getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
