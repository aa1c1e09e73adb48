/*
 * Builds the completed-downloads list so that each series appears as one entry. It reads the
 * completed non-series rows in descending complete_order, then the completed series rows in
 * ascending order. The first row seen for each series id becomes that series' representative and
 * is placed into the first list with the manager's binary-search insert. Later episodes of the
 * same series only raise the representative's count and combine its read flag. The merged list is
 * posted to the main handler as a ListTask for the callback.
 */
package dorrono.com.activity.download;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BuildSeriesListRunnable implements Runnable {
    final VMDownloadManager manager;
    final long threshold;
    final int limit;
    final VMDownloadAsyncCallback callback;

    BuildSeriesListRunnable(VMDownloadManager manager, long threshold, int limit, VMDownloadAsyncCallback callback) {
        this.manager = manager;
        this.threshold = threshold;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public void run() {
        // read others
        List<DownloadVideoInfo> resList = manager.dao.queryListDefault(DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE,
                threshold, VideoInfoDao.DOWNLAOD_SORT_COMPLETE_ORDER,
                limit,
                "DESC",
                "movie_type" + "!=" + DownloadVideoInfo.DOWNLOAD_MOVIE_TYPE_SERIES
        );

        // read series type
        List<DownloadVideoInfo> seriesList = manager.dao.queryList(DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE,
                threshold, VideoInfoDao.DOWNLAOD_SORT_COMPLETE_ORDER,
                limit,
                "ASC",
                true,
                "movie_type" + "=" + DownloadVideoInfo.DOWNLOAD_MOVIE_TYPE_SERIES
        );

        // Keyed by series id in first-seen order; LinkedHashMap accepts a null key, so rows with
        // no series id group together.
        Map<String, DownloadVideoInfo> seriesMap = new LinkedHashMap<>();

        int size = seriesList.size();

        for (int i = 0; i < size; i++) {
            DownloadVideoInfo info = seriesList.get(i);
            DownloadVideoInfo existedInfo = seriesMap.get(info.getSeriesId());
            if (existedInfo == null) {
                seriesMap.put(info.getSeriesId(), info);
                // The full index range of resList is passed, which is 0..-1 while no non-series
                // rows were read.
                int index = manager.binarySearchInsertIndex(resList, 0, resList.size() - 1, info);
                resList.add(index, info);
            } else {
                // Read stays true only while every episode seen is read: read, read, unread gives
                // false.
                existedInfo.incrementSeriesCount();
                existedInfo.setRead(existedInfo.isRead() && info.isRead());
            }
        }
        manager.mainHandler.post(manager.new ListTask(resList, callback));
    }
}
