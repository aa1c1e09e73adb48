/*
 * Lists the episodes of one series, identified by the KEY_SERIES_ID extra of the launch intent,
 * which every page query uses. Pages are keyed by episode number. Playing an episode or losing a
 * row sets RESULT_CODE_REFRESH. finish always returns the series id, so the completed screen can
 * refresh that series row. The screen closes itself once its last row is removed.
 */
package dorrono.com.activity.ui.download2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorrono.android.lib.downloader.IDownloadTask;

import java.util.List;

import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.ui.download2.adapter.DownloadSeriesAdapter;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.videoplay.LandScapeVideoActivity;

public class DownloadSeriesListActivity extends BaseDownloadActivity<DownloadSeriesAdapter> {

    public static final String KEY_SERIES_ID = "seriesId";
    public static final String TAG = "DownloadSeriesListActivity";
    public static final int RESULT_CODE_REFRESH = 1000;

    private String seriesId;
    /**
     * Stays -1 unless an episode was opened or a row was removed.
     */
    private int resultCode = -1;


    @Override
    protected void onTaskFinished(IDownloadTask task) {
        // A finished task is looked up by id and handed to SeriesInsertCallback.
        downloadManager.findTaskByUuid(task.getTaskId(), new SeriesInsertCallback(this));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(KEY_SERIES_ID, seriesId);
        setResult(resultCode, data);
        super.finish();
    }

    // 按集数二分查找插入位置
    final int findInsertPosition(List<DownloadVideoInfo> infos, int left, int right, DownloadVideoInfo value) {
        while (left <= right) {
            int middle = (right - left) / 2 + left;
            final DownloadVideoInfo item = infos.get(middle);
            if (value.getSeriesEpisode() < item.getSeriesEpisode()) {
                right = middle - 1;
            } else {
                left = middle + 1;
            }
        }
        return left;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seriesId = getIntent().getStringExtra(KEY_SERIES_ID);
    }

    @Override
    public void onItemClick(int position, IDownloadTask task) {
        Logger2.debug(TAG, "position : " + position);
        resultCode = RESULT_CODE_REFRESH;
        // This adapter has no header, so the position is used directly as the list index.
        final DownloadVideoInfo item = items.get(position);
        item.setRead(true);
        downloadManager.markRead(task.getTaskId());
        adapter.notifyItemChanged(position);
        String src = task.getDestinationUri().toString();
        LandScapeVideoActivity.IntentBuilder intentBuilder = new LandScapeVideoActivity.IntentBuilder()
                .setUrl(src)
                .setTitle(item.getTitle());
        ActivityUtil.next(this, LandScapeVideoActivity.class, intentBuilder.build(), -1);
    }

    @Override
    protected void bindItemView(IDownloadTask task, View view) {

    }

    @Override
    protected void onItemRemoved(int position, int count) {
        // The position is not offset, and removing the last row closes the screen with the refresh
        // result set.
        adapter.notifyItemRemoved(position);
        resultCode = RESULT_CODE_REFRESH;
        if (count == 0) {
            finish();
        }
    }

    @Override
    protected DownloadSeriesAdapter createAdapter() {
        return new DownloadSeriesAdapter(getApplicationContext(), downloadManager, items);
    }

    @Override
    protected void loadPage(boolean isRefresh, long cursor, int pageSize) {
        downloadManager.querySeriesEpisodes(cursor, pageSize, seriesId, new SeriesListLoadCallback(this, isRefresh));
    }

    @Override
    protected long getCursor(DownloadVideoInfo item) {
        return item.getSeriesEpisode();
    }

}
