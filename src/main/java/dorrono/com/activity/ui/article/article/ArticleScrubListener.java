package dorrono.com.activity.ui.article.article;

import com.dorrono.lib.view.DorroNoTimeBar;

/**
 * Seeks while the user drags, and keeps the controller up during the drag.
 */
class ArticleScrubListener implements DorroNoTimeBar.OnScrubListener {

    final ArticleDetailActivity activity;

    ArticleScrubListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrubMove(DorroNoTimeBar bar, long position) {
        activity.videoView.seekTo(position);
    }

    @Override
    public void onScrubStart(DorroNoTimeBar bar, long position) {
        if (activity.controllerView != null) {
            // A timeout of 0 keeps the controller showing for the whole drag. It is set back to
            // 5000 ms on stop.
            activity.controllerView.setControllerShowTimeoutMs(0);
            activity.controllerView.show();
        }
    }

    @Override
    public void onScrubStop(DorroNoTimeBar bar, long position, boolean canceled) {
        if (activity.controllerView != null) {
            activity.controllerView.setControllerShowTimeoutMs(5000);
            activity.controllerView.show();
        }
    }
}
