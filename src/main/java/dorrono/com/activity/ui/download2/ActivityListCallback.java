/*
 * Receives one page of download records for the completed-downloads screen. It switches between
 * the empty view and the list, then passes the page to the activity's shared paging logic.
 */
package dorrono.com.activity.ui.download2;

import android.view.View;

import java.util.List;

import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadAsyncCallback;

class ActivityListCallback implements VMDownloadAsyncCallback<List<DownloadVideoInfo>> {

        final DownloadCompleteActivity activity;
        final boolean isRefresh;

        ActivityListCallback(DownloadCompleteActivity activity, boolean isRefresh) {
            this.activity = activity;
            this.isRefresh = isRefresh;
        }

        @Override
        public void onSuccess(List<DownloadVideoInfo> items) {
            // The empty view appears only on a refresh that returned nothing while the adapter has
            // no header row. A load-more page with zero items leaves the list visible.
            if (isRefresh && items.size() <= 0 && !activity.adapter.hasHeader()) {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.refreshLayout.setVisibility(View.GONE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
                activity.refreshLayout.setVisibility(View.VISIBLE);
            }
            activity.onItemsLoaded(isRefresh, items);
        }

        @Override
        public void onFailure(Exception e) {
        }
    }
