/*
 * Reacts to the player's control overlay on the article screen. Lock changes pin or release the
 * orientation, and visibility changes either toggle the time bar or toggle immersive mode,
 * depending on activity.playerScreenMode.
 */
package dorrono.com.activity.ui.article.article;

import android.content.pm.ActivityInfo;

import com.dorrono.lib.view.OnControlViewListener;

class ArticleControlViewListener implements OnControlViewListener {

    final ArticleDetailActivity activity;

    ArticleControlViewListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLockStateChange(boolean isLock) {
        // Any queued message 2 is dropped first. Locking therefore cancels it, and unlocking
        // re-posts it once, 1500 ms later.
        activity.mHandler.removeMessages(2);
        if (isLock) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            activity.mHandler.sendEmptyMessageDelayed(2, 1500L);
        }
    }

    @Override
    public void onVisibilityChange(boolean show) {
        switch (activity.playerScreenMode) {
            case 1:
                if (show) {
                    activity.showTimeBar();
                } else {
                    activity.hideTimeBar();
                }
                break;
            case 2:
            case 3:
                // Both immersive flags get the inverse of show.
                activity.ui.changeImmersiveState(!show, !show);
                break;
        }
    }
}
