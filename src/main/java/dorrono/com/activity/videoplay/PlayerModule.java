/*
 * Drives the player area of a video screen. It sizes the player frame for three layouts (portrait
 * inset, portrait full screen and landscape full screen) and switches between them when the device
 * rotates or the user taps. It also mirrors player state onto the loading, error, share and tip
 * overlays. The video view reports state, size and controller visibility through listener
 * callbacks: onStateChanged picks one of seven PlayerState objects to update the overlays, and
 * updateProgress then refreshes the time bar every second while playing. Orientation is often
 * forced for a moment and handed back to the user later through delayed PlayerHandler messages.
 * Share, collect, download, back and watched-percent requests go to the hosting activity when it
 * implements the presenter contract.
 */
package dorrono.com.activity.videoplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.player.MediaError;
import com.dorrono.lib.player.VideoViewDataSource;
import com.dorrono.lib.player.VideoSize;
import com.dorrono.lib.view.IVideoSizeListener;
import com.dorrono.lib.view.IVideoStateListener;
import com.dorrono.lib.view.OnControlViewListener;
import com.dorrono.lib.view.VMovieVideoView;
import com.dorrono.lib.view.DorroNoTimeBar;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.UICompat;
import me.galterix.sbeauty.container.UIHelper;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.utils.AccelerometerSettingObserver;
import me.galterix.sbeauty.utils.Util;
import me.galterix.sbeauty.viewutil.VisibilityUtils;

import app.share.CollectItem;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.ui.WebViewActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.ConnectionUtils;
import dorrono.com.activity.util.FormatUtils;
import dorrono.com.activity.util.PlayQualitySettings;
import dorrono.com.activity.util.TitanManager;
import dorrono.com.activity.videoplay.videobean.ProgressiveBean;
import dorrono.com.activity.videoplay.videobean.VideoBean;

/**
 * Registered with the video view in onCreate as its state, size and controller listener, and with
 * ConnectionUtils for network changes; it unregisters in onDestroy.
 */
public class PlayerModule extends LifeCycleModule implements UICompat.OnConfigurationChangedCallback,
        UICompat.OnSaveInstanceStateCallback, VideoBehaviourContract.View, IVideoStateListener, IVideoSizeListener,
        OnControlViewListener, View.OnClickListener, ConnectionUtils.OnConnectionChangeListener {
    static String TAG = "PlayerModule";
    private static final String PORTRAIT_PLAYER_HEIGHT = "portrait_player_height";
    private static final String IS_PORTRAIT_VIDEO = "isPortraitVideo";
    private static final String ISPLAYING_WHEN_ACTIVITY_PAUSE = "isPlayingWhenActivityPause";
    private static final String SCREEN_MODE = "screen_mode";
    private static final int PLAYERSCREENMODE_PORTRAIT_INSET = 1;
    private static final int PLAYERSCREENMODE_PORTRAIT_FULLSCREEN = 2;
    private static final int PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN = 3;
    /**
     * Message code handled by PlayerHandler, not the ActivityInfo constant of the same name. Each
     * send asks the handler to return orientation to ActivityInfo.SCREEN_ORIENTATION_USER, but
     * only if auto-rotate is on at that moment.
     */
    private static final int SCREEN_ORIENTATION_USER = 1;
    private static final int DEFAULT_SHOW_TIMEOUT_MS = 2000;
    /**
     * Delay between time bar refreshes while the player is in the playing state.
     */
    private static final int DEFAULT_UPDATE_PROGRESS_MS = 1000;
    /**
     * Handed to the video view in onCreate as the animation providers for the top and bottom
     * controller bars.
     */
    private static final VisibilityUtils.VisibilityAnimateProvider sTopProvider = new SlideFromTopAnimateProvider();
    private static final VisibilityUtils.VisibilityAnimateProvider sBottomProvider =
            new SlideFromBottomAnimateProvider();
    BaseActivity mActivity;
    /**
     * Set only when the hosting activity implements the presenter contract, so every presenter
     * call below is guarded against null.
     */
    private VideoBehaviourContract.Presenter mPresenter;
    private View mVideoControlLoading;
    private FrameLayout mVideoGroup;
    /**
     * Full width, with the height taken from mPortraitPlayerFrameHeight, which is computed or
     * restored in onCreate.
     */
    private RelativeLayout.LayoutParams mPlayerGroupPortraitInsetParams;
    private RelativeLayout.LayoutParams mPlayerGroupPortraitFullScreen;
    /**
     * Assigned the same object as mPlayerGroupPortraitFullScreen in onCreate, so both full-screen
     * modes share one params instance.
     */
    private RelativeLayout.LayoutParams mPlayerGroupLandscapeFullScreen;
    VMovieVideoView movieVideoView;
    PlayerHandler mHandler;
    private DorroNoTimeBar mDorroNoTimeBar;
    private View mVideoTitleLayout;
    TextView mPlayerTipTv;
    private UIHelper mUiHelper;
    private DorroNoTimeBar.OnScrubListener mTimeBarScrubListener;
    private View mErrorLayout;
    private ImageView mErrorRetryImageView;
    private TextView mErrorTextView;
    private View mPortraitShareLayout;
    private View mGoWebPlayLayout;
    private View mFullScreenShareLayout;
    private View mFullScreenShareClose, mFullScreenShareReplay;
    private AccelerometerSettingObserver mAccelerometerSettingObserver;
    private VideoBean mVideoDetailBean;
    private ImageView mControlDownload;
    private ImageView mControlShare;
    private LottieAnimationView mControlStar;
    private TextView mControlTitle;
    TextView mControlVideoProgressive;
    private TextView mFullScreenTopTitle;
    private TextView mFullScreenCenterTitle;
    private VideoGestureController mScrollHelper;
    private boolean isScreenPortrait = true; //是否屏幕方向是竖向的
    private boolean mIsVideoReady = false;
    private boolean mIsVideoSizeReady = false;
    private int mPortraitPlayerFrameHeight; // 小窗状态下的播放器高度
    private boolean mIsPortraitVideo = false; //是否是竖向视频
    private boolean mIsLock = false;//是否锁屏
    /**
     * Starts at 1, portrait inset. onCreate restores and adjusts it, and after that only
     * setScreenMode changes it.
     */
    private int mCurrentViewMode = 1; // 当前的播放器的播放模式
    private boolean isShowFullScreenShareByUser = false; //是否由于用户点击分享按钮,而翻转屏幕,屏幕由用户直接翻转的或者点击分享按钮的自动翻转的.
    private boolean mIsPlayingWhenActivityPause = false;//当页面切换至后台时 播放器是否正在播放
    private boolean isPlayingWhenClickShare = false; //点击分享按钮时视频是否在播放
    boolean isTrackingTouch;
    ProgressiveBean mCurrentProgressiveBean;
    /**
     * Index into mProgressives of the quality being played; -1 until updateVideoDetailBean picks
     * one.
     */
    int mCurrentProgressivePosition = -1;        //记录 切换多种清晰度后的当前选中的位置
    List<ProgressiveBean> mProgressives;
    boolean isProgressiveChanging = false;       //是否正在切换  多种清晰度
    /**
     * Values 1 and 2 select their own icons; any other value shows the default download icon.
     */
    private int mDownloadState = 0;
    private boolean mIsCollected = false;
    /**
     * Once set, showMobilePlayTips returns at once, so that tip shows at most once for the
     * module's lifetime.
     */
    private boolean mIsMobilePlayTiped = false;
    /**
     * Filled in onStop from the playback position and reported in onDestroy; an empty string means
     * nothing is reported.
     */
    private String mStatisticsPercent = "";
    private boolean mIsCollectFirstInit = true;
    /**
     * State object picked by the last onStateChanged call. updateControlView re-enters it after
     * each layout change, and it stays null until the first state change.
     */
    private PlayerState mCurrentVideoState;
    private PlayerState mIdleState, mPreparingState, mErrorState, mBufferingState, mPlayingState, mPausingState,
            mCompletedState;
    /**
     * Built on the first quality click that has two or more qualities, and reused on later clicks.
     */
    PopupWindow mPopupWindow;
    PopupAdapter mPopupWindowAdapter;
    private PopupWindow.OnDismissListener mProgressiveOnDismissListener;
    private AdapterView.OnItemClickListener mProgressiveItemClickListener;
    Runnable hideTipsRunnable;
    /**
     * Kept as a single instance so that removeCallbacks in updateProgress finds and cancels the
     * pending refresh.
     */
    private final Runnable updateProgressAction = this::updateProgress;

    public PlayerModule(FragmentManager fragmentManager) {
        super(fragmentManager);

        // The scrub, popup-dismiss and quality-click listeners are built once here, holding this
        // module, and attached to views in onCreate or when the popup is built.
        mTimeBarScrubListener = new PlayerScrubListener(this);
        mProgressiveOnDismissListener = new PopupDismissListener(this);
        mProgressiveItemClickListener = new ProgressiveItemClickListener(this);

        // Hides the tip text. Each tip removes any pending copy before posting it again, so only
        // the newest timer hides the text.
        hideTipsRunnable = () -> {
            if (mPlayerTipTv != null) {
                mPlayerTipTv.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Maps a player state code to its state object, and any unknown code to the idle state. Every
     * object is null before prepareState and after releaseState.
     */
    private PlayerState changeCurrentState(int playerState) {
        switch (playerState) {
            case IPlayer.STATE_BUFFERING:
                return mBufferingState;
            case IPlayer.STATE_COMPLETED:
                return mCompletedState;
            case IPlayer.STATE_ERROR:
                return mErrorState;
            case IPlayer.STATE_IDLE:
                return mIdleState;
            case IPlayer.STATE_PAUSING:
                return mPausingState;
            case IPlayer.STATE_PLAYING:
                return mPlayingState;
            case IPlayer.STATE_PREPARING:
                return mPreparingState;
            default:
                return mIdleState;
        }
    }

    /**
     * Looks up the control views and wires their clicks to onClick. setScreenMode calls it again
     * after each mode change, so the fields and listeners follow whatever views the video view
     * returns for these ids at that point. The switch and back controls are only wired, not
     * stored.
     */
    private void findControlViewByOrientation() {
        mControlShare = movieVideoView.findViewById(R.id.videoControlShare);
        mControlStar = movieVideoView.findViewById(R.id.videoControlCollect);
        mControlTitle = movieVideoView.findViewById(R.id.videoControlVideoTitle);
        mControlVideoProgressive = movieVideoView.findViewById(R.id.videoControlProgressive);
        mControlDownload = movieVideoView.findViewById(R.id.videoControlDownload);
        movieVideoView.findViewById(R.id.videoControlSwitch).setOnClickListener(this);
        movieVideoView.findViewById(R.id.videoControlBack).setOnClickListener(this);
        mControlShare.setOnClickListener(this);
        mControlStar.setOnClickListener(this);
        mControlDownload.setOnClickListener(this);
        mControlVideoProgressive.setOnClickListener(this);
    }

    static PlayerModule get(FragmentActivity activity, Bundle bundle) {
        return ModuleLoader.get(activity, bundle, PlayerModule.class);
    }

    /**
     * Both full-screen modes already hide the time bar and title and run in immersive mode, so
     * only the lock flag, the layout params and a showing quality popup need handling here.
     */
    private void landscapeFullScreenChangeToPortraitFullScreen() {
        Logger2.trace(TAG);
        mIsLock = false;
        // This is the same params object the landscape mode uses, since both full-screen fields
        // point to one instance.
        mVideoGroup.setLayoutParams(mPlayerGroupPortraitFullScreen);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Going back to the inset restores the time bar and title that the full-screen modes hid, and
     * leaves immersive mode.
     */
    private void landscapeFullScreenChangeToPortraitInset() {
        Logger2.trace(TAG);
        mIsLock = false;
        mDorroNoTimeBar.setVisibility(View.VISIBLE);
        mVideoTitleLayout.setVisibility(View.VISIBLE);
        mUiHelper.exitImmersiveMode();
        mVideoGroup.setLayoutParams(mPlayerGroupPortraitInsetParams);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Returns null when there are fewer than two qualities, so a quality click then does nothing
     * and retries the build next time. Otherwise it lists every profile in mProgressives order and
     * marks mCurrentProgressivePosition as the enabled row.
     */
    @Nullable
    private PopupWindow makeProgressivePopupWindow() {
        if (mProgressives != null && mProgressives.size() > 1) {
            PopupWindow popupWindow = new PopupWindow(mActivity);
            popupWindow.setWidth(CommonUtil.dp2px(mActivity, 80));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.popupwindow_progressives, null);
            ListView listView = view.findViewById(R.id.listview);
            ArrayList<String> popups = new ArrayList<>();
            for (int i = 0; i < mProgressives.size(); i++) {
                popups.add(mProgressives.get(i).getProfile());
            }
            mPopupWindowAdapter = new PopupAdapter(mActivity);
            mPopupWindowAdapter.setItems(popups);
            mPopupWindowAdapter.setSelectedPosition(mCurrentProgressivePosition);
            listView.setAdapter(mPopupWindowAdapter);
            listView.setDividerHeight(0);
            listView.setOnItemClickListener(mProgressiveItemClickListener);
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            return popupWindow;
        }
        return null;
    }

    /**
     * Used by the share-target buttons, which pass fromButton as true. The close button and
     * overlay taps pass false.
     */
    private void onFullScreenShareClose() {
        onFullScreenShareClose(true);
    }

    /**
     * Message 1 fires 50 ms later and hands orientation back to the user, provided auto-rotate is
     * on.
     */
    private void onPortraitShareClose() {
        mPortraitShareLayout.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 50);
    }

    /**
     * Runs only while isProgressiveChanging is set, and clears the flag so the switch tip appears
     * once per switch. It sets the text but leaves the tip view's visibility as it is.
     */
    private void onProgressiveChanged() {
        if (isProgressiveChanging) {
            isProgressiveChanging = false;
            if (mPlayerTipTv != null && mCurrentProgressiveBean != null && !TextUtils.isEmpty(
                    mCurrentProgressiveBean.getProfile())) {
                resetTipTextViewLayoutParams();
                // The colored span starts at 4, the length of the prefix before the profile. For a
                // profile "HD" the span covers characters 4 to 6.
                String tipString = "已切换至" + mCurrentProgressiveBean.getProfile() + "视频";
                SpannableString spanString = new SpannableString(tipString);
                int mColor = mActivity.getResources().getColor(R.color.colorButton);
                spanString.setSpan(new ForegroundColorSpan(mColor), 4, 4 + mCurrentProgressiveBean.getProfile()
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPlayerTipTv.setText(spanString);
                mHandler.removeCallbacks(hideTipsRunnable);
                mHandler.postDelayed(hideTipsRunnable, 1500);
            }
        }
    }

    private void onShareClick(CollectItem whichCollect) {
        if (mPresenter != null) {
            mPresenter.shareTo(whichCollect);
        }
    }

    /**
     * The first call after loading either holds playback or releases orientation, and then checks
     * the metered-network tip. Later calls only forward readiness to the presenter. The activity
     * check keeps it inert after onDestroy has cleared mActivity.
     */
    private void onVideoReady(int playerState) {
        if (mActivity == null) return;
        Logger2.debug(TAG, "onVideoReady: " + movieVideoView.getVideoSize().toString());
        if (!mIsVideoReady) {
            mIsVideoReady = true;

            if (mPresenter != null) {
                // When the presenter asks to hold playback, the video is paused at once and the
                // held flag is set through the presenter.
                if (mPresenter.shouldHoldPlayback()) {
                    mPresenter.setPlaybackHeld(true);
                    movieVideoView.pause();
                } else {
                    // Orientation is released to the user only when playback is not held.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            }
            showMobilePlayTips();
        }

        // playerState here is the previous state from onStateChanged, so the presenter hears
        // onVideoReady when playing or pausing follows preparing or completion. A re-entry through
        // enterState passes PLAYING or PAUSING and skips this.
        if (playerState == IPlayer.STATE_COMPLETED || playerState == IPlayer.STATE_PREPARING) {
            if (mPresenter != null) {
                mPresenter.onVideoReady();
            }
        }
    }

    /**
     * Both full-screen modes already hide the bars and use immersive mode, and they share one
     * params object, so only the layout is reapplied.
     */
    private void portraitFullScreenChangeToLandscapeFullScreen() {
        Logger2.trace(TAG);
        mVideoGroup.setLayoutParams(mPlayerGroupLandscapeFullScreen);
    }

    private void portraitFullScreenChangeToPortraitInset() {
        Logger2.trace(TAG);
        mDorroNoTimeBar.setVisibility(View.VISIBLE);
        mVideoTitleLayout.setVisibility(View.VISIBLE);
        mUiHelper.exitImmersiveMode();
        mVideoGroup.setLayoutParams(mPlayerGroupPortraitInsetParams);
    }

    /**
     * Hides the inset time bar and title and enters immersive mode for the whole-screen player.
     */
    private void portraitInsetChangeToLandscapeFullScreen() {
        Logger2.trace(TAG);
        mDorroNoTimeBar.setVisibility(View.GONE);
        mVideoTitleLayout.setVisibility(View.GONE);
        mUiHelper.enterImmersiveMode();
        mVideoGroup.setLayoutParams(mPlayerGroupLandscapeFullScreen);
    }

    /**
     * Same view changes as going to landscape; only the layout params differ, and in this code
     * they are the same object.
     */
    private void portraitInsetChangeToPortraitFullScreen() {
        Logger2.trace(TAG);
        mDorroNoTimeBar.setVisibility(View.GONE);
        mVideoTitleLayout.setVisibility(View.GONE);
        mUiHelper.enterImmersiveMode();
        mVideoGroup.setLayoutParams(mPlayerGroupPortraitFullScreen);
    }

    /**
     * Builds one object for each of the seven states. onCreate calls it as its last step.
     */
    private void prepareState() {
        mIdleState = new IdleState();
        mPreparingState = new PreparingState();
        mErrorState = new ErrorState();
        mBufferingState = new BufferingState();
        mPlayingState = new PlayingState();
        mPausingState = new PausingState();
        mCompletedState = new CompletedState();
    }

    /**
     * The idle state changes no views, so when the player goes idle, overlays from an earlier
     * state stay as they were.
     */
    private class IdleState extends PlayerState {
        @Override
        public void enterState() {
            handleState(IPlayer.STATE_IDLE);
        }

        @Override
        public void handleState(int playerState) {
            // nothing to do
        }
    }

    /**
     * Shows the loading view and hides the error view while the source is being prepared.
     */
    private class PreparingState extends PlayerState {
        @Override
        public void enterState() {
            handleState(IPlayer.STATE_PREPARING);
        }

        @Override
        public void handleState(int playerState) {
            mVideoControlLoading.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides loading and, only when the video view reports a MediaError, hides the controller and
     * shows the error view. Its icon and text depend on the error code.
     */
    private class ErrorState extends PlayerState {
        @Override
        public void enterState() {
            handleState(IPlayer.STATE_ERROR);
        }

        @Override
        public void handleState(int playerState) {
            mVideoControlLoading.setVisibility(View.GONE);
            MediaError mediaError = movieVideoView.getMediaError();
            if (mediaError != null) {
                movieVideoView.hideController();
                mErrorLayout.setVisibility(View.VISIBLE);
                long size = 0;
                // Code -4003 gets a data-usage message. For the same code, the retry image in
                // onClick allows metered playback instead of retrying, and onConnectionChange
                // retries it on Wi-Fi.
                if (mediaError.getErrorCode() == -4003) {
                    if (mProgressives != null && !mProgressives.isEmpty()) {
                        // The estimate uses the last entry in the quality list, the same entry
                        // showMobilePlayTips reads.
                        ProgressiveBean progressiveBean = mProgressives.get(mProgressives.size() - 1);
                        if (progressiveBean != null) {
                            String numString = progressiveBean.getFilesize();
                            if (!TextUtils.isEmpty(numString) && TextUtils.isDigitsOnly(numString)) {
                                try {
                                    // The digits-only check keeps signs and letters out. A digit
                                    // string too long for a long makes decode throw, size stays 0,
                                    // and the plain message is shown.
                                    size = Long.decode(numString);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    String formatFileSize = "";
                    if (size > 0) {
                        formatFileSize = FormatUtils.formatFileSize(mActivity, size);
                    }

                    if (TextUtils.isEmpty(formatFileSize)) {
                        mErrorRetryImageView.setImageResource(R.mipmap.videodetail_retry);
                        mErrorTextView.setText("没连WiFi，继续播放将消耗流量");
                    } else {
                        String tipString = "继续播放将消耗流量" + formatFileSize;
                        SpannableString spanString = new SpannableString(tipString);
                        int mColor = mActivity.getResources().getColor(R.color.colorButton);
                        // Index 9 is the length of the prefix before the size. For a formatted
                        // size "12.5MB" the colored span covers characters 9 to 15.
                        spanString.setSpan(new ForegroundColorSpan(mColor), 9, 9 + formatFileSize.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mErrorRetryImageView.setImageResource(R.drawable.video_lan_play);
                        mErrorTextView.setText(spanString);
                    }
                } else {
                    mErrorRetryImageView.setImageResource(R.mipmap.videodetail_retry);
                    mErrorTextView.setText("视频错误，点击重试");
                }
            }
        }
    }

    /**
     * Same view handling as preparing: loading is shown and the error view is hidden.
     */
    private class BufferingState extends PlayerState {
        @Override
        public void enterState() {
            handleState(IPlayer.STATE_BUFFERING);
        }

        @Override
        public void handleState(int playerState) {
            mVideoControlLoading.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the loading and error views and, if a quality switch was pending, shows the switch
     * tip.
     */
    private class PlayingState extends PlayerState {
        @Override
        public void enterState() {
            handleState(IPlayer.STATE_PLAYING);
        }

        @Override
        public void handleState(int playerState) {
            onVideoReady(playerState);
            mErrorLayout.setVisibility(View.GONE);
            mVideoControlLoading.setVisibility(View.GONE);
            onProgressiveChanged();
        }
    }

    /**
     * Same handling as the playing state, so a quality switch that ends in pause also shows its
     * tip.
     */
    private class PausingState extends PlayerState {
        @Override
        public void enterState() {
            handleState(IPlayer.STATE_PAUSING);
        }

        @Override
        public void handleState(int playerState) {
            Logger2.debug(TAG, "STATE_PAUSING | STATE_PLAYING");
            onVideoReady(playerState);
            mErrorLayout.setVisibility(View.GONE);
            mVideoControlLoading.setVisibility(View.GONE);
            onProgressiveChanged();
        }
    }

    /**
     * Shows the end-of-video share overlay that fits the current layout and fixes orientation to
     * match it.
     */
    private class CompletedState extends PlayerState {
        @Override
        public void enterState() {
            handleState(IPlayer.STATE_COMPLETED);
        }

        @Override
        public void handleState(int playerState) {
            Logger2.debug(TAG, "STATE_COMPLETED");
            // The value passed in is the previous state from onStateChanged, while enterState
            // passes COMPLETED. So "100" is reported only on a real transition into completion,
            // not when updateControlView re-enters this state after a layout change.
            if (playerState != IPlayer.STATE_COMPLETED && mPresenter != null) {
                mPresenter.reportWatchedPercent("100");
            }
            mVideoControlLoading.setVisibility(View.GONE);
            switch (mCurrentViewMode) {
                case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                    movieVideoView.hideController();
                    mPortraitShareLayout.setVisibility(View.GONE);
                    mFullScreenShareReplay.setVisibility(View.VISIBLE);
                    mFullScreenCenterTitle.setVisibility(View.GONE);
                    mFullScreenTopTitle.setVisibility(View.VISIBLE);
                    VisibilityUtils.fadeIn(mFullScreenShareLayout, 300);
                    // Pins landscape while the full-screen share overlay, with its replay button,
                    // is showing.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;

                // There is no break: after switching to the inset, control falls into the inset
                // case, so the portrait share layout is shown as well.
                case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
                    setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
                case PLAYERSCREENMODE_PORTRAIT_INSET:
                    movieVideoView.hideController();
                    mDorroNoTimeBar.setVisibility(View.GONE);
                    mPortraitShareLayout.setVisibility(View.VISIBLE);
                    VisibilityUtils.setTargetVisibility(mFullScreenShareLayout, View.GONE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Moves the tip 15 dp above the player bottom in either portrait mode and 42 dp in landscape.
     * The margin is changed on the existing params object.
     */
    final void resetTipTextViewLayoutParams() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPlayerTipTv.getLayoutParams();
        if (mCurrentViewMode == PLAYERSCREENMODE_PORTRAIT_INSET || mCurrentViewMode ==
                PLAYERSCREENMODE_PORTRAIT_FULLSCREEN) {
            layoutParams.bottomMargin = CommonUtil.dp2px(mActivity, 15);
        } else if (mCurrentViewMode == PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN) {
            layoutParams.bottomMargin = CommonUtil.dp2px(mActivity, 42);
        }
    }

    /**
     * Called from onDestroy. Afterwards changeCurrentState returns null for every code.
     */
    private void releaseState() {
        mIdleState = null;
        mPreparingState = null;
        mErrorState = null;
        mBufferingState = null;
        mPlayingState = null;
        mPausingState = null;
        mCompletedState = null;
    }

    /**
     * A request for the current mode returns at once. Otherwise the transition method is chosen by
     * the from/to pair, and any target other than the two checked ones falls to the else branch.
     * For example, inset to 3 runs portraitInsetChangeToLandscapeFullScreen. The new mode is then
     * pushed to the video view, and controls are rebound and refreshed.
     */
    private void setScreenMode(int screenMode) {
        if (mCurrentViewMode == screenMode) {
            return;
        }

        switch (mCurrentViewMode) {
            case PLAYERSCREENMODE_PORTRAIT_INSET: {
                if (screenMode == PLAYERSCREENMODE_PORTRAIT_FULLSCREEN) {
                    portraitInsetChangeToPortraitFullScreen();
                } else {
                    portraitInsetChangeToLandscapeFullScreen();
                }
                break;
            }
            case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN: {
                if (screenMode == PLAYERSCREENMODE_PORTRAIT_INSET) {
                    portraitFullScreenChangeToPortraitInset();
                } else {
                    portraitFullScreenChangeToLandscapeFullScreen();
                }
                break;
            }
            case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN: {
                if (screenMode == PLAYERSCREENMODE_PORTRAIT_INSET) {
                    landscapeFullScreenChangeToPortraitInset();
                } else {
                    landscapeFullScreenChangeToPortraitFullScreen();
                }
                break;
            }
            default:
                break;
        }
        mCurrentViewMode = screenMode;
        // Order matters: the video view gets the new mode before the controls are looked up again,
        // and updateControlView then re-enters the current state so overlays fit the new layout.
        movieVideoView.setScreenMode(mCurrentViewMode);
        findControlViewByOrientation();
        updateControlView();
        // Reapplies the scrubber or immersive setting for the new mode using the controller's
        // current visibility.
        onVisibilityChange(movieVideoView.isControllerVisible());
    }

    /**
     * Shows a data-usage tip when on a mobile network and the "allow_mobile_play" preference
     * (default true) is false. The flag is set before the text is built, so later connection
     * changes or ready events skip it.
     */
    private void showMobilePlayTips() {
        if (mIsMobilePlayTiped) {
            return;
        }

        if (mPlayerTipTv == null) {
            return;
        }

        if (ConnectionUtils.isMobileNetwork() &&
                !CachePreferences.getInstance().getBoolean("allow_mobile_play", true)) {
            mIsMobilePlayTiped = true;

            resetTipTextViewLayoutParams();

            // The size comes from the last quality entry. Missing, non-digit or overflowing sizes
            // leave 0, which picks the shorter message without a size.
            long size = 0;
            if (mProgressives != null && !mProgressives.isEmpty()) {
                ProgressiveBean progressiveBean = mProgressives.get(mProgressives.size() - 1);
                if (progressiveBean != null) {
                    String numString = progressiveBean.getFilesize();
                    if (!TextUtils.isEmpty(numString) && TextUtils.isDigitsOnly(numString)) {
                        try {
                            size = Long.decode(numString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            String formatFileSize = "";
            if (size > 0) {
                formatFileSize = FormatUtils.formatFileSize(mActivity, size);
            }

            if (TextUtils.isEmpty(formatFileSize)) {
                mPlayerTipTv.setText("没连WiFi，继续播放将消耗流量");
            } else {
                String tipString = "正在使用流量播放，本次将消耗流量约" + formatFileSize;
                SpannableString spanString = new SpannableString(tipString);
                int mColor = mActivity.getResources().getColor(R.color.colorButton);
                // 17 is the length of the text before the size. A size "30MB" is colored from 17
                // to 21.
                spanString.setSpan(new ForegroundColorSpan(mColor), 17, 17 + formatFileSize.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPlayerTipTv.setText(spanString);
            }
            mPlayerTipTv.setVisibility(View.VISIBLE);

            mHandler.removeCallbacks(hideTipsRunnable);
            mHandler.postDelayed(hideTipsRunnable, 2000);
        }
    }

    /**
     * Refreshes titles, quality label, collect and download icons from the cached fields, then
     * re-enters the current player state. setScreenMode and updateVideoDetailBean call it.
     */
    private void updateControlView() {
        if (mVideoDetailBean != null) {
            mControlTitle.setText(mVideoDetailBean.getTitle());
            mFullScreenTopTitle.setText(mVideoDetailBean.getTitle());
            mFullScreenCenterTitle.setText(mVideoDetailBean.getTitle());
        }
        if (mCurrentProgressiveBean != null) {
            mControlVideoProgressive.setText(mCurrentProgressiveBean.getProfile());
        } else {
            Logger2.debug(TAG, " mCurrentProgressiveBean is null");
        }
        // Sets the animation to its end or start frame without playing it, unlike
        // updateCollectState.
        mControlStar.setProgress(mIsCollected ? 1 : 0);
        int drawableId;
        switch (mDownloadState) {
            case 1:
                drawableId = R.drawable.player_cache_ing;
                break;
            case 2:
                drawableId = R.drawable.player_cache_finish;
                break;
            default:
                drawableId = R.drawable.video_lan_download;
                break;
        }
        mControlDownload.setImageResource(drawableId);
        if (mCurrentVideoState != null) {
            mCurrentVideoState.enterState();
        }
    }

    /**
     * Reads duration, position and buffer percent, with 0 when the video view is absent, and
     * pushes them to the time bar. The buffered position divides before multiplying, for example
     * 250000 / 100 * 40 = 100000, or 150 / 100 * 50 = 50.
     */
    private void updateProgress() {
        long duration = movieVideoView == null ? 0 : movieVideoView.getDuration();
        long position = movieVideoView == null ? 0 : movieVideoView.getCurrentPosition();
        int percent = movieVideoView == null ? 0 : movieVideoView.getBufferPercentage();
        if (mDorroNoTimeBar != null) {
            mDorroNoTimeBar.setBufferedPosition(duration / 100 * percent);
            mDorroNoTimeBar.setPosition(position);
            mDorroNoTimeBar.setDuration(duration);
        }

        // The pending refresh is removed first, so at most one refresh is ever queued.
        mHandler.removeCallbacks(updateProgressAction);

        int playerState =
                movieVideoView == null ? IPlayer.STATE_IDLE : movieVideoView.getCurrentPlayerState();
        // The loop keeps going only while playing. Since onStateChanged calls this method,
        // entering the playing state starts the loop again.
        if (playerState == IPlayer.STATE_PLAYING) {
            mHandler.postDelayed(updateProgressAction, DEFAULT_UPDATE_PROGRESS_MS);

        }
    }

    @Nullable
    ProgressiveBean getCurrentProgressiveBean() {
        return mCurrentProgressiveBean;
    }

    /**
     * Handles clicks for every control, share and overlay view wired in onCreate and
     * findControlViewByOrientation, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The full-screen share targets close the overlay first, which may resume playback and
            // restore orientation, and then pass the target to the presenter.
            case R.id.fullscreenShareWechat:
                onFullScreenShareClose();
                onShareClick(CollectItem.WEIXIN);
                break;
            case R.id.fullscreenShareQQ:
                onFullScreenShareClose();
                onShareClick(CollectItem.QQ);
                break;
            case R.id.fullscreenShareQQCircle:
                onFullScreenShareClose();
                onShareClick(CollectItem.QZONE);
                break;
            case R.id.fullscreenShareWechatCircle:
                onFullScreenShareClose();
                onShareClick(CollectItem.WEIXIN_CIRCLE);
                break;
            case R.id.fullscreenShareWeibo:
                onFullScreenShareClose();
                onShareClick(CollectItem.SINA);
                break;
            // The portrait share targets leave the portrait layout showing and only pass the
            // target to the presenter.
            case R.id.portraitShareWechat:
                onShareClick(CollectItem.WEIXIN);
                break;
            case R.id.portraitShareWechatCircle:
                onShareClick(CollectItem.WEIXIN_CIRCLE);
                break;
            case R.id.portraitShareQQ:
                onShareClick(CollectItem.QQ);
                break;
            case R.id.portraitShareQQCircle:
                onShareClick(CollectItem.QZONE);
                break;
            case R.id.portraitShareWeibo:
                onShareClick(CollectItem.SINA);
                break;
            // Hides the overlay, pins landscape, releases orientation to the user 1.5 s later and
            // restarts playback.
            case R.id.fullscreenShareReplay:
                VisibilityUtils.setTargetVisibility(mFullScreenShareLayout, View.GONE);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 1500);
                movieVideoView.play();
                break;
            // Hides the portrait end layout and releases orientation, restarts playback, and
            // brings back the time bar that CompletedState hid.
            case R.id.portraitReplayImageView:
                onPortraitShareClose();
                movieVideoView.play();
                mDorroNoTimeBar.setVisibility(View.VISIBLE);
                break;
            // Ignored until both a playable state and a video size have been reported, since the
            // choice depends on mIsPortraitVideo.
            case R.id.videoControlSwitch:
                if (!mIsVideoReady || !mIsVideoSizeReady) {
                    return;
                }
                switch (mCurrentViewMode) {
                    case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                        // Only the orientation is requested here. The mode change itself follows
                        // in onConfigurationChanged when the rotation lands.
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 1500);
                        break;

                    case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
                        if (mIsPortraitVideo) { // 播放竖屏视频
                            setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
                        }
                        break;

                    case PLAYERSCREENMODE_PORTRAIT_INSET:
                        // A portrait video toggles inset and full screen without rotating. A
                        // landscape video rotates the device, and onConfigurationChanged then
                        // switches the mode.
                        if (mIsPortraitVideo) {
                            setScreenMode(PLAYERSCREENMODE_PORTRAIT_FULLSCREEN);
                        } else {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 1500);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.fullscreenShareClose:
                onFullScreenShareClose(false);
                break;
            // Opens WebViewActivity with the bean's source link under "URL_KEY", passing 33 to
            // ActivityUtil.next. Without a loaded bean it does nothing.
            case R.id.goWebTextView:
                VideoBean videoBean = mVideoDetailBean;
                if (videoBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("URL_KEY", videoBean.getSource_link());
                ActivityUtil.next(mActivity, WebViewActivity.class,
                        bundle, 33);
                break;
            // A tap on the overlay background closes it like the close button, with fromButton
            // false.
            case R.id.fullScreenShareLayout:
                onFullScreenShareClose(false);
                break;
            case R.id.portraitShareLayout:
                break;
            default:
                break;
            case R.id.videoTitleBack:
                if (mPresenter != null) {
                    mPresenter.goBack();
                }
                break;
            case R.id.videoTitleShare:
                if (mPresenter != null) {
                    mPresenter.openShare();
                }
                break;
            // Only acts when the video view holds a MediaError. Code -4003 allows metered-network
            // playback, and any other code calls retry.
            case R.id.videoRetryImageView:
                MediaError mediaError = movieVideoView.getMediaError();
                if (mediaError != null) {
                    if (mediaError.getErrorCode() == -4003) {
                        movieVideoView.setAllowMeteredNetwork(true);
                    } else {
                        movieVideoView.retry();
                    }
                }
                break;
            case R.id.videoErrorView:
                break;
            case R.id.videoControlCollect:
                if (mPresenter != null) {
                    mPresenter.toggleCollect();
                }
                break;
            // Records whether playback was running so that onFullScreenShareClose can resume it.
            // Pending orientation releases are dropped before the overlay fades in.
            case R.id.videoControlShare:
                isShowFullScreenShareByUser = true;
                if (movieVideoView.isPlaying()) {
                    isPlayingWhenClickShare = true;
                    movieVideoView.pause();
                }
                mHandler.removeMessages(SCREEN_ORIENTATION_USER);
                movieVideoView.hideController();
                mFullScreenShareReplay.setVisibility(View.GONE);
                mFullScreenCenterTitle.setVisibility(View.VISIBLE);
                mFullScreenTopTitle.setVisibility(View.GONE);
                VisibilityUtils.fadeIn(mFullScreenShareLayout, 300);
                switch (mCurrentViewMode) {
                    case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                        // While locked, the requested orientation is left unchanged.
                        if (mIsLock) {
                            // ignore
                        } else {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.videoControlBack:
                onModuleBackPressed();
                break;
            case R.id.videoControlDownload:
                if (mPresenter != null) {
                    mPresenter.downloadVideo();
                }
                break;
            // The popup is built lazily and reused. The dismiss listener is set on every click
            // before toggling.
            case R.id.videoControlProgressive:
                if (mPopupWindow == null) {
                    mPopupWindow = makeProgressivePopupWindow();
                }

                if (mPopupWindow != null) {
                    mPopupWindow.setOnDismissListener(mProgressiveOnDismissListener);

                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        mPopupWindow.showAsDropDown(mControlVideoProgressive, 0, CommonUtil.dp2px(mActivity, 10));
                        // The controller timeout is set to 0 before the controller is shown while
                        // the popup is open.
                        movieVideoView.setControllerShowTimeoutMs(0);
                        movieVideoView.showController();
                    }
                }
                break;
        }
    }

    /**
     * A landscape configuration always means landscape full screen. Leaving landscape returns to
     * portrait full screen for portrait videos, and to the inset otherwise. A portrait
     * configuration in any other mode asks for the inset, which setScreenMode ignores when already
     * in that mode, so portrait full screen also drops to the inset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        isScreenPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        Logger2.debug(TAG, "onConfigurationChanged  isScreenPortrait : " + isScreenPortrait);
        if (isScreenPortrait) {
            switch (mCurrentViewMode) {
                case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                    if (mIsPortraitVideo) {
                        setScreenMode(PLAYERSCREENMODE_PORTRAIT_FULLSCREEN);
                    } else {
                        setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
                    }
                    break;

                default:
                    setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
                    break;
            }
        } else {
            setScreenMode(PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN);
        }
    }

    /**
     * Binds every view, restores or computes the frame height and mode, registers listeners and
     * the auto-rotate observer, applies the initial layout and builds the state objects. Every
     * other callback uses fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        if (mActivity instanceof VideoBehaviourContract.Presenter) {
            mPresenter = (VideoBehaviourContract.Presenter) mActivity;
        }
        mUiHelper = UIHelper.get(mActivity);
        ConnectionUtils.addListener(this);
        isScreenPortrait = mActivity.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT;
        if (savedInstanceState != null) {
            mPortraitPlayerFrameHeight = savedInstanceState.getInt(PORTRAIT_PLAYER_HEIGHT);
            mIsPortraitVideo = savedInstanceState.getBoolean(IS_PORTRAIT_VIDEO);
            mCurrentViewMode = savedInstanceState.getInt(SCREEN_MODE);
            mIsPlayingWhenActivityPause = savedInstanceState.getBoolean(ISPLAYING_WHEN_ACTIVITY_PAUSE);
        } else {
            // A 16:9 frame for the screen width: a width of 1080 gives 9 * 1080 / 16 = 607.
            mPortraitPlayerFrameHeight = 9 * ScreenUtil.getScreenWidth() / 16;
        }

        // A saved height of 0 falls back to 202.5 dp.
        if (mPortraitPlayerFrameHeight == 0) {
            mPortraitPlayerFrameHeight = CommonUtil.dp2px(mActivity, 202.5f);
        }

        // Makes the restored mode fit the current orientation. A saved landscape mode in portrait
        // becomes full screen or inset according to the video's shape, and any landscape
        // configuration forces landscape full screen.
        if (isScreenPortrait) {
            if (mCurrentViewMode == PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN) {
                mCurrentViewMode =
                        mIsPortraitVideo ? PLAYERSCREENMODE_PORTRAIT_FULLSCREEN : PLAYERSCREENMODE_PORTRAIT_INSET;
            }
        } else {
            mCurrentViewMode = PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN;
        }

        mPlayerGroupPortraitInsetParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mPortraitPlayerFrameHeight);

        mPlayerGroupPortraitFullScreen = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayerGroupLandscapeFullScreen = mPlayerGroupPortraitFullScreen;
        mHandler = new PlayerHandler(mActivity);

        mVideoControlLoading = mActivity.findViewById(R.id.videoControlLoading);
        mVideoGroup = mActivity.findViewById(R.id.videoGroup);
        movieVideoView = mActivity.findViewById(R.id.videoView);
        movieVideoView.addVideoStateListener(this);
        movieVideoView.addVideoSizeListener(this);
        movieVideoView.setControllerListener(this);
        movieVideoView.setScreenMode(mCurrentViewMode);
        // The "player_debug_mode" preference selects player type 1, otherwise type 2.
        movieVideoView.setPlayerType(CachePreferences.getInstance().getBoolean("player_debug_mode", false) ? 1 : 2);
        movieVideoView.setAllowMeteredNetwork(!CachePreferences.getInstance().getBoolean("allow_mobile_play", true));
        movieVideoView.setTopAnimateProvider(sTopProvider);
        movieVideoView.setBottomAnimateProvider(sBottomProvider);
        mScrollHelper = new VideoGestureController(mActivity, movieVideoView);

        mPlayerTipTv = mActivity.findViewById(R.id.mobilePlayTipTv);
        mVideoTitleLayout = mActivity.findViewById(R.id.videoTitleLayout);
        mVideoTitleLayout.findViewById(R.id.videoTitleBack).setOnClickListener(this);
        mVideoTitleLayout.findViewById(R.id.videoTitleShare).setOnClickListener(this);

        mDorroNoTimeBar = mActivity.findViewById(R.id.videoSeekBar);
        mDorroNoTimeBar.hideScrubber();
        mDorroNoTimeBar.setListener(mTimeBarScrubListener);

        mErrorLayout = mActivity.findViewById(R.id.videoErrorView);
        mErrorLayout.setOnClickListener(this);
        mErrorTextView = mActivity.findViewById(R.id.videoRetryTextView);
        mErrorRetryImageView = mActivity.findViewById(R.id.videoRetryImageView);
        mErrorRetryImageView.setOnClickListener(this);

        mGoWebPlayLayout = mActivity.findViewById(R.id.goWebPlayLayout);
        mGoWebPlayLayout.findViewById(R.id.goWebTextView).setOnClickListener(this);

        mPortraitShareLayout = mActivity.findViewById(R.id.portraitShareLayout);
        mPortraitShareLayout.setOnClickListener(this);
        mPortraitShareLayout.findViewById(R.id.portraitReplayImageView).setOnClickListener(this);
        mPortraitShareLayout.findViewById(R.id.portraitShareWechat).setOnClickListener(this);
        mPortraitShareLayout.findViewById(R.id.portraitShareWechatCircle).setOnClickListener(this);
        mPortraitShareLayout.findViewById(R.id.portraitShareQQ).setOnClickListener(this);
        mPortraitShareLayout.findViewById(R.id.portraitShareQQCircle).setOnClickListener(this);
        mPortraitShareLayout.findViewById(R.id.portraitShareWeibo).setOnClickListener(this);

        mFullScreenShareLayout = mActivity.findViewById(R.id.fullScreenShareLayout);
        mFullScreenShareLayout.setOnClickListener(this);
        mFullScreenShareClose = mFullScreenShareLayout.findViewById(R.id.fullscreenShareClose);
        mFullScreenShareClose.setOnClickListener(this);
        mFullScreenShareReplay = mFullScreenShareLayout.findViewById(R.id.fullscreenShareReplay);
        mFullScreenShareReplay.setOnClickListener(this);
        mFullScreenTopTitle = mFullScreenShareLayout.findViewById(R.id.fullscreenTopTitle);
        mFullScreenCenterTitle = mFullScreenShareLayout.findViewById(R.id.fullscreenCenterTitle);
        mFullScreenShareLayout.findViewById(R.id.fullscreenShareWechat).setOnClickListener(this);
        mFullScreenShareLayout.findViewById(R.id.fullscreenShareQQ).setOnClickListener(this);
        mFullScreenShareLayout.findViewById(R.id.fullscreenShareQQCircle).setOnClickListener(this);
        mFullScreenShareLayout.findViewById(R.id.fullscreenShareWechatCircle).setOnClickListener(this);
        mFullScreenShareLayout.findViewById(R.id.fullscreenShareWeibo).setOnClickListener(this);

        // Reacts to the system auto-rotate setting unless the lock flag is set. Turning
        // auto-rotate on releases orientation 1.5 s later. Turning it off while in landscape pins
        // the landscape side the display is on: rotation 90 gives landscape, any other gives
        // reverse landscape.
        mAccelerometerSettingObserver = new AccelerometerSettingObserver(getApplicationContext(), autoRotate -> {
            if (mIsLock) {
                return;
            }
            mHandler.removeMessages(SCREEN_ORIENTATION_USER);
            if (autoRotate) {
                mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 1500);
            } else {
                if (!isScreenPortrait) {
                    if (mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        });
        mAccelerometerSettingObserver.register();

        findControlViewByOrientation();

        // Applies the frame size for the reconciled mode. The video view got the same mode above.
        switch (mCurrentViewMode) {
            case PLAYERSCREENMODE_PORTRAIT_INSET:
                mVideoGroup.setLayoutParams(mPlayerGroupPortraitInsetParams);
                break;
            case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
                mVideoGroup.setLayoutParams(mPlayerGroupPortraitFullScreen);
                break;
            case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                mVideoGroup.setLayoutParams(mPlayerGroupLandscapeFullScreen);
                break;
        }

        prepareState();
    }

    /**
     * On a mobile network it offers the data-usage tip, which shows at most once. On Wi-Fi it acts
     * only when the player sits in the error state with code -4003: it retries and shows a Wi-Fi
     * tip for 2 s.
     */
    @Override
    public void onConnectionChange(Intent intent) {
        if (ConnectionUtils.isMobileNetwork()) {
            showMobilePlayTips();
        } else if (ConnectionUtils.isWifiNetwork()) {
            if (!movieVideoView.isInState(IPlayer.STATE_ERROR)) {
                return;
            }
            MediaError mediaError = movieVideoView.getMediaError();
            if (mediaError != null && mediaError.getErrorCode() == -4003) {
                movieVideoView.retry();
                resetTipTextViewLayoutParams();
                String networkTypeName = "WIFI";
                String typeNameLabel = "已链接至" + networkTypeName + "环境";
                SpannableString spanString = new SpannableString(typeNameLabel);
                int mColor = mActivity.getResources().getColor(R.color.colorButton);
                // The span 4 to 8 covers the four letters of "WIFI" after the four-character
                // prefix.
                spanString.setSpan(new ForegroundColorSpan(mColor), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mPlayerTipTv.setText(spanString);
                mPlayerTipTv.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(hideTipsRunnable);
                mHandler.postDelayed(hideTipsRunnable, 2000);
            }
        }
    }

    /**
     * Reports the percent that onStop computed, then releases the states, gesture helper,
     * listeners and observer. Clearing mActivity makes onVideoReady return early afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mStatisticsPercent) && mPresenter != null) {
            mPresenter.reportWatchedPercent(mStatisticsPercent);
        }

        releaseState();

        mScrollHelper.release();
        mScrollHelper = null;

        movieVideoView.removeVideoSizeListener((IVideoSizeListener) this);
        movieVideoView.removeVideoStateListener((IVideoStateListener) this);

        mAccelerometerSettingObserver.unregister();
        mAccelerometerSettingObserver = null;

        // Drops every pending orientation message, progress refresh and tip-hiding post at once.
        mHandler.removeCallbacksAndMessages(null);
        mActivity = null;
        ConnectionUtils.removeListener(this);
    }

    /**
     * Locking pins the current orientation. Unlocking cancels any pending release and schedules a
     * new one 1.5 s later.
     */
    @Override
    public void onLockStateChange(boolean isLock) {
        if (isLock) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            mHandler.removeMessages(SCREEN_ORIENTATION_USER);
            mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 1500);
        }
    }

    /**
     * Returns true when the press was used: closing the share overlay, rotating out of landscape,
     * or leaving portrait full screen. From the inset it cancels any pending orientation release
     * and returns false, so the caller can handle the back press.
     */
    boolean onModuleBackPressed() {
        if (VisibilityUtils.isTargetVisible(mFullScreenShareLayout)) {
            mFullScreenShareClose.performClick();
            return true;
        }

        switch (mCurrentViewMode) {
            case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 1500);
                return true;

            case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
                setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
                return true;
            case PLAYERSCREENMODE_PORTRAIT_INSET:
                mHandler.removeMessages(SCREEN_ORIENTATION_USER);
                return false;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.trace(TAG);
        // Remembers whether playback was running so that onResume resumes only in that case. The
        // flag is also saved in the instance state.
        if (movieVideoView.isPlaying()) {
            mIsPlayingWhenActivityPause = true;
            movieVideoView.pause();
        } else {
            mIsPlayingWhenActivityPause = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.trace(TAG);
        if (mIsPlayingWhenActivityPause) {
            movieVideoView.play();
            mIsPlayingWhenActivityPause = false;
        }
    }

    /**
     * Saves the frame height, mode, video shape and paused-while-playing flag that onCreate reads
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt(PORTRAIT_PLAYER_HEIGHT, mPortraitPlayerFrameHeight);
            bundle.putInt(SCREEN_MODE, mCurrentViewMode);
            bundle.putBoolean(IS_PORTRAIT_VIDEO, mIsPortraitVideo);
            bundle.putBoolean(ISPLAYING_WHEN_ACTIVITY_PAUSE, mIsPlayingWhenActivityPause);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.trace(TAG);
        movieVideoView.onActivityStart();
    }

    /**
     * Selects the state object for the new state but passes the old state to handleState, which
     * lets handlers react to the transition. It then refreshes the time bar and may restart the
     * progress loop.
     */
    @Override
    public void onStateChanged(int oldState, int newState) {
        mCurrentVideoState = changeCurrentState(newState);
        mCurrentVideoState.handleState(oldState);
        updateProgress();
    }

    /**
     * Stores the watched fraction rounded half-up to one decimal and times 100. For example 37000
     * of 100000 gives 0.37, then 0.4, then "40.0". A zero duration stores an empty string.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger2.trace(TAG);
        long currentPosition = movieVideoView.getCurrentPosition();
        long duration = movieVideoView.getDuration();
        if (duration != 0) {
            mStatisticsPercent =
                    String.valueOf(new BigDecimal((((float) currentPosition) / duration)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() * 100f);
        } else {
            mStatisticsPercent = "";
        }
        movieVideoView.onActivityStop();
    }

    @Override
    public void onVolumeChanged(int oldVolume, int newVolume) {

    }

    /**
     * Marks the size as known even for zero dimensions, but changes the shape only when both are
     * nonzero. A video counts as portrait at 9:16 or taller: 1080 by 1920 gives 17280 ≤ 17280,
     * true, while 1000 by 1000 gives 16000 ≤ 9000, false.
     */
    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        Logger2.debug(TAG, "onVideoSizeChanged : " + videoSize.toString());
        mIsVideoSizeReady = true;
        if (videoSize.videoHeight != 0 && videoSize.videoWidth != 0) {
            mIsPortraitVideo = videoSize.videoWidth * 16 <= videoSize.videoHeight * 9;
        }
    }

    /**
     * In the inset, the controller's visibility toggles the time bar scrubber. In both full-screen
     * modes, a hidden controller puts the screen into immersive mode. It returns early once the
     * module is destroyed, since setScreenMode also calls it.
     */
    @Override
    public void onVisibilityChange(boolean visible) {
        if (this.isDestroyed()) {
            return;
        }

        switch (mCurrentViewMode) {
            case PLAYERSCREENMODE_PORTRAIT_INSET:
                if (visible) {
                    mDorroNoTimeBar.showScrubber();
                } else {
                    mDorroNoTimeBar.hideScrubber();
                }
                break;

            case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
            case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                boolean invisible = !visible;
                mUiHelper.changeImmersiveState(invisible, invisible);
                break;
        }
    }

    /**
     * Cancels any pending release of orientation to the user.
     */
    void removeOrientationUser() {
        mHandler.removeMessages(SCREEN_ORIENTATION_USER);
    }

    /**
     * Sends the release message with no delay.
     */
    void setOrientationUser() {
        mHandler.sendEmptyMessage(SCREEN_ORIENTATION_USER);
    }

    /**
     * The first call only sets the end or start frame. After that, becoming collected replays the
     * animation from frame 0 (rewinding it if it sits at the end), and becoming uncollected resets
     * it to 0. The first-call flag clears whatever the value.
     */
    @Override
    public void updateCollectState(boolean isCollected, long videoId) {
        mIsCollected = isCollected;
        if (mIsCollected) {
            if (mIsCollectFirstInit) {
                mControlStar.setProgress(1f);
            } else {
                if (mControlStar.getProgress() == 1f) {
                    mControlStar.setProgress(0f);
                }
                mControlStar.playAnimation();
            }
        } else {
            mControlStar.setProgress(0f);
        }

        mIsCollectFirstInit = false;
    }

    /**
     * Stores the state for later refreshes by updateControlView and swaps the icon now, using the
     * same mapping.
     */
    @Override
    public void updateDownloadState(int state) {
        mDownloadState = state;
        int drawableId;
        switch (mDownloadState) {
            case 1:
                drawableId = R.drawable.player_cache_ing;
                break;
            case 2:
                drawableId = R.drawable.player_cache_finish;
                break;
            default:
                drawableId = R.drawable.video_lan_download;
                break;
        }
        mControlDownload.setImageResource(drawableId);
    }

    /**
     * Full update that checks the web-play type, chooses a quality source and refreshes the
     * controls.
     */
    @MainThread
    void updateVideoDetailBean(@NonNull VideoBean videoBean) {
        updateVideoDetailBean(videoBean, true, true);
    }

    /**
     * When the overlay was opened from the share control, playback resumes if it had been playing
     * and orientation is restored for the mode. Landscape re-locks only when the lock flag is set
     * and the close did not come from a share button; otherwise it pins landscape and releases it
     * 1.5 s later. An overlay shown at completion asks for portrait on close.
     */
    private void onFullScreenShareClose(boolean fromButton) {
        VisibilityUtils.setTargetVisibility(mFullScreenShareLayout, View.GONE);
        if (isShowFullScreenShareByUser) {
            isShowFullScreenShareByUser = false;
            if (isPlayingWhenClickShare) {
                movieVideoView.play();
                isPlayingWhenClickShare = false;
            }
            switch (mCurrentViewMode) {
                case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
                    setOrientationUser();
                    break;
                case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
                    if (mIsLock && !fromButton) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        removeOrientationUser();
                        mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, 1500);
                    }
                    break;
                default:
                    break;
            }
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Stores the bean. With needCheckGoWeb, type "0" shows the web-play layout and returns before
     * any source is set or the controls are refreshed, so changeSwitcher has no effect in that
     * case. Otherwise a quality entry is chosen and becomes the player's data source.
     */
    @MainThread
    void updateVideoDetailBean(@NonNull VideoBean videoBean, boolean changeSwitcher, boolean needCheckGoWeb) {
        mVideoDetailBean = videoBean;
        if (needCheckGoWeb) {
            boolean isGoWeb = mVideoDetailBean.getType().equals("0");
            if (isGoWeb) {
                movieVideoView.hideController();
                mGoWebPlayLayout.setVisibility(View.VISIBLE);
                mDorroNoTimeBar.setVisibility(View.GONE);
                return;
            }

            mProgressives = videoBean.getProgressive();
            int defaultPlayIndex = 0;
            String defaultIndexString = videoBean.getProgressive_default_play_index();
            try {
                // A missing or non-numeric index throws NumberFormatException and leaves the
                // default at 0.
                defaultPlayIndex = Integer.parseInt(defaultIndexString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (mProgressives != null && mProgressives.size() != 0) {
                int size = mProgressives.size();
                ProgressiveBean progressiveBean;
                // Setting 1 uses the server's default index, reset to 0 when out of range (for
                // example index 5 with 3 entries gives 0). Setting 2 takes the last entry, and any
                // other setting takes the first.
                switch (PlayQualitySettings.getPlayQuality()) {
                    case 1:
                        if (defaultPlayIndex >= size || defaultPlayIndex < 0) {
                            defaultPlayIndex = 0;
                        }
                        progressiveBean = mProgressives.get(defaultPlayIndex);
                        break;
                    case 2:
                        defaultPlayIndex = mProgressives.size() - 1;

                        progressiveBean = mProgressives.get(defaultPlayIndex);
                        break;
                    default:
                        defaultPlayIndex = 0;
                        progressiveBean = mProgressives.get(defaultPlayIndex);
                        break;
                }

                if (progressiveBean != null) {
                    mCurrentProgressivePosition = defaultPlayIndex;
                    mCurrentProgressiveBean = progressiveBean;
                    mControlVideoProgressive.setText(progressiveBean.getProfile());
                    // The source is the URI of the URL that TitanManager's accelerateUrl returns
                    // for the chosen entry.
                    movieVideoView.setMediaDataSource(new VideoViewDataSource(Uri.parse(TitanManager.getInstance()
                            .accelerateUrl(progressiveBean.getUrl()))));

                }
            }
        }

        if (changeSwitcher) {
            updateControlView();
        }
    }

    /**
     * Caches the row's text view in the view tag so recycled rows skip the lookup.
     */
    static class ItemViewHolder {
        TextView textView;
    }

    /**
     * Adapter for the quality popup. Only the row at selectedPosition is enabled, so -1 leaves
     * every row disabled.
     */
    class PopupAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> items;
        private int selectedPosition = -1;

        public PopupAdapter(Context context) {
            this.context = context;
        }

        public ArrayList<String> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemViewHolder holder;
            // New rows are inflated at a fixed 80 by 50 dp size. Recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                @SuppressLint("InflateParams") View inflate =
                        LayoutInflater.from(context).inflate(R.layout.item_progressive, null);
                inflate.setLayoutParams(new AbsListView.LayoutParams(CommonUtil.dp2px(context, 80), CommonUtil.dp2px
                        (context, 50)));
                view = inflate;
                holder = new ItemViewHolder();
                // the item layout's root view is the TextView itself
                holder.textView = (TextView) inflate;
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }

            holder.textView.setText(items.get(position));
            // The enabled flag marks the selected quality row.
            holder.textView.setEnabled(selectedPosition == position);
            return view;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * enterState re-applies a state's views by passing its own code, while handleState takes the
     * previous state code when called from onStateChanged.
     */
    private abstract class PlayerState {
        abstract void enterState();

        abstract void handleState(int playerState);
    }

    /**
     * Holds the activity weakly and skips messages once it is finishing or destroyed, so delayed
     * orientation messages cannot act on a dead screen.
     */
    static class PlayerHandler extends Handler {
        final WeakReference<FragmentActivity> activityRef;

        PlayerHandler(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case SCREEN_ORIENTATION_USER:
                    // Releases orientation to the user only when the system auto-rotate setting is
                    // on; otherwise the last requested orientation stays.
                    if (Util.isScreenAutoRotated(activity)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                    break;

            }
        }
    }
}
