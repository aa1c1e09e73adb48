/*
 * Updates or removes one series row in DownloadCompleteActivity after a lookup for that series. On
 * success the fresh count, read flag and complete order are copied into the first item with the
 * same series id. On failure the item with the stored series id is removed. Both paths notify the
 * adapter for that row.
 */
package dorrono.com.activity.ui.download2;

import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.ui.download2.adapter.DownloadCompleteAdapter;

class ItemRefreshCallback implements VMDownloadAsyncCallback<DownloadVideoInfo> {

    final DownloadCompleteActivity activity;
    final String seriesId;

    ItemRefreshCallback(DownloadCompleteActivity activity, String seriesId) {
        this.activity = activity;
        this.seriesId = seriesId;
    }

    @Override
    public void onSuccess(DownloadVideoInfo data) {
        int count = activity.items.size();
        for (int i = 0; i < count; i++) {
            DownloadVideoInfo item = activity.items.get(i);
            // Matching uses the series id of the returned data, and only the first match is
            // changed because of the break below.
            if (data.getSeriesId().equals(item.getSeriesId())) {
                item.setSeriesCount(data.getSeriesCount());
                item.setRead(data.isRead());
                item.setCompleteOrder(data.getCompleteOrder());
                int position = i;
                // While the adapter shows a header at position 0, list index 2 becomes adapter
                // position 3.
                if (((DownloadCompleteAdapter) activity.adapter).hasHeader()) {
                    position++;
                }
                ((DownloadCompleteAdapter) activity.adapter).notifyItemChanged(position);
                break;
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        int count = activity.items.size();
        for (int i = 0; i < count; i++) {
            DownloadVideoInfo item = activity.items.get(i);
            // On failure the fresh data is missing, so the stored series id is compared against
            // series ids and that row is removed.
            if (seriesId.equals(item.getSeriesId())) {
                // The item leaves the list before notifyItemRemoved, so the adapter's count
                // already matches when the removal is reported.
                activity.items.remove(i);
                int position = i;
                if (((DownloadCompleteAdapter) activity.adapter).hasHeader()) {
                    position++;
                }
                ((DownloadCompleteAdapter) activity.adapter).notifyItemRemoved(position);
                break;
            }
        }

    }
}
