/*
 * Maps share outcomes onto ShareDialog2. A cancel only writes a log line under ShareDialog2.TAG. A
 * failure shows a toast and leaves the dialog open for another try. A success shows a toast and
 * then dismisses the dialog.
 */
package dorrono.com.activity.views;

import app.share.CollectItem;

import com.dorrono.libs.vmshare.share.ShareCallback;

import dorrono.com.activity.util.Logger2;

class ShareDialog2Callback implements ShareCallback {
    final ShareDialog2 dialog;

    ShareDialog2Callback(ShareDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(CollectItem collectItem) {
        Logger2.log(ShareDialog2.TAG, "分享取消");
    }

    @Override
    public void onFail(CollectItem collectItem) {
        dialog.toast("分享失败");
    }

    @Override
    public void onSuccess(CollectItem collectItem) {
        dialog.toast("分享成功");
        dialog.dismiss();
    }
}
