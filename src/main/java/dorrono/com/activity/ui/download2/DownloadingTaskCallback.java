/*
 * Counts tasks that are looked up one at a time for DownloadingActivity, and after each successful
 * lookup asks the activity to go on with the next item from the same iterator.
 */
package dorrono.com.activity.ui.download2;

import com.dorrono.android.lib.downloader.IDownloadTask;

import java.util.Iterator;

import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.util.Logger2;

class DownloadingTaskCallback implements VMDownloadAsyncCallback<IDownloadTask> {

    final DownloadingActivity activity;
    final Iterator iterator;

    DownloadingTaskCallback(DownloadingActivity activity, Iterator iterator) {
        this.activity = activity;
        this.iterator = iterator;
    }

    @Override
    public void onSuccess(IDownloadTask task) {

        int state = task.getTaskState();
        // A state counts only if it has no bits outside 0xe: state 4 gives 4 & 0xe = 4 and is
        // counted, while state 32 gives 0 and is not.
        if ((state & 0xe) == state) {
            activity.startedCount++;
        }

        activity.startTasksFrom(iterator);
    }

    @Override
    public void onFailure(Exception e) {
        Logger2.info(DownloadingActivity.TAG, "e : " + e.getMessage());

    }
}
