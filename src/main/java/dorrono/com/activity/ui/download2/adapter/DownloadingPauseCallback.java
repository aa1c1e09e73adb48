/*
 * Receives the result of one asynchronous task lookup started by the downloading header's click
 * and pauses that task; a failed lookup is only logged. One instance is made per listed task.
 */
package dorrono.com.activity.ui.download2.adapter;

import com.dorrono.android.lib.downloader.IDownloadTask;

import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.util.Logger2;

class DownloadingPauseCallback implements VMDownloadAsyncCallback<IDownloadTask> {
    final DownloadingAdapter.DownloadingHeaderViewHolder headerHolder;

    DownloadingPauseCallback(DownloadingAdapter.DownloadingHeaderViewHolder headerHolder) {
        this.headerHolder = headerHolder;
    }

    @Override
    public void onSuccess(IDownloadTask task) {
        task.pauseTask();
    }

    @Override
    public void onFailure(Exception e) {
        Logger2.error(DownloadingAdapter.TAG, "e : " + e.getMessage());
    }
}
