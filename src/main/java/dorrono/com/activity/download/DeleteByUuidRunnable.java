/*
 * Deletes the table row whose uuid matches the given task id when the manager runs it.
 */
package dorrono.com.activity.download;

class DeleteByUuidRunnable implements Runnable {
    final VMDownloadManager manager;
    final String uuid;

    DeleteByUuidRunnable(VMDownloadManager manager, String uuid) {
        this.manager = manager;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        manager.dao.deleteByUuid(uuid);
    }
}
