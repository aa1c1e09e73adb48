/*
 * Drives the on-screen controls of a video player screen: the constructor finds the control views
 * under the given root layout and wires seek and click listeners, and setPlayer then registers
 * this object as the player's brightness, volume, tap, seek, state, error and scroll listener. A
 * single Handler runs the timed work: SHOW_PROGRESS refreshes the seek bar and time labels once a
 * second while the action layer is shown and the player is playing, and each *_FADE_OUT message
 * hides one overlay after its timeout. The flags isActionLayerShow, isLocked, isPortraint and
 * mDragging decide what each callback may do, and the activity's playerState and isShowShare
 * fields are read and written from here as well. setPlayer has to run before most features act,
 * because nearly every path returns early while the player is null.
 */
package dorrono.com.activity.ui.video;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrono.android.lib.player.AbstractPlayer;
import com.dorrono.android.lib.player.LockableMagicPlayer;
import com.dorrono.android.lib.player.PlayerException;
import com.dorrono.android.lib.player.listener.OnBrightnessSlideListener;
import com.dorrono.android.lib.player.listener.OnScrollTypeListener;
import com.dorrono.android.lib.player.listener.OnSeekSlideListener;
import com.dorrono.android.lib.player.listener.OnStateChangedListener;
import com.dorrono.android.lib.player.listener.OnVideoPlayErrorListener;
import com.dorrono.android.lib.player.listener.OnVideoViewDoubleTapListener;
import com.dorrono.android.lib.player.listener.OnVideoViewSingleTapListener;
import com.dorrono.android.lib.player.listener.OnVolumeSlideListener;

import java.util.Formatter;
import java.util.Locale;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.ui.WebViewActivity;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.NetworkUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;

/**
 * One instance serves every listener interface and all control clicks, so all callbacks share the
 * same flags and the same Handler queue.
 */
public class ControlViewHelper implements OnVideoViewSingleTapListener, OnVideoViewDoubleTapListener,
        OnSeekSlideListener, OnBrightnessSlideListener, OnVolumeSlideListener,
        OnStateChangedListener, OnVideoPlayErrorListener, View.OnClickListener, OnScrollTypeListener {
    private static final String TAG = ControlViewHelper.class.getSimpleName();
    /**
     * Host activity; its playerState, isShowShare and eventTag fields are read and written
     * directly, and it is used for statistics, rotation control and starting playback.
     */
    private final MyVideoPlayActivity mActivity;

    private View mLanActionContainerView;
    private View mActionContainerView;

    private TextView mCurrentTime;
    private TextView mDurationTime;
    private SeekBar mSeekBar;
    private ImageView mPlayOrPauseImageView;
    private final ImageView mLockImage;
    private ImageView mVolumeImageView;
    private ImageView mBritImageView;
    private final ImageView mVideoplaySwitch;
    private final View mLanHeaderView;
    private final View mLanFooterView;
    private final View mTryHeaderView;
    private final View mGoWebView;
    public final View mGoTryView;
    private View mLoadingView;
    private final View mVolumeWrapView;
    private final View mBritWrapView;
    private final View mSpeedView;
    private final View mShareWrapView;
    private final TextView mGoWebTextView;
    private final TextView mSpeedTextView;
    private final TextView mSpeedText1View;
    private final ImageView mSpeedImageView;
    private final TextView tv_go_web;

    /**
     * Reused by stringForTime; the builder is cleared before each format because Formatter appends
     * to it.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * Largest playback position in ms seen by setProgress; it only grows, because Math.max keeps
     * the older value when the user seeks backwards.
     */
    private long maxProgress;
    /**
     * Handler message codes; each fade-out code hides one overlay when its delayed message
     * arrives.
     */
    private static final int ACTION_LAYER_FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int VOLUME_LAYER_FADE_OUT = 3;
    private static final int BRIT_LAYER_FADE_OUT = 4;
    private static final int SPEED_LAYER_FADE_OUT = 5;
    /**
     * Auto-hide delay in ms for the action layer; SHOW_TIME_SHORT is the delay used by the volume
     * and brightness overlays.
     */
    public static final int SHOW_TIME = 5000;
    public static final int SHOW_TIME_SHORT = 1000;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, setProgress does
     * nothing and state changes leave the loading view alone.
     */
    private boolean mDragging;
    private AbstractPlayer mPlayer;
    private boolean isActionLayerShow;
    private final RelativeLayout mRootView;
    /**
     * Set by swapScreenOrientation; it picks the full-screen icon, the header visibility and
     * whether the header is animated.
     */
    private boolean isPortraint = true;
    /**
     * Toggled only by the lock image; while true, gestures and every click except the lock image
     * are ignored.
     */
    private boolean isLocked = false;
    /**
     * Set by onError when the error may be shown, and cleared again by setPlayer.
     */
    public boolean isError = false;

    /**
     * Value of mActivity.playerState captured when the share panel opens; hiding the panel
     * restarts playback only if it was 1002.
     */
    private int lastPlayerState;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs this
     * helper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_LAYER_FADE_OUT:
                    hideActionLayer();
                    break;
                case SHOW_PROGRESS:
                    if (mPlayer == null) break;
                    setProgress();
                    // The refresh loop reschedules itself only while none of these conditions has
                    // failed; once one fails the chain stops until showActionLayer or
                    // onStopTrackingTouch sends SHOW_PROGRESS again.
                    if (!mDragging && isActionLayerShow && mPlayer.isPlaying()) {
                        Message message = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(message, 1000);
                    }
                    break;
                case VOLUME_LAYER_FADE_OUT:
                    hideVolumeOrBritLayer(0);
                    break;
                case BRIT_LAYER_FADE_OUT:
                    hideVolumeOrBritLayer(1);
                    break;
                case SPEED_LAYER_FADE_OUT:
                    hideSpeedLayer();
                    break;
            }
        }
    };


    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };

    /**
     * Hides the share panel through showShareView(false), which may resume playback, forces
     * portrait if the activity state is 1003, and logs a statistics event.
     */
    public void closeShareView() {

        Logger2.info(TAG, "closeShareView...................");
        mActivity.isShowShare = false;
        showShareView(false);
        if (mActivity.playerState == 1003) {
            mActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The event name depends on which activity subclass hosts the player, with the third name
        // as the fallback for any other host.
        String stat;
        if (mActivity instanceof BackDetailActivity){
            stat = "BackStagPlayer_closeSharePanelend";
        }else if(mActivity instanceof MovieDetailActivity){
            stat = "MoviePlayer_closeSharePanelend";
        }else{
            stat = "SeriesPlayer_closeSharePanelend";
        }
        MyApplication.getInstance().clickStatistics(mActivity,stat);
    }

    /**
     * Set by showGoWebPage and passed under "URL_KEY" when the goWeb button is tapped.
     */
    private String mWebUrl;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // Stops the refresh loop and the pending auto-hide so neither moves the thumb or hides
            // the controls during the drag.
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.removeMessages(ACTION_LAYER_FADE_OUT);
            mActivity.clickStatistics(mActivity.eventTag + "DragProgressBar");
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Changes made by setProgress arrive with fromuser false and must not seek, otherwise
            // every refresh would restart playback at the current spot.
            if (!fromuser || (mPlayer == null)) return;
            long duration = mPlayer.getDuration();
            // The bar is treated as per-mille of the duration, the same scale setProgress uses;
            // for example a duration of 120000 ms and progress 250 give 30000 ms.
            long newposition = (duration * progress) / 1000L;
            // Seeks on every change during the drag, not only when the touch ends.
            mPlayer.seek(newposition);
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // mDragging must be cleared before setProgress, because setProgress returns early
            // while it is true.
            mDragging = false;
            setProgress();
            updatePausePlay();
            // Re-arms the auto-hide and restarts the refresh loop that onStartTrackingTouch
            // stopped.
            mHandler.sendEmptyMessageDelayed(ACTION_LAYER_FADE_OUT, SHOW_TIME);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            mActivity.startPlay();
        }
    };

    /**
     * Every view is looked up once here; the final fields are never reassigned, so the root layout
     * must already contain all of these ids.
     */
    public ControlViewHelper(RelativeLayout rootView, MyVideoPlayActivity activity) {
        mActivity = activity;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mRootView = rootView;
        mActionContainerView = rootView.findViewById(R.id.actionLayer);
        mCurrentTime = (TextView) rootView.findViewById(R.id.videoCurrentTime);
        mDurationTime = (TextView) rootView.findViewById(R.id.videoAllTime);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.videoSeekBar);
        mPlayOrPauseImageView = (ImageView) rootView.findViewById(R.id.videoPlayState);
        mLockImage = (ImageView) rootView.findViewById(R.id.playerLock);
        mVolumeImageView = (ImageView) rootView.findViewById(R.id.volumeProgress);
        mBritImageView = (ImageView) rootView.findViewById(R.id.britProgress);
        mVideoplaySwitch = (ImageView) rootView.findViewById(R.id.videoFull);
        mLanHeaderView = rootView.findViewById(R.id.lanHeader);
        mLanFooterView = rootView.findViewById(R.id.lanFooter);
        mTryHeaderView = rootView.findViewById(R.id.tryHeader);
        mGoWebView = rootView.findViewById(R.id.goWebWrap);
        mGoTryView = rootView.findViewById(R.id.goTryWrap);
        mLoadingView = rootView.findViewById(R.id.videoLoading);
        mVolumeWrapView = rootView.findViewById(R.id.volumeWrap);
        mBritWrapView = rootView.findViewById(R.id.britWrap);
        mSpeedView = rootView.findViewById(R.id.speed);
        mShareWrapView = rootView.findViewById(R.id.shareWrap);
        // These ids are looked up inside their sub-containers rather than the root.
        mGoWebTextView = (TextView) mGoWebView.findViewById(R.id.goWebText);
        mSpeedTextView = (TextView) mSpeedView.findViewById(R.id.speedText);
        mSpeedText1View = (TextView) mSpeedView.findViewById(R.id.speedText1);
        mSpeedImageView = (ImageView) mSpeedView.findViewById(R.id.speedImage);
        tv_go_web = (TextView) mGoWebView.findViewById(R.id.goWeb);

        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mPlayOrPauseImageView.setOnClickListener(mPauseListener);
        mActionContainerView.findViewById(R.id.lanShare).setOnClickListener(this);
        mShareWrapView.findViewById(R.id.playerShareClose).setOnClickListener(this);
        mShareWrapView.findViewById(R.id.playerShareMoment).setOnClickListener(this);
        mShareWrapView.findViewById(R.id.playerShareWechat).setOnClickListener(this);
        mShareWrapView.findViewById(R.id.playerShareSina).setOnClickListener(this);
        mShareWrapView.findViewById(R.id.playerShareQQ).setOnClickListener(this);
        mShareWrapView.findViewById(R.id.playerShareQzone).setOnClickListener(this);
        mGoWebView.findViewById(R.id.goWeb).setOnClickListener(this);
        mGoTryView.findViewById(R.id.goTry).setOnClickListener(this);
        mLockImage.setOnClickListener(this);
        // A tap on the panel backdrop closes it; the share buttons inside it are routed to onClick
        // instead.
        mShareWrapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShareView();
            }
        });
    }

    /**
     * The argument must be non-null because its listener setters are called at once; a later call
     * moves all callbacks to the new player and clears isError.
     */
    public void setPlayer(AbstractPlayer mediaController) {
        mPlayer = mediaController;
        mPlayer.setBrightnessSlideListener(this);
        mPlayer.setVolumeSlideListener(this);
        mPlayer.setSurfaceViewDoubleTapListener(this);
        mPlayer.setSurfaceViewSingleTapListener(this);
        mPlayer.setSeekSlideListener(this);
        mPlayer.setStateChangedListener(this);
        mPlayer.setVideoPlayErrorListener(this);
        mPlayer.setScrollTypeListener(this);
        isError = false;
    }

    /**
     * Hides the action layer first because its icon and header visibility are chosen only when
     * showActionLayer runs, so the next show uses the new orientation.
     */
    public void swapScreenOrientation(int newOrientation) {
        isPortraint = newOrientation == Configuration.ORIENTATION_PORTRAIT;
        hideActionLayer();
        if (isPortraint) {
            mTryHeaderView.setVisibility(View.GONE);
            mLockImage.setVisibility(View.GONE);
        } else {
            mTryHeaderView.setVisibility(View.VISIBLE);
            mLockImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel opens only when a player is set and show is true; any other call runs the close
     * branch, which restores rotation and resumes playback if the saved state was 1002.
     */
    public void showShareView(boolean show) {
        Logger2.info(TAG, "showShareView : " + show);

        if (mPlayer != null && show) {
            // Saved before pausePlayer, which changes playerState to 1001 when the player is
            // playing.
            lastPlayerState = mActivity.playerState;
            mActivity.isShowShare = true;
            mShareWrapView.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(mShareWrapView, "alpha", 0f, 1f);
            objectAnimator.setDuration(800);
            objectAnimator.start();
            mActivity.closeRotation();
            pausePlayer();
        } else {
            mActivity.openRotation();
            mActivity.isShowShare = false;
            mShareWrapView.setVisibility(View.GONE);
            if (lastPlayerState == 1002) {
                mActivity.startPlay();
            }
        }
    }

    /**
     * timeout -1 keeps the layer up by cancelling any pending fade, 0 leaves a pending fade as it
     * is, and a positive value replaces it with one after that many ms; a call while the layer is
     * already shown returns early and does not restart the timer.
     */
    public void showActionLayer(int timeout) {
        Logger2.info(TAG, "showActionLayer");
        if (isActionLayerShow) return;
        if (mActionContainerView != null) {
            isActionLayerShow = true;
            mLoadingView.setVisibility(View.GONE);
            mActionContainerView.setVisibility(View.VISIBLE);
            if (isPortraint) {
                mVideoplaySwitch.setImageResource(R.drawable.video_ver_full);
                mLanHeaderView.setVisibility(View.GONE);
            } else {
                mVideoplaySwitch.setImageResource(R.drawable.video_lan_quit_full);
                mLanHeaderView.setVisibility(View.VISIBLE);
            }
            updatePausePlay();
            // Fills the bar and labels at once, since the first SHOW_PROGRESS only arrives through
            // the queue.
            setProgress();//第一次
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            if (timeout != -1) {
                Message msg = mHandler.obtainMessage(ACTION_LAYER_FADE_OUT);
                if (timeout != 0) {
                    mHandler.removeMessages(ACTION_LAYER_FADE_OUT);
                    mHandler.sendMessageDelayed(msg, timeout);
                }
            }else {
                mHandler.removeMessages(ACTION_LAYER_FADE_OUT);
            }
            // The container becomes visible before the animation, so it fades in from alpha 0.
            animActionLayer(true, 300);
        }
    }

    public void shareShowHideActionLayer() {
    }

    /**
     * Updates the loading view on every call, even when the layer is already hidden: it is shown
     * only when the player state is 3, and any exception from the player is printed and ignored.
     */
    public void hideActionLayer() {
        Logger2.info(TAG, "hideActionLayer");
        try {
            if (mPlayer != null) {
                int state = mPlayer.getState();
                if (state == 3)
                    mLoadingView.setVisibility(View.VISIBLE);
                else
                    mLoadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mActionContainerView == null) return;
        if (!isActionLayerShow) return;

        try {
            // Stops the refresh loop; the container itself is set to GONE only when the hide
            // animation ends.
            mHandler.removeMessages(SHOW_PROGRESS);
            animActionLayer(false, 300);
        } catch (java.lang.IllegalArgumentException ex) {
        }

        // Cleared even if starting the animation threw an IllegalArgumentException.
        isActionLayerShow = false;
    }

    /**
     * type 0 is the volume overlay and any other value the brightness overlay; it hides the action
     * layer first, and a timeout of 0 leaves any pending fade as it is.
     */
    public void showVolumeOrBritLayer(int type, int timeOut) {
        hideActionLayer();
        if (type == 0) {
            mVolumeWrapView.setVisibility(View.VISIBLE);
            Message msg = mHandler.obtainMessage(VOLUME_LAYER_FADE_OUT);
            // Each slide event moves the fade later, so the overlay stays up while sliding
            // continues and disappears one timeout after the last event.
            if (timeOut != 0) {
                mHandler.removeMessages(VOLUME_LAYER_FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeOut);
            }
        } else {
            mBritWrapView.setVisibility(View.VISIBLE);
            Message msg = mHandler.obtainMessage(BRIT_LAYER_FADE_OUT);
            if (timeOut != 0) {
                mHandler.removeMessages(BRIT_LAYER_FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeOut);
            }
        }
    }

    public void hideVolumeOrBritLayer(int type) {
        if (type == 0) {
            mVolumeWrapView.setVisibility(View.GONE);
        } else {
            mBritWrapView.setVisibility(View.GONE);
        }
    }

    /**
     * onSeekSlide passes 500, so the overlay disappears 500 ms after the last slide event.
     */
    public void showSpeed(int timeOut) {
        hideActionLayer();
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
        mSpeedView.setVisibility(View.VISIBLE);
        Message msg = mHandler.obtainMessage(SPEED_LAYER_FADE_OUT);
        if (timeOut != 0) {
            mHandler.removeMessages(SPEED_LAYER_FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeOut);
        }
    }

    /**
     * Shows the error text and keeps the url for the goWeb button.
     */
    public void showGoWebPage(String url, String errorMsg) {
        mGoWebTextView.setText(errorMsg);
        mWebUrl = url;
        mGoWebView.setVisibility(View.VISIBLE);
    }

    public void hideGoWebPage() {
        mGoWebView.setVisibility(View.GONE);
    }

    /**
     * The try header is shown only in landscape, the same rule swapScreenOrientation applies.
     */
    public void showGoTryPage() {
        mGoTryView.setVisibility(View.VISIBLE);
        if (isPortraint)
            mTryHeaderView.setVisibility(View.GONE);
        else mTryHeaderView.setVisibility(View.VISIBLE);
    }

    public void hideGoTryPage() {
        mGoTryView.setVisibility(View.GONE);
    }

    public void hideSpeedLayer() {
        mSpeedView.setVisibility(View.GONE);
    }

    /**
     * Does nothing while dragging so the refresh never pulls the thumb away from the user's
     * finger.
     */
    private void setProgress() {
        if (mPlayer == null || mDragging) return;
        long position = mPlayer.getCurrentPosition();
        maxProgress = Math.max(position, maxProgress);
        long duration = mPlayer.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }
            // Scaled by 10 onto the bar's 0-1000 range; for example 45 becomes 450.
            int percent = mPlayer.getBufferedPercentage();
            mSeekBar.setSecondaryProgress(percent * 10);
        }
        // With a duration of 0 or less the thumb keeps its old place, but both labels are still
        // written.
        if (mDurationTime != null)
            mDurationTime.setText(stringForTime((int) duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime((int) position));
    }

    /**
     * For example, 3725000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, shown as
     * "1:02:05"; 125000 ms gives "02:05". Longs are cast to int before the call.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Stops only a playing player and marks state 1001, but always refreshes the play icon.
     */
    public void pausePlayer() {
        if (mPlayer == null) return;
        if (mPlayer.isPlaying()) {
            mActivity.playerState = 1001;
            mPlayer.stop();
        }
        updatePausePlay();
    }


    /**
     * Toggles playback: the pause path logs statistics and reports the played seconds, while the
     * play path may show the network tip instead of starting.
     */
    private void doPauseResume() {
        Logger2.info(TAG, "doPauseResume");
        if (mPlayer == null) return;
        if (mPlayer.isPlaying()) {
            mActivity.playerState = 1001;
            mPlayer.stop();
            mActivity.clickStatistics(mActivity.eventTag + "clickPauseButton");
            mActivity.statisticsPlayDuration(mPlayer.getCurrentPosition() / 1000);
        } else {
            mActivity.clickStatistics(mActivity.eventTag + "clickPlayButton");
            if (NetworkUtil.getCurrentNetType() == 2 && !mActivity.isIgnoreGprs) { //移动网络
                mActivity.showNetwortNotWifiTip();
            } else {
                Logger2.info(TAG, "doPauseResume else ");
                mActivity.startPlay();
                // Starting playback replaces any pending auto-hide with a fresh SHOW_TIME delay.
                mHandler.removeMessages(ACTION_LAYER_FADE_OUT);
                mHandler.sendEmptyMessageDelayed(ACTION_LAYER_FADE_OUT, SHOW_TIME);
            }
        }
        updatePausePlay();
    }

    /**
     * The icon reflects the player's live isPlaying value at the moment of the call, not activity
     * state.
     */
    public void updatePausePlay() {
        if (mActionContainerView == null || mPlayOrPauseImageView == null || mPlayer == null) return;
        if (mPlayer.isPlaying()) {
            mPlayOrPauseImageView.setImageResource(R.drawable.video_lan_pause);
        } else {
            mPlayOrPauseImageView.setImageResource(R.drawable.video_lan_play);
        }
    }

    /**
     * Toggles the action layer; it is not shown while the share panel is open or the activity
     * state is 1003. There is no lock check here.
     */
    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
        Logger2.info(TAG, "onSingleTapConfirmed ...........");
        if (isActionLayerShow) {
            mHandler.removeMessages(ACTION_LAYER_FADE_OUT);
            hideActionLayer();
        } else if (!mActivity.isShowShare && mActivity.playerState != 1003) {
            showActionLayer(SHOW_TIME);
        }
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        if (!isLocked)
            doPauseResume();
    }

    /**
     * progress is clamped to 0..100 and used as the bar height in dp; for example 140 gives 100 dp
     * and -5 gives 0 dp.
     */
    @Override
    public void onBrightnessSlide(int progress) {
        if (isLocked) return;
        showVolumeOrBritLayer(1, SHOW_TIME_SHORT);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBritImageView.getLayoutParams();
        if (progress < 0) progress = 0;
        lp.height = ScreenUtil.dp2px(progress > 100 ? 100 : progress);
        mBritImageView.setLayoutParams(lp);
    }

    /**
     * Same clamping as brightness: values above 100 show a full bar and negative values an empty
     * one.
     */
    @Override
    public void onVolumeSlide(int progress) {
        if (isLocked) return;
        showVolumeOrBritLayer(0, SHOW_TIME_SHORT);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVolumeImageView.getLayoutParams();
        if (progress < 0) progress = 0;
        lp.height = ScreenUtil.dp2px(progress > 100 ? 100 : progress);
        mVolumeImageView.setLayoutParams(lp);
    }

    /**
     * States 2 and 3 show the loading view, state 4 removes the mask and hides the loading view,
     * and state 5 stops, rewinds to 0 and notifies the activity unless it is finishing.
     */
    @Override
    public void onStateChanged(int playbackState) {
        Logger2.info(TAG, "onStateChanged : " + mPlayer.getState() + "  " + playbackState);

        switch (playbackState) {
            case 2:
            case 3:
                if (mLoadingView != null && !mDragging) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                mActivity.findViewById(R.id.video_mask_view).setVisibility(View.GONE);
                if (mLoadingView != null && !mDragging) {
                    mLoadingView.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.seek(0);
                }
                if (mActivity != null && !mActivity.isFinishing())
                    mActivity.onPlayEnd();
        }
    }

    /**
     * Reads isLocked as already set by the caller; unlocking also shows the action layer with the
     * normal timeout, and the lock is forwarded only to a LockableMagicPlayer.
     */
    public void onLockStateChanged() {
        mLockImage.setImageResource(isLocked ? R.drawable.videoplayer_lock : R.drawable.videoplayer_unlock);
        if (isLocked) {
            mRootView.findViewById(R.id.actionLayer2).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.actionLayer2).setVisibility(View.VISIBLE);
            showActionLayer(SHOW_TIME);
        }
        if (mPlayer instanceof LockableMagicPlayer) {
            ((LockableMagicPlayer) mPlayer).lock(isLocked);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any other handling.
        if (ScreenUtil.isFastClick()) {
            return;
        }
        // Handled before the lock check so the lock image always toggles, even while locked.
        if (v == mLockImage) {
            isLocked = !isLocked;
            onLockStateChanged();
            return;
        }
        if (isLocked) {
            return;
        }
        switch (v.getId()) {
            case R.id.goWeb:
                // Resets the label to the web-viewing text before opening, because onError may
                // have set it to the help text; 33 is passed to ActivityUtil.next with the bundle.
                tv_go_web.setText("去网页观看");
                Bundle bundle = new Bundle();
                bundle.putString("URL_KEY", mWebUrl);
                ActivityUtil.next(mActivity, WebViewActivity.class, bundle, 33);
                break;
            case R.id.goTry:
                mActivity.startPlay();
                break;
            // Toggles the panel; on open the action layer is hidden after the panel appears.
            case R.id.lanShare:
                if (mShareWrapView.getVisibility() == View.VISIBLE) {
                    showShareView(false);
                } else {
                    mActivity.clickStatistics(mActivity.getLanShareStati());
                    showShareView(true);
                    hideActionLayer();
                }
                break;
            case R.id.playerShareClose:
                closeShareView();
                break;
            // Each share button closes the panel first, which may resume playback, then passes its
            // target name to the activity.
            case R.id.playerShareWechat:
                showShareView(false);
                mActivity.onShare("Wechat");
                break;
            case R.id.playerShareMoment:
                showShareView(false);
                mActivity.onShare("WechatMoments");
                break;
            case R.id.playerShareQQ:
                showShareView(false);
                mActivity.onShare("QQ");
                break;
            case R.id.playerShareQzone:
                showShareView(false);
                mActivity.onShare("QZone");
                break;
            case R.id.playerShareSina:
                showShareView(false);
                mActivity.onShare("SinaWeibo");
                break;
        }
    }

    /**
     * Shows the seek preview without seeking: the arrow compares the target time with the current
     * position, the large text shows their difference and the small text shows target/duration.
     * For example, position 60000 ms and target 90000 ms give the right arrow and a 30 s
     * difference.
     */
    @Override
    public void onSeekSlide(long currentTime, long changeTime, int direction) {
        if(isLocked) return;
        if (direction == 0 || mPlayer == null) return;

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (currentTime > position) {
            mSpeedImageView.setImageResource(R.drawable.speed_right);
        } else {
            mSpeedImageView.setImageResource(R.drawable.speed_left);
        }
        mSpeedTextView.setText(DateUtil.timeFromInt((int) (Math.abs(currentTime - position) / 1000L)));
        mSpeedText1View.setText(DateUtil.timeFromInt((int) (currentTime / 1000L)) + "/" + DateUtil.timeFromInt((int) (duration / 1000L)));
        showSpeed(500);
    }

    @Override
    public void onError(boolean canBeShow, PlayerException e) {
        Logger2.info(TAG, "onError....... : " + canBeShow + " exception : " + e);
        // When the error may not be shown, nothing happens and isError stays unchanged.
        if (!canBeShow) return;
        isError = true;
        // Types 101-103 open the help page; type 105 marks the player as needing prepare, hides
        // the loading view, notifies the activity, and then shows the help page if connected or
        // the retry page if not. Any other type only sets isError.
        switch (e.getExceptionType()) {
            case 101:
            case 102:
            case 103:
                tv_go_web.setText("查看帮助");
                showGoWebPage("http://www.player-help.example/48823?app_inner=1", "播放出了点问题~");
                mActivity.clickStatistics("Player_Error");
                break;
            case 105:
                mPlayer.setPlayerNeedsPrepare(true);
                mLoadingView.setVisibility(View.GONE);
                if (mActivity != null && !mActivity.isFinishing())
                    mActivity.onPlayError();
                if (NetworkUtil.isConnect()) {
                    tv_go_web.setText("查看帮助");
                    showGoWebPage("http://www.player-help.example/48823?app_inner=1", "播放出了点问题~");
                } else
                    showGoTryPage();
                break;
        }
    }

    /**
     * Slides the landscape header in from above by its own height, slides the footer in from
     * below, and fades the whole container; hiding runs the same moves in reverse.
     */
    private void animActionLayer(final boolean isShow, int duration) {
        Animation animationTop = new TranslateAnimation(0, 0,
                isShow ? -mLanHeaderView.getHeight() : 0, isShow ? 0 : -mLanHeaderView.getHeight());
        if (isShow) {
            animationTop.setInterpolator(new DecelerateInterpolator(3.0f));
        }
        //  隐藏的时候先执行动画以后再设置GONE
        if (!isShow) {
            // The hide runs 100 ms shorter, clamped at 0, so the 300 ms that callers pass becomes
            // 200 ms.
            duration = duration - 100;
            if (duration < 0) {
                duration = 0;
            }
        }
        animationTop.setDuration(duration);
        // The header is animated only in landscape, the only orientation in which showActionLayer
        // makes it visible.
        if (!isPortraint)
            mLanHeaderView.startAnimation(animationTop);


        Animation animationBottom = new TranslateAnimation(0, 0,
                isShow ? mLanFooterView.getHeight() : 0, isShow ? 0 : mLanFooterView.getHeight());
        if (isShow) {
            animationBottom.setInterpolator(new DecelerateInterpolator(3.0f));
        } else {
            animationBottom.setInterpolator(new AccelerateInterpolator(3f));
        }
        animationBottom.setDuration(duration);
        mLanFooterView.startAnimation(animationBottom);

        Animation animation = new AlphaAnimation(isShow ? 0 : 1, isShow ? 1 : 0);
        animation.setDuration(duration);
        if (isShow) {
            animation.setInterpolator(new DecelerateInterpolator(3.0f));
        } else {
            animation.setInterpolator(new AccelerateInterpolator(3.0f));
        }
        mActionContainerView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the fade to finish before removing the container, so the
                // animation stays visible.
                if (!isShow) {
                    mActionContainerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Furthest playback position in ms reached so far, as tracked by setProgress.
     */
    public long getMaxProgress() {
        return maxProgress;
    }

    @Override
    public void onScrollType(int scrollType) {
        // Types 1 and 2 only log statistics, type 3 starts playback, and any other value is
        // ignored.
        switch (scrollType) {
            case 1:
                mActivity.clickStatistics(mActivity.eventTag + "adjustBrightness");
                break;
            case 3:
                mActivity.startPlay();
                break;
            case 2:
                mActivity.clickStatistics(mActivity.eventTag + "adjustVolume");
                break;
        }
    }

    public boolean isLocked() {

        return isLocked;
    }

    /**
     * Acts only when locked, so an unlocked helper does not run onLockStateChanged, which would
     * pop up the action layer.
     */
    public void unlock() {
        if (isLocked) {
            isLocked = false;
            onLockStateChanged();
        }

    }
}
