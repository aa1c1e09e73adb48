/*
 * Handles the result of loading the downloading list for DownloadingActivity. On success it resets
 * startedCount when refreshing, starts the listed tasks and passes the list to onItemsLoaded; on
 * failure it only ends refreshLayout's loading state.
 */
package dorrono.com.activity.ui.download2;

import java.util.List;

import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadAsyncCallback;

class DownloadingLoadCallback implements VMDownloadAsyncCallback<List<DownloadVideoInfo>> {

    final DownloadingActivity activity;
    final boolean refresh;

    DownloadingLoadCallback(DownloadingActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(List<DownloadVideoInfo> data) {
        if (refresh) {
            activity.startedCount = 0;
        }
        activity.startAllTasks(data);
        activity.onItemsLoaded(refresh, data);
    }

    @Override
    public void onFailure(Exception e) {
        activity.refreshLayout.finishLoading();
    }


}
