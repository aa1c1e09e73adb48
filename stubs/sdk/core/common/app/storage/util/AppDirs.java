// Stand-in for core.common's core.common.app.storage.util.AppDirs (not served by a registry): the
// app's own files directory, where the acceleration core keeps its data.
package core.common.app.storage.util;

import android.content.Context;

public class AppDirs {

    public static String getDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
