/*
 * Builds the download summary from the table and the downloader's task cursor. It then posts the
 * summary, which may be null, to the main handler as a ProgressTask for the callback.
 */
package dorrono.com.activity.download;

class QueryStatisticsRunnable implements Runnable {
    final VMDownloadManager manager;
    final VMDownloadAsyncCallback callback;

    QueryStatisticsRunnable(VMDownloadManager manager, VMDownloadAsyncCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadItem summary = manager.dao.getDownloadSummary(manager.downloader);
        manager.mainHandler.post(manager.new ProgressTask(summary, callback));
    }
}
