/*
 * Finds and loads the engine's loader library, either on the caller's thread or as its own thread,
 * and records the outcome in CoreApi.loaded through loadNativeLibrary. A configured libraryDir is
 * tried first. If a load from shared external storage fails, the file is copied into a private app
 * directory and the load is retried from there. If neither succeeded, the app's native library
 * directory is tried, and then /system/lib.
 */
package vip.z4k.android.sdk.wrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

/**
 * 内部的加载方法, 外部API也可以调用加载
 */
class LibraryLoaderThread extends Thread {
    final CoreApi coreApi;
    final Context context;

    LibraryLoaderThread(CoreApi coreApi, Context context) {
        this.coreApi = coreApi;
        this.context = context;
    }

    @Override
    public void run() {
        boolean bloadlib_internal = false;

        try {
            // Skipped when no directory is configured, leaving bloadlib_internal false so that the
            // fallback below runs.
            if (coreApi.libraryDir != null && !"".equals(coreApi.libraryDir)) {
                String lib = coreApi.libraryDir + "/libtitan-loader.so";
                // 单独设置titan-loader库路径,
                File file = new File(lib);
                if (file.exists() && file.isFile() && file.canRead()) {
                    Log.d("TitanSDK", "loadlibrary: try titan-loader.so at " + coreApi.libraryDir);
                    // 加载titan-loader
                    bloadlib_internal = coreApi.loadNativeLibrary(lib);

                    // Only paths under these shared-storage prefixes get the copy-and-retry step.
                    boolean isMaybeBadSdcardVersions = lib.startsWith("/sdcard") || lib.startsWith("/mnt/sdcard") || lib.startsWith("/storage/emulated");

                    // sdcard上的so加载失败时, 先复制到私有目录再加载
                    if (!bloadlib_internal && isMaybeBadSdcardVersions) {
                        // getDir returns an app-private directory and creates it if needed. The
                        // copy overwrites any earlier libtitan-loader.so there.
                        File fs_data_app = this.context.getDir("titan-loader", Context.MODE_PRIVATE);
                        String libsharePath = fs_data_app.getAbsolutePath();
                        String dst_fn = libsharePath + "/libtitan-loader.so";
                        boolean isCopyOk = coreApi.copyFile(dst_fn, lib);
                        if (isCopyOk) {
                            Log.d("TitanSDK", "loadlibrary: try titan-loader.so at " + libsharePath);
                            bloadlib_internal = coreApi.loadNativeLibrary(dst_fn);
                        } else {
                            Log.e("TitanSDK", String.format("loadlibrary: copyFile failed, %s -> %s", lib, dst_fn));
                        }
                    }
                } else {
                    Log.e("TitanSDK", "loadlibrary: titan-loader.so not found at " + coreApi.libraryDir);
                    bloadlib_internal = false;
                }

                Log.d("TitanSDK", String.format("loadlibrary: try titan-loader.so at %s -> %b", coreApi.libraryDir, bloadlib_internal));
            }
            // Reached when no directory was configured, the file there was missing or unreadable,
            // or every load from it failed. The outcome of the attempts below is kept only in
            // coreApi.loaded.
            if (!bloadlib_internal) {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                String lib = info.nativeLibraryDir + "/libtitan-loader.so";
                File file = new File(lib);
                // nativeLibraryDir is preferred; the system path is tried only when no file exists
                // there.
                File libSys = new File("/system/lib/libtitan-loader.so");
                // 未设置titan-loader库路径,
                if (file.exists()) {
                    Log.d("TitanSDK", "loadlibrary: try titan-loader.so at " + info.nativeLibraryDir);
                    coreApi.loadNativeLibrary(lib);
                } else if (libSys.exists()) {
                    Log.d("TitanSDK", "loadlibrary: try titan-loader.so at /system/lib !");
                    coreApi.loadNativeLibrary("/system/lib/libtitan-loader.so");
                } else {
                    Log.e("TitanSDK", "loadlibrary: titan-loader.so not found at " + lib);
                    Log.e("TitanSDK", "loadlibrary: titan-loader.so not found at " + "/system/lib/libtitan-loader.so");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Thrown by getApplicationInfo when the package lookup fails; no fallback load is
            // attempted then.
            e.printStackTrace();
        }
    }
}
