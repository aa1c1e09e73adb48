/*
 * Looks up the first row whose url column equals the given URL. It posts that row, or null when
 * none matches, to the main handler as an EntryTask for the callback.
 */
package dorrono.com.activity.download;

class QueryByUrlRunnable implements Runnable {
    final VMDownloadManager manager;
    final String url;
    final VMDownloadAsyncCallback callback;

    QueryByUrlRunnable(VMDownloadManager manager, String url, VMDownloadAsyncCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadVideoInfo info = manager.dao.getByUrl(url);
        manager.mainHandler.post(manager.new EntryTask(info, callback));
    }
}
