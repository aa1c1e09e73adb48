/*
 * Looks up the first row whose uuid column equals the given task id. It posts that row, or null
 * when none matches, to the main handler as an EntryTask for the callback.
 */
package dorrono.com.activity.download;

class QueryByUuidRunnable implements Runnable {
    final VMDownloadManager manager;
    final String uuid;
    final VMDownloadAsyncCallback callback;

    QueryByUuidRunnable(VMDownloadManager manager, String uuid, VMDownloadAsyncCallback callback) {
        this.manager = manager;
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadVideoInfo info = manager.dao.getByUuid(uuid);
        manager.mainHandler.post(manager.new EntryTask(info, callback));
    }
}
