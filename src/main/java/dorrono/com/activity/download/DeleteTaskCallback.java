/*
 * Receives a looked-up download task and deletes it with deleteTask(true). A failed lookup only
 * logs the exception message under the manager's tag.
 */
package dorrono.com.activity.download;

import com.dorrono.android.lib.downloader.IDownloadTask;

import dorrono.com.activity.util.Logger2;

class DeleteTaskCallback implements VMDownloadAsyncCallback<IDownloadTask> {
    final VMDownloadManager manager;

    DeleteTaskCallback(VMDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(IDownloadTask task) {
        task.deleteTask(true);
    }

    @Override
    public void onFailure(Exception e) {
        Logger2.log(VMDownloadManager.TAG, "e : " + e.getMessage());
    }
}
