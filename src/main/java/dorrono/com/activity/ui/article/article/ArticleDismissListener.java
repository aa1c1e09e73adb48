/*
 * When the popup closes and a video view is bound, shows the controller again with a 5000 ms hide
 * timeout.
 */
package dorrono.com.activity.ui.article.article;

import android.widget.PopupWindow;

class ArticleDismissListener implements PopupWindow.OnDismissListener {

    final ArticleDetailActivity activity;

    ArticleDismissListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        if (activity.videoView != null) {
            activity.videoView.setControllerShowTimeoutMs(5000);
            activity.videoView.showController();
        }
    }
}
