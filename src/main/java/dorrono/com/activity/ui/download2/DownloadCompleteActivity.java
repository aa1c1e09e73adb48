/*
 * Completed-downloads screen. It pages records by completion order and shows an empty view when
 * nothing is loaded. When the adapter has a header row, that row shifts every position by one and
 * opens the in-progress screen when tapped. Item removals and finished tasks also requery all
 * tasks, so the adapter's caching info is refreshed. Type 2 rows open a per-series list, and its
 * result refreshes that series row.
 */
package dorrono.com.activity.ui.download2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.events.TaskEvents;

import java.util.Map;

import dorrono.com.activity.R;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.ui.download2.adapter.DownloadCompleteAdapter;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.videoplay.LandScapeVideoActivity;

public class DownloadCompleteActivity extends BaseDownloadActivity<DownloadCompleteAdapter> {

    /**
     * True between onStart and onStop; removal events change the list only while this is true.
     */
    private boolean isStarted;
    TextView emptyView;

    @Override
    public void deleteSelected() {
        // For movie type 2 rows the series id is passed to deleteSeries rather than a task id.
        Map<String, DownloadVideoInfo> itemMap = ((DownloadCompleteAdapter) adapter).getSelectedItems();
        for (Map.Entry<String, DownloadVideoInfo> entry : itemMap.entrySet()) {
            final DownloadVideoInfo value = entry.getValue();
            if (value.getMovieType() == 2) {
                downloadManager.deleteSeries(value.getSeriesId());
            } else {
                downloadManager.deleteTask(entry.getKey());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one passed when onItemClick opens the series list.
        switch (requestCode) {
            case 2:
                if (resultCode == DownloadSeriesListActivity.RESULT_CODE_REFRESH && data != null) {
                    final String seriesId = data.getStringExtra(DownloadSeriesListActivity.KEY_SERIES_ID);
                    // With no series id there is no row to refresh.
                    if(TextUtils.isEmpty(seriesId)) return;
                    downloadManager.querySeriesSummary(seriesId, new ItemRefreshCallback(this, seriesId));
                }
                break;
        }

    }

    /**
     * Queries every task. ActivityDownloadCompleteCallback then sets or clears the adapter's
     * caching info from the result.
     */
    final void loadCompleteList() {
        ActivityDownloadCompleteCallback callback = new ActivityDownloadCompleteCallback(this);
        downloadManager.queryAllTasks(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView = (TextView) findViewById(R.id.download_list_empty);
        loadCompleteList();
    }

    public void refreshTask(IDownloadTask task) {
        // Looks the finished task up again and lets ActivityTaskCallback merge it into the list.
        downloadManager.findTaskByUuid(task.getTaskId(), new ActivityTaskCallback(this));
    }

    @Override
    public void onEventMainThread(TaskEvents.TaskRemovedEvent e) {
        // Caching info is requeried even while stopped; the row itself is removed only while
        // started.
        loadCompleteList();
        if (isStarted) {
            removeItem(e.task);
        }

    }

    @Override
    public void onItemClick(int position, IDownloadTask task) {
        Logger2.debug(TAG, "position : " + position);
        final boolean hasHeader = adapter.hasHeader();
        if (position == 0 && hasHeader) {
            ActivityUtil.next(this, DownloadingActivity.class);
        } else {
            // Converts the adapter position to a list index; with a header, position 3 reads
            // items.get(2).
            DownloadVideoInfo item = items.get(hasHeader ? position - 1 : position);
            if (item.getMovieType() == 2) {
                Bundle args = new Bundle();
                args.putString(DownloadSeriesListActivity.KEY_SERIES_ID, item.getSeriesId());
                ActivityUtil.next(this, DownloadSeriesListActivity.class, args, 2);
            } else {
                item.setRead(true);

                downloadManager.markRead(task.getTaskId());
                // Uses the adapter position, so the header offset is already included.
                adapter.notifyItemChanged(position);
                String src = task.getDestinationUri().toString();
                LandScapeVideoActivity.IntentBuilder intentBuilder = new LandScapeVideoActivity.IntentBuilder()
                        .setUrl(src)
                        .setTitle(item.getTitle());
                ActivityUtil.next(this, LandScapeVideoActivity.class, intentBuilder.build(), -1);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    protected void bindItemView(IDownloadTask task, View view) {
        if (view == null) return;
        ProgressBar progressBar = view.findViewById(R.id.download_complete_downloading_progress);
        TextView speedView = view.findViewById(R.id.download_complete_downloadingspeed);
        TextView stateView = view.findViewById(R.id.download_complete_downloadingstate);
        adapter.updateSpeed(task, speedView, progressBar);
        adapter.updateState(task, stateView, speedView);
    }

    @Override
    protected void onTaskFinished(IDownloadTask task) {
        refreshTask(task);
    }

    @Override
    protected DownloadCompleteAdapter createAdapter() {
        return new DownloadCompleteAdapter(getApplicationContext(), DownloadManagerHolder.getDownloadManager(), items);
    }


    @Override
    protected void onItemRemoved(int position, int count) {
        // With a header, the list index shifts by one and the empty view is never shown, which
        // matches the rule in ActivityListCallback.
        if (adapter.hasHeader()) {
            adapter.notifyItemRemoved(position + 1);
        } else {
            adapter.notifyItemRemoved(position);
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void loadPage(boolean isRefresh, long cursor, int pageSize) {
        downloadManager.queryTasksPaged(cursor, pageSize, new ActivityListCallback(this, isRefresh));
    }

    @Override
    protected long getCursor(DownloadVideoInfo item) {
        // Completion order is the paging key, so the next load-more continues from the last loaded
        // row.
        return item.getCompleteOrder();
    }
}
