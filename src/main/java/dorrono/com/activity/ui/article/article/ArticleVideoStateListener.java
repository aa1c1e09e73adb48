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

/**
 * Moves the activity's player overlays to match each player state. It always refreshes the
 * activity's state first.
 */
class ArticleVideoStateListener implements IVideoStateListener {

    final ArticleDetailActivity activity;

    ArticleVideoStateListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

        activity.refreshVideoState();

        switch (newState) {
            // In this state the error layout replaces the controller and the loading view.
            case 8:
                if (activity.controllerView != null) {
                    activity.controllerView.hide();
                }
                if (activity.errorLayout != null) {
                    activity.errorLayout.setVisibility(View.VISIBLE);
                }
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                MediaError mediaError = activity.videoView.getMediaError();
                if (mediaError == null) {
                    return;
                }
                // -4003: playback blocked because the device is not on WiFi
                if (mediaError.getErrorCode() == -4003) {
                    long fileSize = 0;
                    if (activity.progressiveList != null) {
                        // The size is taken from the last entry of the quality list.
                        ProgressiveBean progressiveBean = activity.progressiveList.get(activity.progressiveList.size() - 1);
                        if (progressiveBean != null) {
                            String fileSizeString = progressiveBean.getFilesize();
                            // The digits-only check keeps the decode below from reading prefixes
                            // such as 0x. A leading 0 is still read as octal by Long.decode.
                            if (!TextUtils.isEmpty(fileSizeString) && TextUtils.isDigitsOnly(fileSizeString)) {
                                try {
                                    fileSize = Long.decode(fileSizeString);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    String fileSizeStr = "";
                    // With no usable size, the message falls back to the generic text without a
                    // size.
                    if (fileSize > 0) {
                        fileSizeStr = FormatUtils.formatFileSize(activity, fileSize);
                    }

                    if (TextUtils.isEmpty(fileSizeStr)) {
                        if (activity.errorIcon != null) {
                            activity.errorIcon.setImageResource(R.mipmap.videodetail_retry);
                        }

                        if (activity.errorText != null) {
                            activity.errorText.setText("没连WiFi，继续播放将消耗流量");
                        }

                    } else {
                        String videoSize = "继续流量播放消耗约" + fileSizeStr;
                        SpannableString spannableString = new SpannableString(videoSize);
                        // Span start 9 is the character length of the fixed prefix. The coloured
                        // range covers exactly the formatted size.
                        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color
                                .colorButton)),
                                9, fileSizeStr.length() + 9,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (activity.errorIcon != null) {
                            activity.errorIcon.setImageResource(R.drawable.video_lan_play);
                        }

                        if (activity.errorText != null) {
                            activity.errorText.setText(spannableString);
                        }
                    }


                } else {
                    if (activity.errorIcon != null) {
                        activity.errorIcon.setImageResource(R.mipmap.videodetail_retry);
                    }

                    if (activity.errorText != null) {
                        activity.errorText.setText("视频错误，点击重试");
                    }
                }

                break;
            // Both states show the loading indicator and hide the controls and the error layout.
            case 16:
            case 64:
                if (activity.controlLayout != null) {
                    activity.controlLayout.setVisibility(View.GONE);
                }
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
                if (activity.errorLayout != null) {
                    activity.errorLayout.setVisibility(View.GONE);
                }
                break;
            // The player is ready; the pause button is shown and the play button hidden.
            case 32:
                activity.isVideoReady = true;
                if (activity.controlLayout != null) {
                    activity.controlLayout.setVisibility(View.VISIBLE);
                }
                if (activity.playButton != null) {
                    activity.playButton.setVisibility(View.GONE);
                }
                if (activity.pauseButton != null) {
                    activity.pauseButton.setVisibility(View.VISIBLE);
                }
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                if (activity.errorLayout != null) {
                    activity.errorLayout.setVisibility(View.GONE);
                }
                activity.updatePlayControls();
                break;
            // The mirror of 32: the player is ready, and the play button is shown instead of
            // pause.
            case 128:
                activity.isVideoReady = true;
                if (activity.controlLayout != null) {
                    activity.controlLayout.setVisibility(View.VISIBLE);
                }
                if (activity.playButton != null) {
                    activity.playButton.setVisibility(View.VISIBLE);
                }
                if (activity.pauseButton != null) {
                    activity.pauseButton.setVisibility(View.GONE);
                }
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                if (activity.errorLayout != null) {
                    activity.errorLayout.setVisibility(View.GONE);
                }
                activity.updatePlayControls();
                break;
            // Leaving each screen mode ends back in portrait. Modes 2 and 3 also reset the
            // full-screen mode to 1.
            case 256:
                VisibilityUtils.setTargetVisibility(activity.pauseButton, View.GONE);
                VisibilityUtils.setTargetVisibility(activity.playButton, View.VISIBLE);
                // Only mode 1 and mode 2 restore the cover and hide the player. Mode 3 only
                // changes orientation and mode.
                switch (activity.screenMode) {
                    case 1:
                        if (activity.coverView != null) {
                            activity.coverView.setVisibility(View.VISIBLE);
                        }
                        if (activity.playerLayout != null) {
                            activity.playerLayout.setVisibility(View.GONE);
                        }
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        activity.setFullScreen(1);
                        if (activity.coverView != null) {
                            activity.coverView.setVisibility(View.VISIBLE);
                        }
                        if (activity.playerLayout != null) {
                            activity.playerLayout.setVisibility(View.GONE);
                        }
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 3:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activity.setFullScreen(1);
                        break;
                }
                break;
        }
    }

    @Override
    public void onVolumeChanged(int oldVolume, int currentVolume) {

    }
}
