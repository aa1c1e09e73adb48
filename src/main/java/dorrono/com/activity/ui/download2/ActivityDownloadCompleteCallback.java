/*
 * Relays the result of a download-manager query to the completed-downloads screen. A found item is
 * handed to the adapter as caching info, and a failure logs its message and clears that info.
 */
package dorrono.com.activity.ui.download2;

import dorrono.com.activity.download.DownloadItem;
import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.util.Logger2;

class ActivityDownloadCompleteCallback implements VMDownloadAsyncCallback<DownloadItem> {

        final DownloadCompleteActivity activity;

        ActivityDownloadCompleteCallback(DownloadCompleteActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onSuccess(DownloadItem item) {
            activity.adapter.setCachingInfo(item);
        }

        @Override
        public void onFailure(Exception e) {
            Logger2.debug(BaseDownloadActivity.TAG, "e : " + e.getMessage());
            activity.adapter.clearCachingInfo();
        }
    }
