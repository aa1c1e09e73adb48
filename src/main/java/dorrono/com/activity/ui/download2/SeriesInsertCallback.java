/*
 * Inserts a newly reported series item into DownloadSeriesListActivity's list at the position
 * findInsertPosition picks, then notifies the adapter; failures are only logged.
 */
package dorrono.com.activity.ui.download2;

import java.util.List;

import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.util.Logger2;

class SeriesInsertCallback implements VMDownloadAsyncCallback<DownloadVideoInfo> {

    final DownloadSeriesListActivity activity;

    SeriesInsertCallback(DownloadSeriesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadVideoInfo data) {
        // Only items with movie type 2 are inserted; any other type is ignored.
        if (data.getMovieType() != 2) {
            return;
        }

        List<DownloadVideoInfo> items = activity.items;
        // The search range covers the whole list, from 0 to the last index; for an empty list that
        // range is 0 to -1.
        int index = activity.findInsertPosition(items, 0, items.size() - 1, data);
        activity.items.add(index, data);
        activity.adapter.notifyItemInserted(index);
    }

    @Override
    public void onFailure(Exception e) {
        Logger2.debug(DownloadSeriesListActivity.TAG, "e : " + e.getMessage());
    }
}
