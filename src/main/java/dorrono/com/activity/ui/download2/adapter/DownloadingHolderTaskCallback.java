/*
 * Handles the asynchronous lookup of a download task for one downloading row. On success it binds
 * the task to the row's view holder. On failure it logs the message and passes a
 * GetTaskException's detail to the download manager.
 */
package dorrono.com.activity.ui.download2.adapter;

import com.dorrono.android.lib.downloader.IDownloadTask;

import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.util.Logger2;

class DownloadingHolderTaskCallback implements VMDownloadAsyncCallback<IDownloadTask> {
    final BaseDownloadAdapter.BaseDownloadViewHolder holder;

    DownloadingHolderTaskCallback(BaseDownloadAdapter.BaseDownloadViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(IDownloadTask task) {
        // View holders are recycled, so a lookup that finishes after the row was rebound to
        // another task id is dropped instead of overwriting that row.
        if (holder.taskId.equals(task.getTaskId())) {
            holder.bindTask(task);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Logger2.warn("BaseDownloadViewHolder", "e : " + e.getMessage());
        // When the task cannot be loaded, its database record, named by the detail carried in the
        // exception, is deleted.
        if (e instanceof VMDownloadManager.GetTaskException) {
            VMDownloadManager.GetTaskException getTaskException = (VMDownloadManager.GetTaskException) e;
            holder.adapter.downloadManager.deleteRecord(getTaskException.detail);
        }
    }
}
