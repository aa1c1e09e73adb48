/*
 * Writes one download info as a new table row, with its task id stored as uuid.
 */
package dorrono.com.activity.download;

class InsertInfoRunnable implements Runnable {
    final VMDownloadManager manager;
    final DownloadVideoInfo info;

    InsertInfoRunnable(VMDownloadManager manager, DownloadVideoInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        manager.dao.insertDownloadVideoInfo(info);
    }
}
