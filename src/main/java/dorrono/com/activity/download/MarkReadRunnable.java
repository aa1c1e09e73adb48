/*
 * Sets the read flag to 1 on the row whose uuid matches the given task id.
 */
package dorrono.com.activity.download;

class MarkReadRunnable implements Runnable {
    final VMDownloadManager manager;
    final String uuid;

    MarkReadRunnable(VMDownloadManager manager, String uuid) {
        this.manager = manager;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        manager.dao.markRead(uuid);
    }
}
