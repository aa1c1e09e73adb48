/*
 * Lets the user seek the bound video by dragging the time bar. Each move seeks. The controller
 * timeout is set to 0 when a drag starts and back to 5000 ms when it stops, canceled or not.
 */
package dorrono.com.activity.ui.article.article;

import com.dorrono.lib.view.DorroNoTimeBar;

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
        if (activity.videoView != null) {
            activity.videoView.setControllerShowTimeoutMs(0);
            activity.videoView.showController();
        }
    }

    @Override
    public void onScrubStop(DorroNoTimeBar bar, long position, boolean canceled) {
        if (activity.videoView != null) {
            activity.videoView.setControllerShowTimeoutMs(5000);
            activity.videoView.showController();
        }
    }
}
