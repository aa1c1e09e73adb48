/*
 * Drives playback for video items inside the article list. A play click stops the current item and
 * resets the activity's rotation and screen-mode state. It then binds the clicked holder, picks
 * the first progressive stream and starts it from any saved position. Detaching the video view
 * releases the player and clears the view references held on the activity.
 */
package dorrono.com.activity.ui.article.article;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorrono.lib.player.VideoViewDataSource;

import dorrono.com.activity.ui.WebViewActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.TitanManager;
import dorrono.com.activity.videoplay.videobean.VideoBean;

/**
 * Handles clicks from video items in the article. Only one item plays at a time, tracked by
 * activity.videoPosition, where -1 means none.
 */
class ArticleDetailVideoListener implements ArticleDetailAdapter.OnArticleDetailVideoListener {

    final ArticleDetailActivity activity;

    ArticleDetailVideoListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick(final ArticleDetailAdapter.VideoViewHolder holder, final VideoBean videoBean) {
        activity.onBackPressed();
    }

    @Override
    public void onFullScreenClick(ArticleDetailAdapter.VideoViewHolder holder, final VideoBean videoBean) {
        // Full screen is ignored until rotationEnabled is set by ArticleVideoStateListener or the
        // video size is known. Portrait videos switch to screen mode 2 without rotating; others
        // request landscape and post message 2 after 3000 ms.
        if (activity.rotationEnabled || activity.videoSizeReceived) {
            if (activity.isPortraitVideo) {
                activity.setScreenMode(2);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                activity.mHandler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    }

    @Override
    public void onGoWebClick(ArticleDetailAdapter.VideoViewHolder holder, final VideoBean videoBean) {
        if (videoBean == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("URL_KEY", videoBean.getSource_link());
        ActivityUtil.next(activity, WebViewActivity.class, bundle, 33);
    }

    @Override
    public void onPlayClick(ArticleDetailAdapter.VideoViewHolder holder, final VideoBean videoBean) {
        if (activity.videoPosition != -1) {
            // same item clicked again: just resume it
            if (activity.videoPosition == holder.getAdapterPosition()) {
                activity.timeBar.setVisibility(View.VISIBLE);
                activity.posterLayout.setVisibility(View.GONE);
                activity.videoView.play();
                activity.mHandler.sendEmptyMessage(2);
                return;
            }

            // A different item was playing. Its position is saved and its player and time bar are
            // detached, leaving that item showing its poster.
            activity.savePlayPosition();
            activity.player.stopPlayback();

            if (activity.videoView != null) {
                activity.videoView.setPlayer(null);
            }
            if (activity.timeBar != null) {
                activity.timeBar.setVisibility(View.GONE);
                activity.timeBar.setListener(null);
            }
            if (activity.posterLayout != null) {
                activity.posterLayout.setVisibility(View.VISIBLE);
            }
        }
        // These flags are cleared for every new item. Full screen stays disabled until the new
        // video reaches a state that re-enables rotation, and the screen mode restarts at 1.
        activity.rotationEnabled = false;
        activity.videoSizeReceived = false;
        activity.playerScreenMode = 1;

        activity.bindVideoHolder(holder);

        // Without any progressive stream, the holder is still bound but nothing plays.
        if (videoBean != null && videoBean.getProgressive() != null && videoBean.getProgressive().size() > 0) {
            activity.video = videoBean;

            activity.progressives = videoBean.getProgressive();

            if (activity.progressives != null && activity.progressives.size() > 0) {
                // The first stream is the default; ArticleEpisodeClickListener can later change
                // progressiveIndex.
                activity.currentProgressive = activity.progressives.get(0);
                activity.progressiveIndex = 0;
            }

            if (activity.currentProgressive != null) {
                // The stream URL passes through TitanManager.accelerateUrl before it is parsed
                // into a Uri.
                activity.videoView.setMediaDataSource(new VideoViewDataSource(Uri.parse(TitanManager.getInstance().accelerateUrl(activity.currentProgressive.getUrl()))));
            }

            // A saved position of 0 is not sought, so that video starts from the beginning.
            if (activity.playPositions.containsKey(videoBean.getVid())) {
                long recordPos = activity.playPositions.get(videoBean.getVid());
                if (recordPos != 0) {
                    activity.videoView.seekTo(recordPos);
                }
            }

            activity.videoView.play();
        }
        // Message 2 is posted whether or not playback started.
        activity.mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onRetryClick(ArticleDetailAdapter.VideoViewHolder holder, final VideoBean videoBean) {
        activity.retryPlay();
    }

    @Override
    public void onVideoViewDetachedFromWindow() {
        activity.savePlayPosition();
        activity.player.stopPlayback();
        activity.mHandler.removeMessages(1);
        if (activity.videoView != null) {
            activity.videoView.setPlayer(null);
            activity.videoView.setControllerListener(null);
            activity.videoView = null;
        }
        if (activity.posterLayout != null) {
            activity.posterLayout.setVisibility(View.VISIBLE);
            activity.posterLayout = null;
        }

        if (activity.timeBar != null) {
            activity.timeBar.setVisibility(View.GONE);
            activity.timeBar.setListener(null);
            activity.timeBar = null;
        }

        activity.pauseView = null;
        activity.playView = null;
        activity.centerLayout = null;
        activity.posterLayout = null;
        activity.retryTextView = null;
        activity.retryImageView = null;
        activity.errorView = null;
        activity.loadingBar = null;
        // Resetting to -1 makes the next play click skip the stop-and-reset branch and bind fresh.
        activity.videoPosition = -1;

    }
}
