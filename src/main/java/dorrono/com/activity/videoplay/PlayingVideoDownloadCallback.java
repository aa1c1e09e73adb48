/*
 * Download lookup callback. When the task's video id equals the vid of the activity's current
 * video, the activity starts observing that download's state. An empty vid ignores the result, and
 * a failure only writes a log message.
 */
package dorrono.com.activity.videoplay;

import android.text.TextUtils;

import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.util.Logger2;

class PlayingVideoDownloadCallback implements VMDownloadAsyncCallback<DownloadVideoInfo> {
    final VideoDetailActivity activity;

    PlayingVideoDownloadCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadVideoInfo result) {
        String vid = activity.videoBean.getVid();
        if (TextUtils.isEmpty(vid)) return;
        //vid和详情中的一样
        if (vid.equals(result.getVideoId())) {
            activity.observeDownloadState(result.getVideoId());
        }
    }

    @Override
    public void onFailure(Exception error) {
        Logger2.log("任务未找到");
    }
}
