/*
 * Starts the native service off the caller's thread, reading TitanCore's static library directory,
 * context and service object, then setting the library path, loading the library and initialising
 * with the cache directory and JSON config.
 */
package app.titan;

import android.util.Log;

import java.io.File;

final class StartThread extends Thread {

    final String config;
    final String cacheDir;

    StartThread(String cfg, String cache) {
        this.config = cfg;
        this.cacheDir = cache;
    }

    @Override
    public void run() {
        try {
            File file = new File(TitanCore.sNativeLibraryDir);
            Log.d("TitanSDKCore", String.format("start-async: start. sNativeLibraryDir=%s(exists=%b), config=%s",
                    TitanCore.sNativeLibraryDir, file.exists(), config));

            TitanCore.sTitanServiceCore.setLibraryDir(TitanCore.sNativeLibraryDir);
            TitanCore.sTitanServiceCore.loadLibrary(TitanCore.sContext, true);
            TitanCore.sTitanServiceCore.init(TitanCore.sContext, cacheDir, config);
            Log.d("TitanSDKCore", "start-async: ok.");
        } catch (Throwable t) {
            Log.d("TitanSDKCore", "start-async: failed. ", t);
        }
    }

}
