/*
 * Passes the loaded series list, together with the refresh flag given at construction, to
 * DownloadSeriesListActivity.onItemsLoaded; on failure it only ends refreshLayout's loading state.
 */
package dorrono.com.activity.ui.download2;

import java.util.List;

import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadAsyncCallback;

class SeriesListLoadCallback implements VMDownloadAsyncCallback<List<DownloadVideoInfo>> {

    final DownloadSeriesListActivity activity;
    final boolean refresh;

    SeriesListLoadCallback(DownloadSeriesListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(List<DownloadVideoInfo> data) {
        activity.onItemsLoaded(refresh, data);
    }

    @Override
    public void onFailure(Exception e) {
        activity.refreshLayout.finishLoading();
    }
}
