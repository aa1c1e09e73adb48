/*
 * Share result callback that shows a success or failure toast through the activity for any
 * platform and does nothing when the share is cancelled.
 */
package dorrono.com.activity.videoplay;

import app.share.CollectItem;

import com.dorrono.libs.vmshare.share.ShareCallback;

class ShareResultCallback implements ShareCallback {
    final VideoDetailActivity activity;

    ShareResultCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CollectItem platform) {
        activity.showToast("分享成功");
    }

    @Override
    public void onFail(CollectItem platform) {
        activity.showToast("分享失败");
    }

    @Override
    public void onCancel(CollectItem platform) {

    }
}
