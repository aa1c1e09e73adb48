/*
 * In-progress downloads screen. Tapping a row pauses or resumes the task, or asks about
 * mobile-network download, depending on its state. Finished tasks are dropped from the list, and
 * the screen closes when the list empties. A count of started tasks is kept from state transitions
 * and tells the adapter whether no task is started. Rows sit below a header, so list index i is
 * adapter position i + 1. Start-all walks the items one at a time, fetching each task through a
 * callback that carries the iterator along.
 */
package dorrono.com.activity.ui.download2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.events.TaskEvents;
import com.dorrono.android.lib.downloader.util.DownloaderUtils;

import java.util.Iterator;
import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.ui.download2.adapter.DownloadingAdapter;
import dorrono.com.activity.util.Logger2;

public class DownloadingActivity extends BaseDownloadActivity<DownloadingAdapter> {

    public static final String TAG = "DownloadingActivity";
    /**
     * Running count of tasks in started states. Only updateStartedCount changes it; it is also
     * read when a start-all walk ends.
     */
    int startedCount;

    /**
     * Acts only on a mobile network. If the configuration allows mobile downloads, it asks before
     * setting the task's permission; otherwise it shows a toast.
     */
    private void confirmMobileDownload(IDownloadTask task) {
        if (DownloaderUtils.isMobileNetwork()) {
            if (downloadManager.getConfiguration().isMobileAllowed()) {
                new AlertDialog.Builder(this).setMessage("是否使用2G/3G/4G网下载该资源")
                        .setPositiveButton("下载", (DialogInterface dialog, int which) -> {
                            task.setAllowMobileNetwork(true);
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                showToast("请开启允许非wifi下载开关");
            }
        }
    }

    @Override
    protected void onTaskFinished(IDownloadTask task) {
        removeTask(task);
    }

    public void removeTask(IDownloadTask task) {
        // The task's selection is dropped first, so a later delete of the selection no longer
        // includes it.
        adapter.getSelectedItems().remove(task.getTaskId());
        for (int i = 0, size = items.size(); i < size; i++) {
            DownloadVideoInfo item = items.get(i);
            if (item.getTaskId().equals(task.getTaskId())) {
                items.remove(i);
                // The +1 skips the header row at position 0.
                adapter.notifyItemRemoved(i + 1);
                if (items.size() == 0) {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEventMainThread(TaskEvents.TaskStateEvent e) {
        super.onEventMainThread(e);
        // The base handler redraws the row first; the count is then updated from the same old and
        // new states.
        updateStartedCount(e.oldState, e.newState);

    }

    @Override
    public void onItemClick(int position, IDownloadTask task) {
        // States 2 and 8 pause, 32 and 64 resume, and 4 asks about mobile network; any other state
        // does nothing.
        int state = task.getTaskState();
        switch (state) {
            case 4:
                confirmMobileDownload(task);
                break;
            case 2:
            case 8:
                task.pauseTask();
                break;
            case 32:
            case 64:
                task.resumeTask();
                break;
        }

    }

    private void updateStartedCount(int oldState, int newState) {
        // The 0xe mask matches states made only of bits 2, 4 and 8. Moving from 32 to those adds
        // one; moving from those to 32 or 128 subtracts one.
        if (oldState == 32 && (newState & 0xe) == newState) {
            ++startedCount;
        } else if ((oldState & 0xe) == oldState && newState == 32) {
            --startedCount;
        } else if ((oldState & 0xe) == oldState && newState == 128) {
            --startedCount;
        }
        Logger2.debug(TAG, "startedCount ：" + startedCount);
        // The adapter gets "all started" exactly when no task is started, so its header offers
        // start-all.
        adapter.setAllStarted(startedCount == 0);
    }

    @Override
    protected DownloadingAdapter createAdapter() {
        return new DownloadingAdapter(getApplicationContext(), DownloadManagerHolder.getDownloadManager(), items);
    }

    public void onEventMainThread(TaskEvents.TaskAddedEvent e) {
        // Each newly added task gets the same mobile-network check as a tap in state 4.
        confirmMobileDownload(e.task);
    }

    @Override
    public void bindItemView(IDownloadTask task, View view) {
        if (view == null) return;
        ProgressBar leftProgressBar = view.findViewById(R.id.downloading_left_progress);
        ProgressBar progressBar = view.findViewById(R.id.downloading_progress);
        TextView progressText = view.findViewById(R.id.downloading_speed);
        TextView sizeText = view.findViewById(R.id.downloading_size);
        ImageView stateImage = view.findViewById(R.id.downloading_state_image);
        TextView stateText = view.findViewById(R.id.downloading_state_text);
        adapter.bindProgress(task, sizeText, progressBar, leftProgressBar, progressText);
        adapter.bindState(task, stateText, stateImage, progressText);
    }


    @Override
    protected void onItemRemoved(int position, int count) {
        // Shifted by one for the header; an empty list closes the screen.
        adapter.notifyItemRemoved(position + 1);
        if (count == 0) {
            finish();
        }
    }

    @Override
    protected void loadPage(boolean isRefresh, long cursor, int pageSize) {
        downloadManager.queryRecentTasks(cursor, pageSize, new DownloadingLoadCallback(this, isRefresh));
    }

    @Override
    protected long getCursor(DownloadVideoInfo item) {
        // Record id is the paging key on this screen.
        return item.getId();
    }

    void startAllTasks(List<DownloadVideoInfo> items) {
        startTasksFrom(items.iterator());
    }

    /**
     * Fetches the next item's task and hands the same iterator to DownloadingTaskCallback, so the
     * walk can continue from there. Once the iterator is exhausted, the adapter's started flag is
     * refreshed from startedCount.
     */
    void startTasksFrom(Iterator<DownloadVideoInfo> iterator) {
        if (iterator.hasNext()) {
            DownloadVideoInfo item = iterator.next();
            downloadManager.getTask(item.getTaskId(), new DownloadingTaskCallback(this, iterator));
        } else {
            adapter.setAllStarted(startedCount == 0);
        }
    }
}
