/*
 * Builds one VMDownloadManager on the first request and returns it on every later one. It gives
 * the manager a started HandlerThread and the application instance, after DownloadStorage is set
 * up.
 */
package dorrono.com.activity.ui.download2;

import android.os.HandlerThread;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.download.DownloadStorage;
import dorrono.com.activity.download.VMDownloadManager;

/**
 * 下载管理器的持有者: 首次使用时启动下载工作线程并初始化 VMDownloadManager.
 */
public class DownloadManagerHolder {

    private static VMDownloadManager downloadManager;

    public static VMDownloadManager getDownloadManager() {
        if (downloadManager == null) {
            HandlerThread thread = new HandlerThread("vm-download");
            // The thread is started before it is handed over, so its looper exists.
            // DownloadStorage.init also runs ahead of initialize.
            thread.start();
            DownloadStorage.init(MyApplication.getInstance());
            downloadManager = VMDownloadManager.initialize(MyApplication.getInstance(), thread);
        }
        return downloadManager;
    }
}
