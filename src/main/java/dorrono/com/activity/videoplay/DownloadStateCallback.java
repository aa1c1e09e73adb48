/*
 * Maps a download lookup to the activity's download state: state 1 becomes 2, any other state
 * becomes 1, and a failed lookup becomes 0.
 */
package dorrono.com.activity.videoplay;

import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.download.DownloadVideoInfo;

class DownloadStateCallback implements VMDownloadAsyncCallback<DownloadVideoInfo> {
    final VideoDetailActivity activity;

    DownloadStateCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadVideoInfo result) {
        activity.refreshDownloadState(result.getState() == 1 ? 2 : 1);
    }

    @Override
    public void onFailure(Exception error) {
        activity.refreshDownloadState(0);
    }
}
