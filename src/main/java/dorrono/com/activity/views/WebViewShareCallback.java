/*
 * Reports share outcomes for WebViewShareDialog as short toasts, using the dialog's context. A
 * cancel shows nothing. Unlike ShareDialog2Callback, a success does not dismiss anything, because
 * onClick already closes the dialog.
 */
package dorrono.com.activity.views;

import android.widget.Toast;

import app.share.CollectItem;

import com.dorrono.libs.vmshare.share.ShareCallback;

class WebViewShareCallback implements ShareCallback {
    final WebViewShareDialog dialog;

    WebViewShareCallback(WebViewShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(CollectItem collectItem) {
    }

    @Override
    public void onFail(CollectItem collectItem) {
        Toast.makeText(dialog.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(CollectItem collectItem) {
        Toast.makeText(dialog.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }
}
