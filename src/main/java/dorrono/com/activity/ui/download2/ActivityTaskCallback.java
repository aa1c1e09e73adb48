/*
 * Merges one newly finished task into the completed list and then requeries caching info. For
 * movie type 2, an existing row with the same series id is updated in place, and only a series
 * with no row gets a new row at the top.
 */
package dorrono.com.activity.ui.download2;

import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.util.Logger2;

class ActivityTaskCallback implements VMDownloadAsyncCallback<DownloadVideoInfo> {
    final DownloadCompleteActivity activity;

    ActivityTaskCallback(DownloadCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadVideoInfo item) {
        if (item.getMovieType() == 2) {
            boolean needAddNew = true;
            for (int i = 0, size = activity.items.size(); i < size; i++) {
                DownloadVideoInfo info = activity.items.get(i);
                if (item.getSeriesId().equals(info.getSeriesId())) {
                    info.incrementSeriesCount();
                    // The merged row stays read only if both it and the incoming item are read.
                    info.setRead(item.isRead() && info.isRead());
                    // Adapter positions shift by one when a header occupies position 0; for
                    // example, list index 3 becomes adapter position 4.
                    activity.adapter.notifyItemChanged(activity.adapter.hasHeader() ? i + 1 : i);
                    needAddNew = false;
                    break;
                }
            }
            if (needAddNew) {
                activity.items.add(0, item);
                activity.adapter.notifyItemInserted(activity.adapter.hasHeader() ? 1 : 0);
            }
        } else {
            activity.items.add(0, item);
            activity.adapter.notifyItemInserted(activity.adapter.hasHeader() ? 1 : 0);
        }
        activity.loadCompleteList();
    }

    @Override
    public void onFailure(Exception e) {
        Logger2.debug(BaseDownloadActivity.TAG, "e ：" + e.getMessage());
    }
}
