/*
 * Download callback that shows a cached-video toast only when the returned video id matches the
 * vid of the activity's current video; an empty vid or a failure shows nothing.
 */
package dorrono.com.activity.videoplay;

import android.text.TextUtils;

import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.download.DownloadVideoInfo;

class CacheAddedDownloadCallback implements VMDownloadAsyncCallback<DownloadVideoInfo> {
    final VideoDetailActivity activity;

    CacheAddedDownloadCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadVideoInfo result) {
        String vid = activity.videoBean.getVid();
        if (TextUtils.isEmpty(vid)) return;
        //vid和详情中的一样
        if (vid.equals(result.getVideoId())) {
            activity.showToast("已加入缓存列表，非wifi网络已自动暂停下载，可在设置中修改");
        }
    }

    @Override
    public void onFailure(Exception error) {
    }
}
