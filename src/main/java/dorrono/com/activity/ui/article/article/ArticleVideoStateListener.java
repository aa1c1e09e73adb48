/*
 * Maps the player's numeric states onto the overlay views of the current article video item, after
 * refreshing the progress time on every change. State 8 shows the error view with a retry message,
 * and 16 and 64 show the loading bar. State 32 or 128 enables rotation and shows the pause or play
 * button, and 256 shows the play button and returns to portrait and mode 1. The views are activity
 * fields that are set to null when the video view detaches, hence the null checks.
 */
package dorrono.com.activity.ui.article.article;

import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dorrono.lib.player.MediaError;
import com.dorrono.lib.view.IVideoStateListener;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

import dorrono.com.activity.R;
import dorrono.com.activity.util.FormatUtils;
import dorrono.com.activity.videoplay.videobean.ProgressiveBean;

class ArticleVideoStateListener implements IVideoStateListener {

    final ArticleDetailActivity activity;

    ArticleVideoStateListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

        // This runs for every state, including states with no case below.
        activity.updateProgressTime();

        switch (newState) {
            case 8:
                if (activity.videoView != null) {
                    activity.videoView.hideController();
                }
                if (activity.errorView != null) {
                    activity.errorView.setVisibility(View.VISIBLE);
                }
                if (activity.loadingBar != null) {
                    activity.loadingBar.setVisibility(View.GONE);
                }
                // Without a MediaError, the error view keeps whatever retry icon and text it
                // already had.
                MediaError mediaError = activity.videoView.getMediaError();
                if (mediaError == null) {
                    return;
                }
                // -4003: playback blocked because the device is not on WiFi
                if (mediaError.getErrorCode() == -4003) {
                    long fileSize = 0;
                    if (activity.progressives != null) {
                        // The size comes from the last progressive entry; with no list, it stays
                        // 0.
                        ProgressiveBean progressiveBean = activity.progressives.get(activity.progressives.size() - 1);
                        if (progressiveBean != null) {
                            String fileSizeString = progressiveBean.getFilesize();
                            if (!TextUtils.isEmpty(fileSizeString) && TextUtils.isDigitsOnly(fileSizeString)) {
                                try {
                                    // isDigitsOnly admits only digit strings, but Long.decode
                                    // reads a leading 0 as octal, so "010" gives 8. A value too
                                    // large for a long throws, is caught, and leaves the size at
                                    // 0.
                                    fileSize = Long.decode(fileSizeString);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    String fileSizeStr = "";
                    // A size of zero falls back to the plain warning text and the retry icon.
                    if (fileSize > 0) {
                        fileSizeStr = FormatUtils.formatFileSize(activity, fileSize);
                    }

                    if (TextUtils.isEmpty(fileSizeStr)) {
                        if (activity.retryImageView != null) {
                            activity.retryImageView.setImageResource(R.mipmap.videodetail_retry);
                        }

                        if (activity.retryTextView != null) {
                            activity.retryTextView.setText("没连WiFi，继续播放将消耗流量");
                        }

                    } else {
                        String videoSize = "继续流量播放消耗约" + fileSizeStr;
                        SpannableString spannableString = new SpannableString(videoSize);
                        // The prefix before the size is nine characters, so the span from 9 to 9
                        // plus its length colors exactly the formatted size. A six-character size
                        // covers 9 to 15.
                        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color
                                .colorButton)),
                                9, fileSizeStr.length() + 9,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (activity.retryImageView != null) {
                            activity.retryImageView.setImageResource(R.drawable.video_lan_play);
                        }

                        if (activity.retryTextView != null) {
                            activity.retryTextView.setText(spannableString);
                        }
                    }


                } else {
                    // Any other error code shows the generic retry icon and message.
                    if (activity.retryImageView != null) {
                        activity.retryImageView.setImageResource(R.mipmap.videodetail_retry);
                    }

                    if (activity.retryTextView != null) {
                        activity.retryTextView.setText("视频错误，点击重试");
                    }
                }

                break;
            case 16:
            case 64:
                // States 16 and 64 hide the center controls and the error view and show only the
                // loading bar.
                if (activity.centerLayout != null) {
                    activity.centerLayout.setVisibility(View.GONE);
                }
                if (activity.loadingBar != null) {
                    activity.loadingBar.setVisibility(View.VISIBLE);
                }
                if (activity.errorView != null) {
                    activity.errorView.setVisibility(View.GONE);
                }
                break;
            case 32:
                // onFullScreenClick checks rotationEnabled, so full screen becomes available once
                // state 32 or 128 is reached.
                activity.rotationEnabled = true;
                if (activity.centerLayout != null) {
                    activity.centerLayout.setVisibility(View.VISIBLE);
                }
                if (activity.playView != null) {
                    activity.playView.setVisibility(View.GONE);
                }
                // State 32 shows pause and hides play; state 128 below does the reverse.
                if (activity.pauseView != null) {
                    activity.pauseView.setVisibility(View.VISIBLE);
                }
                if (activity.loadingBar != null) {
                    activity.loadingBar.setVisibility(View.GONE);
                }
                if (activity.errorView != null) {
                    activity.errorView.setVisibility(View.GONE);
                }
                // Both 32 and 128 call showProgressiveSwitchTip after their views are updated.
                activity.showProgressiveSwitchTip();
                break;
            case 128:
                activity.rotationEnabled = true;
                if (activity.centerLayout != null) {
                    activity.centerLayout.setVisibility(View.VISIBLE);
                }
                if (activity.playView != null) {
                    activity.playView.setVisibility(View.VISIBLE);
                }
                if (activity.pauseView != null) {
                    activity.pauseView.setVisibility(View.GONE);
                }
                if (activity.loadingBar != null) {
                    activity.loadingBar.setVisibility(View.GONE);
                }
                if (activity.errorView != null) {
                    activity.errorView.setVisibility(View.GONE);
                }
                activity.showProgressiveSwitchTip();
                break;
            case 256:
                // The play button is shown in every screen mode. Modes 1 and 2 then restore the
                // poster and hide the time bar, with mode 2 first switching back to mode 1. Mode 3
                // only resets the orientation and the mode.
                VisibilityUtils.setTargetVisibility(activity.pauseView, View.GONE);
                VisibilityUtils.setTargetVisibility(activity.playView, View.VISIBLE);
                switch (activity.playerScreenMode) {
                    case 1:
                        if (activity.posterLayout != null) {
                            activity.posterLayout.setVisibility(View.VISIBLE);
                        }
                        if (activity.timeBar != null) {
                            activity.timeBar.setVisibility(View.GONE);
                        }
                        // Portrait orientation is requested in each of the three modes.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        activity.setScreenMode(1);
                        if (activity.posterLayout != null) {
                            activity.posterLayout.setVisibility(View.VISIBLE);
                        }
                        if (activity.timeBar != null) {
                            activity.timeBar.setVisibility(View.GONE);
                        }
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 3:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activity.setScreenMode(1);
                        break;
                }
                break;
        }
    }

    @Override
    public void onVolumeChanged(int oldVolume, int currentVolume) {

    }
}
