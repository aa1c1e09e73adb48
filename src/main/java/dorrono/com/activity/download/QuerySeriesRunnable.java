/*
 * Folds all completed episodes of one series into a single info. It posts that info, or null when
 * none match, to the main handler. The row with the lowest complete_order becomes the result, and
 * each further episode adds one to its seriesCount and ands its read flag into the result.
 */
package dorrono.com.activity.download;

import android.database.DatabaseUtils;

import java.util.List;

class QuerySeriesRunnable implements Runnable {
    final VMDownloadManager manager;
    final String seriesId;
    final VMDownloadAsyncCallback callback;

    QuerySeriesRunnable(VMDownloadManager manager, String seriesId, VMDownloadAsyncCallback callback) {
        this.manager = manager;
        this.seriesId = seriesId;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<DownloadVideoInfo> list = manager.dao.queryList(
                DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE,
                -1,
                VideoInfoDao.DOWNLAOD_SORT_COMPLETE_ORDER,
                -1,
                "ASC",
                true,
                "series_id" +
                        "=" + DatabaseUtils.sqlEscapeString(String.valueOf(seriesId))
        );
        DownloadVideoInfo result = null;
        // Example: three episodes with one unread give seriesCount 3 and read false.
        if (list != null && list.size() > 0) {
            for (DownloadVideoInfo info : list) {
                if (result == null) {
                    result = info;
                } else {
                    result.incrementSeriesCount();
                    result.setRead(result.isRead() && info.isRead());
                }
            }
        }
        manager.mainHandler.post(manager.new EntryTask(result, callback));
    }
}
