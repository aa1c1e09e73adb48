/*
 * Removes every completed episode of one series. It reads the completed series rows whose
 * series_id equals the given id, then asks the manager to delete each one's task.
 */
package dorrono.com.activity.download;

import android.database.DatabaseUtils;

import java.util.List;

class DeleteSeriesRunnable implements Runnable {
    final VMDownloadManager manager;
    final String seriesId;

    DeleteSeriesRunnable(VMDownloadManager manager, String seriesId) {
        this.manager = manager;
        this.seriesId = seriesId;
    }

    @Override
    public void run() {
        // Threshold -1 and limit -1 turn off both bounds. The id is quoted with sqlEscapeString
        // before joining the raw where clause, and String.valueOf turns a null id into the text
        // null.
        List<DownloadVideoInfo> episodeList = manager.dao.queryListDefault(
                DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE,
                -1,
                VideoInfoDao.DOWNLAOD_SORT_ID,
                -1,
                "ASC",
                "movie_type" +
                        "=" + DownloadVideoInfo.DOWNLOAD_MOVIE_TYPE_SERIES + " and " +
                        "series_id" +
                        "=" + DatabaseUtils.sqlEscapeString(String.valueOf(seriesId))
        );

        for(DownloadVideoInfo info : episodeList) {
            manager.deleteTask(info.getTaskId());
        }
    }
}
