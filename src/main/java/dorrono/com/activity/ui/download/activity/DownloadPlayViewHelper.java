/*
 * Drives the video player's overlay controls: a header and footer action layer with seek bar, time
 * labels and play/pause button, a lock button, and short-lived volume, brightness and seek-offset
 * indicators. The constructor finds the views and wires the button and seek bar listeners; until
 * setPlayer is called, no gesture, state or error callbacks from the player reach this helper. One
 * Handler does all timing: delayed messages hide each layer, and a one-second SHOW_PROGRESS loop
 * refreshes the bar only while the layer is shown, not dragged and playing. The seek bar uses a 0
 * to 1000 scale mapped onto the duration.
 */
package dorrono.com.activity.ui.download.activity;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

import dorrono.com.activity.R;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;

public class DownloadPlayViewHelper implements OnVideoViewSingleTapListener, OnVideoViewDoubleTapListener,
        OnSeekSlideListener, OnBrightnessSlideListener, OnVolumeSlideListener, OnStateChangedListener,
        OnVideoPlayErrorListener, OnScrollTypeListener {

    private final BaseActivity mActivity;

    private View mActionContainerView;
    private View mHeaderView, mFooterView;
    private TextView mCurrentTime, mDurationTime;

    private SeekBar mSeekBar;
    private ImageView mPlayOrPauseImageView;

    /**
     * Toggled by the lock button and cleared by unlock; while set, double taps and brightness,
     * volume and seek slides are ignored, but single taps still toggle the action layer.
     */
    private boolean isLocked;
    private ImageView mLockImage;
    private ImageView mVolumeImageView, mBritImageView;
    private final View mVolumeWrapView; // 音量区域
    private final View mBritWrapView; // 亮度区域
    private final TextView mSpeedTextView;
    private final TextView mSpeedText1View;
    private final ImageView mSpeedImageView;
    private final View mSpeedView;

    private AbstractPlayer mPlayer;
    /**
     * True from showActionLayer until hideActionLayer; it stops repeated show calls and keeps the
     * SHOW_PROGRESS loop alive.
     */
    private boolean isActionLayerShow;
    /**
     * True while the user drags the seek bar, so setProgress does not overwrite the thumb
     * position.
     */
    private boolean mDragging;

    /**
     * Shared by stringForTime, which clears the builder before each format so results do not pile
     * up.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;


    /**
     * Message codes for mHandler; they must stay distinct from each other.
     */
    private static final int ACTION_LAYER_FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Not a message code but the default auto-hide delay in milliseconds.
     */
    public static final int SHOW_TIME = 3000;
    private static final int VOLUME_LAYER_FADE_OUT = 3;
    private static final int BRIT_LAYER_FADE_OUT = 4;
    private static final int SPEED_LAYER_FADE_OUT = 5;

    public DownloadPlayViewHelper(RelativeLayout rootView, BaseActivity activity) {

        mActivity = activity;

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mActionContainerView = rootView.findViewById(R.id.actionLayer);
        mLockImage = (ImageView) rootView.findViewById(R.id.playerLock);
        mHeaderView = (View) rootView.findViewById(R.id.lanHeader);
        mFooterView = (View) rootView.findViewById(R.id.lanFooter);

        mCurrentTime = (TextView) rootView.findViewById(R.id.videoCurrentTime);
        mDurationTime = (TextView) rootView.findViewById(R.id.videoAllTime);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.videoSeekBar);
        mPlayOrPauseImageView = (ImageView) rootView.findViewById(R.id.videoPlayState);
        mVolumeImageView = (ImageView) rootView.findViewById(R.id.volumeProgress);
        mBritImageView = (ImageView) rootView.findViewById(R.id.britProgress);

        mVolumeWrapView = rootView.findViewById(R.id.volumeWrap);
        mBritWrapView = rootView.findViewById(R.id.britWrap);
        mSpeedView = rootView.findViewById(R.id.speed);
        mSpeedTextView = (TextView) mSpeedView.findViewById(R.id.speedText);
        mSpeedText1View = (TextView) mSpeedView.findViewById(R.id.speedText1);
        mSpeedImageView = (ImageView) mSpeedView.findViewById(R.id.speedImage);

        mSeekBar.setOnSeekBarChangeListener(mSeekListener);

        mPlayOrPauseImageView.setOnClickListener(mPauseListener);

        mLockImage.setOnClickListener(mLockListener);

    }

    /**
     * Replaces the player and subscribes this helper to its eight listener kinds; the argument
     * must not be null.
     */
    public void setPlayer(AbstractPlayer player) {
        this.mPlayer = player;
        this.mPlayer.setBrightnessSlideListener(this);
        this.mPlayer.setVolumeSlideListener(this);

        this.mPlayer.setSurfaceViewDoubleTapListener(this);
        this.mPlayer.setSurfaceViewSingleTapListener(this);
        this.mPlayer.setSeekSlideListener(this);
        this.mPlayer.setStateChangedListener(this);
        this.mPlayer.setVideoPlayErrorListener(this);
        this.mPlayer.setScrollTypeListener(this);
    }

    private View.OnClickListener mLockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the lock and lets onLockStateChanged update the icon, the controls and the
            // player.
            isLocked = !isLocked;
            onLockStateChanged();
        }
    };

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Stopping the refresh loop and the pending auto-hide keeps the layer up and the thumb
            // under the finger during the drag.
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.removeMessages(ACTION_LAYER_FADE_OUT);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Programmatic updates from setProgress also arrive here with fromuser false, so only
            // real drags seek.
            if (!fromuser || mPlayer == null) {
                return;
            }

            long duration = mPlayer.getDuration();
            // Maps the 0 to 1000 scale onto milliseconds, e.g. progress 250 with a 200000 ms
            // duration seeks to 50000 ms.
            long newposition = (progress * duration) / 1000L;
            mPlayer.seek(newposition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing the flag first lets setProgress run again; then the auto-hide is rearmed
            // and the refresh loop restarted.
            mDragging = false;
            setProgress();
            updatePausePlay();
            mHandler.sendEmptyMessageDelayed(ACTION_LAYER_FADE_OUT, SHOW_TIME);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            // Releasing the thumb always resumes playback, even if the video was stopped before
            // the drag; the icon is updated again afterwards.
            mPlayer.start();
            updatePausePlay();
        }
    };


    // 展开actionLayer
    public void showActionLayer(int hideTime) {
        if (isActionLayerShow || mActionContainerView == null) {
            return;
        }
        if (!isActionLayerShow && mActionContainerView != null) {
            setProgress();
            mActionContainerView.setVisibility(View.VISIBLE);
            isActionLayerShow = true;
        }

        // Starts the refresh loop, which keeps itself going only while the layer is shown and the
        // video plays.
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        Message msg = mHandler.obtainMessage(ACTION_LAYER_FADE_OUT);
        // A hideTime of 0 schedules nothing and leaves any earlier pending fade-out in place.
        if (hideTime != 0) {
            // 先去掉之前的延迟关闭msg， 避免展开长时间不关闭
            mHandler.removeMessages(ACTION_LAYER_FADE_OUT);
            mHandler.sendMessageDelayed(msg, hideTime);
        }

        animActionLayer(true, 500);
    }

    public void hideActionLayer() {
        if (mActionContainerView == null || !isActionLayerShow) {
            return;
        }

        // Removing SHOW_PROGRESS ends the refresh loop; the view itself becomes GONE when the
        // fade-out animation ends.
        try {
            mHandler.removeMessages(SHOW_PROGRESS);
            animActionLayer(false, 500);
        } catch (IllegalArgumentException e) {}
        // Cleared even if the calls above threw IllegalArgumentException, so the next show is not
        // blocked.
        isActionLayerShow = false;
    }

    /**
     * Hides the action layer first so the indicator shows alone; type 0 is volume and any other
     * value brightness. Each call restarts that indicator's fade-out timer when hideTime is not 0.
     */
    public void showVolumeOrBritLayer(int type, int hideTime) {
        hideActionLayer();

        Message msg;

        // 0=显示音量 1=显示亮度
        if (type == 0) {
            mVolumeWrapView.setVisibility(View.VISIBLE);
            msg = mHandler.obtainMessage(VOLUME_LAYER_FADE_OUT);
            if (hideTime != 0) {
                mHandler.removeMessages(VOLUME_LAYER_FADE_OUT);
                mHandler.sendMessageDelayed(msg, hideTime);
            }
        } else {
            mBritWrapView.setVisibility(View.VISIBLE);
            msg = mHandler.obtainMessage(BRIT_LAYER_FADE_OUT);
            if (hideTime != 0) {
                mHandler.removeMessages(BRIT_LAYER_FADE_OUT);
                mHandler.sendMessageDelayed(msg, hideTime);
            }
        }

    }

    public void hideVolumeOrBritLayer(int type) {
        // 0=隐藏音量 1=隐藏亮度
        if (type == 0) {
            mVolumeWrapView.setVisibility(View.GONE);
        } else {
            mBritWrapView.setVisibility(View.GONE);
        }
    }

    public void showSpeed(int hideTime) {
        hideActionLayer();
        mSpeedView.setVisibility(View.VISIBLE);
        Message msg = mHandler.obtainMessage(SPEED_LAYER_FADE_OUT);
        if (hideTime != 0) {
            mHandler.removeMessages(SPEED_LAYER_FADE_OUT);
            mHandler.sendMessageDelayed(msg, hideTime);
        }
    }

    public void hideSpeedLayer() {
        mSpeedView.setVisibility(View.GONE);
    }

    // 更新进度条和时间
    private void setProgress() {
        // Example: position 30000 ms of 120000 ms sets the bar to 250. A duration of 0 or less
        // leaves the bar as is but still writes both time labels; the secondary progress is always
        // drawn full.
        if (mPlayer == null || mDragging) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }
            mSeekBar.setSecondaryProgress(1000);
        }

        if (mDurationTime != null) {
            mDurationTime.setText(stringForTime((int) duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime((int) position));
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the
     * constructing thread; the helper must therefore be created on the UI thread, as every message
     * touches views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_LAYER_FADE_OUT:
                    hideActionLayer();
                    break;
                case SHOW_PROGRESS:
                    if (mPlayer != null) {
                        setProgress(); // 更新Progress
                        // Re-posting only under these conditions keeps the loop from running while
                        // hidden, dragged or paused; a later showActionLayer or drag release
                        // restarts it.
                        if (!mDragging && isActionLayerShow && mPlayer.isPlaying()) { // 如果没有拖动进度条且actionLayer是展开的且正在播放
                            // 发送一个更新，使用循环来实现
                            msg = obtainMessage(SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000);
                        }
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
                default:
                    break;
            }
        }
    };

    private String stringForTime(int timeMs) {
        // Integer division drops milliseconds; e.g. 3725000 ms gives 1:02:05 and 125000 ms gives
        // 02:05, with hours shown only when non-zero.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter writes into mFormatBuilder, so the builder is emptied first and toString
        // returns just this time.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Locking hides the actionLayer2 part of the controls; unlocking shows it again and opens the
     * action layer for SHOW_TIME. The lock state reaches the player only when it is a
     * LockableMagicPlayer.
     */
    public void onLockStateChanged() {
        mLockImage.setImageResource(isLocked ? R.drawable.videoplayer_lock : R.drawable.videoplayer_unlock);

        if (isLocked()) {
            mActionContainerView.findViewById(R.id.actionLayer2).setVisibility(View.GONE);
        } else {
            mActionContainerView.findViewById(R.id.actionLayer2).setVisibility(View.VISIBLE);
            showActionLayer(SHOW_TIME);
        }

        if (mPlayer instanceof LockableMagicPlayer) {
            ((LockableMagicPlayer) mPlayer).lock(isLocked());
        }
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void unlock() {
        isLocked = false;
        onLockStateChanged();
    }

    /**
     * stop serves as pause here; resuming also hides the action layer so the video is uncovered.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        } else {
            mPlayer.start();
            hideActionLayer();
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        if (mActionContainerView == null || mPlayOrPauseImageView == null || mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayOrPauseImageView.setImageResource(R.drawable.video_lan_pause);
        } else {
            mPlayOrPauseImageView.setImageResource(R.drawable.video_lan_play);
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
        // Not gated by the lock: a tap while locked still shows the layer, with actionLayer2 kept
        // hidden.
        if (isActionLayerShow) {
            hideActionLayer();
        } else {
            showActionLayer(SHOW_TIME);
        }

    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        if (!isLocked()) {
            doPauseResume();
        }
    }

    @Override
    public void onBrightnessSlide(int level) {
        // Each slide reshows the brightness indicator and restarts its 1000 ms fade-out. The level
        // is clamped to 0 to 100 and used as the bar's height in dp, e.g. 150 gives 100 dp and -5
        // gives 0.
        if (!isLocked()) {
            showVolumeOrBritLayer(1, 1000);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBritImageView.getLayoutParams();
            if (level < 0) {
                level = 0;
            }
            lp.height = ScreenUtil.dp2px(level > 100 ? 100 : level);
            mBritImageView.setLayoutParams(lp);

        }
    }

    @Override
    public void onVolumeSlide(int volumeRatio) {
        // As with brightness, the ratio is clamped to 0 to 100 and becomes the volume bar's height
        // in dp, shown until 1000 ms after the last slide.
        if (!isLocked()) {
            showVolumeOrBritLayer(0, 1000);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVolumeImageView.getLayoutParams();
            if (volumeRatio < 0) {
                volumeRatio = 0;
            }
            lp.height = ScreenUtil.dp2px(volumeRatio > 100 ? 100 : volumeRatio);
            mVolumeImageView.setLayoutParams(lp);
        }
    }

    @Override
    public void onStateChanged(int playbackState) {
        // Only state 5 is acted on: the player is stopped and the hosting activity finished; every
        // other state is ignored.
        switch (playbackState) {
            case 5: // 播放结束
                if (null != mPlayer) {
                    mPlayer.stop();
                }
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(boolean needDispose, PlayerException e) {
        // Errors that do not need disposing are ignored; the others show the exception text as a
        // toast and record a Player_Error statistic.
        if (needDispose) {
            mActivity.showToastMsg(e.toString());
            mActivity.clickStatistics("Player_Error");
        }
    }

    @Override
    public void onSeekSlide(long currentTime, long changeTime, int ratio) {
        if (!isLocked()) {
            // Slides with a ratio of 0 are ignored, as is any slide before a player is set.
            if (ratio == 0) {
                return;
            }
            if (mPlayer == null) {
                return;
            }
            long position = mPlayer.getCurrentPosition();
            long duration = mPlayer.getDuration();
            // The arrow compares the target time with the current position, e.g. target 90000 ms
            // from 60000 ms points right; the labels show the 30 s offset, then target and
            // duration, all in whole seconds.
            if (currentTime > position) {
                mSpeedImageView.setImageResource(R.drawable.speed_right);
            } else {
                mSpeedImageView.setImageResource(R.drawable.speed_left);
            }
            mSpeedTextView.setText(DateUtil.timeFromInt((int) (Math.abs(currentTime - position) / 1000)));
            mSpeedText1View.setText(DateUtil.timeFromInt((int) (currentTime / 1000)) + "/"
                    + DateUtil.timeFromInt((int) (duration / 1000)));
            // The overlay hides 500 ms after the last slide, each slide restarting the timer.
            showSpeed(500);
        }
    }

    @Override
    public void onScrollType(int i) {
        // Only scroll type 3 acts, restarting playback; other types are ignored.
        switch (i) {
            case 3:
                mPlayer.start();
                break;
            default:
                break;
        }
    }

    private void animActionLayer(final boolean show, int duration) {
        // The header slides by its own height from above and the footer from below, e.g. a 120 px
        // header moves from -120 to 0 on show; heights are read now, so an unmeasured view does
        // not move.
        Animation animTop = new TranslateAnimation(0, 0, show ? -mHeaderView.getHeight() : 0,
                show ? 0 : -mHeaderView.getHeight());
        animTop.setDuration(duration);
        mHeaderView.startAnimation(animTop);

        Animation animBottom = new TranslateAnimation(0, 0, show ? mFooterView.getHeight() : 0,
                show ? 0 : mFooterView.getHeight());
        animBottom.setDuration(duration);
        mFooterView.startAnimation(animBottom);

        // The container fades alongside; when hiding it is set GONE only at animation end, so it
        // stays visible while fading.
        Animation alphaAnim = new AlphaAnimation(show ? 0 : 1, show ? 1 : 0);
        alphaAnim.setDuration(duration);
        mActionContainerView.startAnimation(alphaAnim);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    mActionContainerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
