/*
 * Runs an article detail page that shows a scrolling list with title and comment segments, a
 * bottom bar for collect and share, and one video player that moves between an inline list row and
 * a fullscreen overlay. The detail either arrives ready-made in the launching intent or is fetched
 * by id through the presenter, and onFetchVideoDetail then binds it into the bar and modules. The
 * single player created in onCreate is handed from view to view, and the widget fields are
 * repointed each time. setScreenMode switches among three modes and is driven by
 * onConfigurationChanged and onBackPressed. A weakly referenced handler ticks the progress bar
 * and, after a delay, gives screen orientation back to the sensor.
 */
package dorrono.com.activity.ui.article.article;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.player.MediaError;
import com.dorrono.lib.player.PlayerFactory;
import com.dorrono.lib.player.VideoViewDataSource;
import com.dorrono.lib.view.BasicVideoView;
import com.dorrono.lib.view.IVideoSizeListener;
import com.dorrono.lib.view.IVideoStateListener;
import com.dorrono.lib.view.OnControlViewListener;
import com.dorrono.lib.view.DorroNoTimeBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.galterix.sbeauty.utils.AccelerometerSettingObserver;
import me.galterix.sbeauty.utils.Util;
import me.galterix.sbeauty.viewutil.VisibilityUtils;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.ui.adapter.SegmentAdapter;
import dorrono.com.activity.ui.article.videodetail.CommentModule;
import dorrono.com.activity.util.TitanManager;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.videoplay.VideoDetailContract;
import dorrono.com.activity.videoplay.VideoDetailModule;
import dorrono.com.activity.videoplay.VideoDetailRepository;
import dorrono.com.activity.videoplay.VideoGestureController;
import dorrono.com.activity.videoplay.videobean.ProgressiveBean;
import dorrono.com.activity.videoplay.videobean.VideoBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;
import dorrono.com.activity.views.ShareDialog2;
import dorrono.com.activity.views.SharePlatformClickListener;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;

/**
 * Serves as the view side of VideoDetailContract and receives link taps from parsed article
 * content through onClickAHref.
 */
public class ArticleDetailActivity extends VMBaseActivity implements VideoDetailContract.View,
        ArticleParseUtil.OnClickAHrefListener {
	private static final String TAG = ArticleDetailActivity.class.getSimpleName();

	public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

	/**
	 * Intent keys read in onCreate; a detail under INTENT_VIDEO_DETAIL takes priority over both
	 * the data URI and INTENT_VIDEO_ID.
	 */
	public static final String INTENT_VIDEO_ID = "video_id";
	public static final String INTENT_VIDEO_DETAIL = "video_detail";

	/**
	 * playerScreenMode holds one of these three values, and setScreenMode is the only shown code
	 * that changes it.
	 */
	private static final int PLAYERSCREENMODE_PORTRAIT_INSET = 1;
	private static final int PLAYERSCREENMODE_PORTRAIT_FULLSCREEN = 2;
	private static final int PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN = 3;

	/**
	 * Message code for the progress loop; updateProgressTime re-posts it every
	 * DEFAULT_UPDATE_PROGRESS_MS while the player reports state 32.
	 */
	private static final int UPDATE_PROGRESS = 1;
	private static final int DEFAULT_UPDATE_PROGRESS_MS = 1000;

	/**
	 * ButterKnife fields from activity_article_detail; they are null until the layout has been set
	 * and bound in onCreate.
	 */
	@BindView(R.id.article_detail_bottom_navigation_bar)
	View mBottomNagationBar;

	@BindView(R.id.article_detail_title_layout)
	View mTitleLayout;

	@BindView(R.id.article_detail_title_text)
	TextView mTitle;

	@BindView(R.id.article_detail_recycler)
	public LoadMoreRecyclerView mRecyclerView;

	@BindView(R.id.loading)
	View mLoadingTip;

	/**
	 * Shown for both network and server errors, and tapping it fetches the detail again through
	 * clickErrorToRefresh.
	 */
	@BindView(R.id.netError)
	View mNetErrorTip;

	@BindView(R.id.detail_bottom_navigation_bar_comment_layout)
	public View mBottomNavigationBarCommentView;

	@BindView(R.id.detail_bottom_navigation_bar_share)
	TextView mBottomNavigationBarShareView;

	@BindView(R.id.detail_bottom_navigation_bar_collect_animation_view)
	LottieAnimationView mBottomNavigationBarCollectAnimView;

	@BindView(R.id.detail_bottom_navigation_bar_collect_textview)
	TextView mBottomNavigationBarCollectTextView;

	@BindView(R.id.detail_bottom_navigation_bar_download_layout)
	View mBottomNavigationBarDownloadViewLayout;

	/**
	 * Built in onCreate from savedInstanceState, so it exists on both the intent path and the
	 * fetch path.
	 */
	private VideoDetailContract.Presenter presenter;

	/**
	 * Makes the first updateCollectState call jump straight to the last frame instead of
	 * animating; the flag is cleared at the end of every call.
	 */
	private boolean collectAnimFirst = true;

	private ShareDialog2 shareDialog;

	private AccelerometerSettingObserver rotationObserver;

	/**
	 * Created once in initPlayer and shared by the inline and fullscreen views; releasePlayer sets
	 * it to null in onDestroy.
	 */
	IPlayer player;

	ArticleHandler mHandler;

	public VideoDetailResult videoDetail;
	public ArticleDetailAdapter adapter;
	public SegmentAdapter.Segment titleSegment;
	public SegmentAdapter.Segment commentSegment;
	private ArticleDetailIntroModule introModule;
	private CommentModule commentModule;
	/**
	 * Post id used for fetching, collecting and statistics; it comes from the passed detail, the
	 * first URI segment, or the INTENT_VIDEO_ID extra.
	 */
	private String videoId;

	// 当前播放器使用的视图
	BasicVideoView videoView;
	/**
	 * Each switch overwrites these references. enterFullScreen never assigns timeBar, so it keeps
	 * pointing at the inline holder's bar while the overlay is up.
	 */
	ProgressBar loadingBar;
	View errorView;
	ImageView retryImageView;
	TextView retryTextView;
	View posterLayout;
	View centerLayout;
	View playView;
	View pauseView;
	DorroNoTimeBar timeBar;
	PopupWindow progressivePopup;
	ProgressiveAdapter progressiveAdapter;
	/**
	 * Quality options for the current video; the popup needs at least two of them, and a -4003
	 * retry uses the last one.
	 */
	List<ProgressiveBean> progressives;
	TextView progressiveSwitchView;
	TextView progressiveSwitchTipView;
	ProgressiveBean currentProgressive;

	VideoBean video;

	/**
	 * Adapter position of the row bound to the player; it stays -1 until bindVideoHolder runs, and
	 * removeFullScreenLayout only rebinds a row when it is not -1.
	 */
	int videoPosition = -1;
	int playerScreenMode = PLAYERSCREENMODE_PORTRAIT_INSET;

	/**
	 * The rotation observer acts only while this flag or videoSizeReceived is true.
	 */
	boolean rotationEnabled = false;
	boolean videoSizeReceived = false;
	/**
	 * Index into progressives of the quality in use, and the highlighted row in the popup; -1
	 * means none is chosen.
	 */
	int progressiveIndex = -1;
	/**
	 * One-shot flag: showProgressiveSwitchTip shows the tip only when it is set, and clears it.
	 */
	boolean progressiveSwitched = false;

	/**
	 * Set by videoSizeListener; when the device returns to portrait from landscape fullscreen, it
	 * decides between portrait fullscreen and the inline row.
	 */
	boolean isPortraitVideo = false;

	private boolean portrait = true;

	private VideoGestureController fullscreenControlHelper;

	/**
	 * Records whether onPause stopped playback, so onResume restarts only what onPause paused.
	 */
	private boolean wasPlayingOnPause = false;
	/**
	 * Set when the share dialog pauses playback; cancelling the dialog resumes playback and clears
	 * it.
	 */
	private boolean playingBeforeShare = false;
	private boolean orientationPending = false;

	/**
	 * Last play position for each video, keyed by VideoBean vid; savePlayPosition overwrites any
	 * earlier entry.
	 */
	HashMap<String, Long> playPositions = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		ui.setStatusBarColor(Color.TRANSPARENT);
		ui.setStatusBarDarkIcon(true);
		ui.bindView(true);

		// The download entry is hidden for articles.
		mBottomNavigationBarDownloadViewLayout.setVisibility(View.GONE);

		mHandler = new ArticleHandler(this);

		// The adapter gets its listeners and segments before any data is bound, so the modules
		// created below have somewhere to put their rows.
		adapter = new ArticleDetailAdapter();
		adapter.setAHrefListener(this);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new ArticleDetailDividerItemDecoration(this));
		mRecyclerView.addOnScrollListener(scrollListener);
		adapter.setVideoListener(adapterVideoListener);

		titleSegment = adapter.addSegment(301);
		commentSegment = adapter.addSegment(302);

		// Both modules are obtained only after the adapter and segments exist.
		introModule = ArticleDetailIntroModule.get(this);
		commentModule = CommentModule.get(this);

		Intent i = getIntent();
		presenter = VideoDetailModule.get(this, savedInstanceState, new VideoDetailRepository());
		// A detail passed in the intent is shown directly without being fetched through the
		// presenter.
		if (i.hasExtra(INTENT_VIDEO_DETAIL)) {
			videoDetail = i.getParcelableExtra(INTENT_VIDEO_DETAIL);
			// Taking the id from the passed detail keeps collect, refresh and statistics calls
			// working without a fetch.
			videoId = videoDetail.getPostid();
			// true skips comment binding and the statistics event, and this path never makes
			// mBottomNagationBar visible; only onFetchVideoDetail does.
			bindVideoDetail(true);
		} else {
			Uri uri = i.getData();
			String[] segments = CommonUtil.getUriSegments(uri);

			// Uses the first element of the segments CommonUtil returns for the data URI, and
			// falls back to the extra when there is none.
			if (segments != null && segments.length > 0) {
				videoId = segments[0];
			} else {
				videoId = i.getStringExtra(INTENT_VIDEO_ID);
			}
			presenter.getVideoInfo(videoId);
		}

		initPlayer();

		// When the accelerometer setting changes, it drops any pending orientation restore and, if
		// rotation is now enabled, schedules a new one AUTO_ROTATE_DELAY (1500 ms) later. It does
		// nothing while orientationPending is set.
		rotationObserver = new AccelerometerSettingObserver(getApplicationContext(), enabled -> {
			if (rotationEnabled || videoSizeReceived) {
				if (orientationPending) {
					return;
				}
				// Removing the pending message first means rapid toggles leave at most one restore
				// queued.
				mHandler.removeMessages(SCREEN_ORIENTATION_USER);
				if (enabled) {
					mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, AUTO_ROTATE_DELAY);
				}
			}
		});
		rotationObserver.register();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Inline mode does a normal back. Portrait fullscreen falls back to the inline row.
		// Landscape fullscreen only forces portrait, and onConfigurationChanged then picks the
		// mode. An unknown mode returns without touching orientation.
		switch (playerScreenMode) {
			case PLAYERSCREENMODE_PORTRAIT_INSET:
				super.onBackPressed();
				setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
				break;
			case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
				setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
				break;
			case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
				// 横屏全屏时只切回竖屏，由屏幕方向变化处理退出
				break;
			default:
				return;
		}
		orientationPending = false;
		// The orientation is locked to portrait, and 1500 ms later the handler unlocks it again if
		// system auto-rotate is on. Without this step, the sensor would flip the screen straight
		// back into landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mHandler.sendEmptyMessageDelayed(SCREEN_ORIENTATION_USER, AUTO_ROTATE_DELAY);
	}

	@Override
	public void onClickAHref(String url) {
		try {
			Uri uri = Uri.parse(url);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The parsed URI stays as the intent data, but the action is replaced with a custom
			// view action. If no activity handles it, the failure is logged and the page stays
			// open.
			intent.setAction("android.intent.action.dorrono.VIEW");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Logger2.logWithTag(TAG, "无效的uri");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Example: while in landscape fullscreen, a turn to portrait gives portrait fullscreen for
		// a 9:16 video and the inline row for a 16:9 one. In either of the other modes, a portrait
		// configuration always leads to inline.
		portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

		if (portrait) {
			if (playerScreenMode != PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN) {
				setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
			} else {
				if (isPortraitVideo) {
					setScreenMode(PLAYERSCREENMODE_PORTRAIT_FULLSCREEN);
				} else {
					setScreenMode(PLAYERSCREENMODE_PORTRAIT_INSET);
				}
			}
		} else {
			setScreenMode(PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The observer and the queued handler messages are removed before the player is released,
		// so no delayed orientation or progress message runs against a released player.
		rotationObserver.unregister();
		rotationObserver = null;

		mHandler.removeCallbacksAndMessages(null);
		releasePlayer();

		if (mRecyclerView != null) {
			mRecyclerView.removeOnScrollListener(scrollListener);
		}
	}

	@Override
	public void onFetchVideoDetail(VideoDetailResult videoDetailResult) {
		// Binding the fetched detail is what makes the bottom bar visible; the intent path leaves
		// it as laid out.
		videoDetail = videoDetailResult;
		bindVideoDetail(false);
		mBottomNagationBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// player must not be null here; it is set in onCreate and cleared only in onDestroy.
		if (player.isPlaying()) {
			player.pause();
			wasPlayingOnPause = true;
		} else {
			wasPlayingOnPause = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (wasPlayingOnPause) {
			player.play();
			wasPlayingOnPause = false;
		}
	}

	@Override
	public void setLoadingViewVisibility(boolean visible) {
		VisibilityUtils.setTargetVisibility(mLoadingTip, visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setNetErrorViewVisibility(boolean visible) {
		VisibilityUtils.setTargetVisibility(mNetErrorTip, visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setServerErrorViewVisibility(boolean visible) {
		// Server errors share mNetErrorTip with network errors, so hiding either kind hides the
		// one view for both.
		VisibilityUtils.setTargetVisibility(mNetErrorTip, visible ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.detail_bottom_navigation_bar_collect_layout)
	void collect() {
		// A logged-out user is sent to login and the collect state stays unchanged; nothing in
		// onActivityResult retries the action.
		if (!checkLogin()) {
			return;
		}

		// The local state is toggled first, and the new value is sent to the presenter. The count,
		// toast and tracking all read the post-toggle state, and tracking fires only when the item
		// becomes collected. videoDetail must already be set.
		videoDetail.changeCollect();
		presenter.collectVideo(videoId, videoDetail.getIs_collect());
		updateCollectState();

		showToast(videoDetail.isCollect() ? "有品味~" : "品味变了~");
		if (videoDetail.isCollect()) {
			StatisticsTracker.trackCollect(StatisticsVideoInfo.videoDetailTransformVideoInfo(videoDetail));
		}
	}

	@OnClick(R.id.detail_bottom_navigation_bar_share_layout)
	void share() {
		showShareDialog();
	}

	@OnClick(R.id.article_detail_title_close)
	void closeActivity() {
		onBackPressed();
	}

	@OnClick(R.id.netError)
	void clickErrorToRefresh() {
		presenter.getVideoInfo(videoId);
	}

	/**
	 * 未登录时跳转登录
	 */
	public boolean checkLogin() {
		// Returns the login state as it is now, so a caller must stop when it gets false.
		boolean loggedIn = SessionManager.isLoggedIn();
		if (!loggedIn) {
			ActivityRouter.openLoginForResult(this);
		}
		return loggedIn;
	}

	private void bindVideoDetail(boolean fromIntent) {
		// Collect state, share count and intro are bound on both paths; comments and the
		// statistics event are bound only for a fetched detail.
		updateCollectState();
		updateShareCount();
		introModule.bindData(fromIntent);
		if (!fromIntent) {
			commentModule.bindData();
			DorronoStatistics.statistics(2, 1, videoId);
		}
	}

	private void updateCollectState() {
		// Example: the first call on a collected item sets progress to 1 without animating. A
		// later toggle to collected rewinds from 1 to 0 and plays. Uncollecting snaps to 0. The
		// counter text shows getCount_like.
		boolean isCollect = videoDetail.isCollect();
		long collect = videoDetail.getCount_like();

		if (isCollect) {
			// 有动画
			if (collectAnimFirst) {
				mBottomNavigationBarCollectAnimView.setProgress(1);
			} else {
				if (mBottomNavigationBarCollectAnimView.getProgress() == 1) {
					mBottomNavigationBarCollectAnimView.setProgress(0);
				}

				mBottomNavigationBarCollectAnimView.playAnimation();
			}
		} else {
			mBottomNavigationBarCollectAnimView.setProgress(0);
		}
		mBottomNavigationBarCollectTextView.setText(collect + "");

		collectAnimFirst = false;
	}

	private void updateShareCount() {
		mBottomNavigationBarShareView.setText(videoDetail.getCount_share());
	}

	public void onCommentStateChanged(boolean hasComment) {
		Logger2.log("comment state changed = " + hasComment);
	}

	/**
	 * The value 2 is also passed directly to setRequestedOrientation, where it equals
	 * ActivityInfo.SCREEN_ORIENTATION_USER.
	 */
	private static final int AUTO_ROTATE_DELAY = 1500;

	private static final int SCREEN_ORIENTATION_USER = 2;

	/**
	 * Holds the activity weakly so queued messages do not keep it alive, and drops any message
	 * that arrives once the activity is finishing or destroyed.
	 */
	static class ArticleHandler extends Handler {

		final WeakReference<ArticleDetailActivity> activityRef;

		public ArticleHandler(ArticleDetailActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ArticleDetailActivity articleDetailActivity = activityRef.get();
			if (articleDetailActivity == null || articleDetailActivity.isFinishing() || articleDetailActivity.isDestroyed()) {
				return;
			}
			switch (msg.what) {
				case UPDATE_PROGRESS:
					articleDetailActivity.updateProgressTime();
					break;
				case SCREEN_ORIENTATION_USER:
					// The sensor is handed back only when system auto-rotate is on; otherwise the
					// screen stays locked in portrait.
					if (Util.isScreenAutoRotated(articleDetailActivity)) {
						articleDetailActivity.setRequestedOrientation(SCREEN_ORIENTATION_USER);
					}
					break;
			}
		}
	}

	/**
	 * These listeners are field initialisers built with this, so they exist before onCreate runs.
	 */
	private OnControlViewListener controlViewListener = new ArticleControlViewListener(this);

	private View.OnClickListener overlayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Back and the control switch both act as the back key, so either one leaves
			// fullscreen through onBackPressed.
			switch (view.getId()) {
				case R.id.videoControlBack:
				case R.id.videoControlSwitch:
					onBackPressed();
					break;
				case R.id.posterPlayView:
					if (posterLayout != null) {
						posterLayout.setVisibility(View.GONE);
					}
					if (player != null) {
						player.play();
					}
					break;
				case R.id.videoRetryImageView:
					retryPlay();
					break;
			}
		}
	};

	private void initPlayer() {
		// Listeners are added before any source is set, so the first state and size events are
		// seen. The debug preference picks player type 1, and otherwise type 2.
		player = PlayerFactory.createPlayer(this);
		player.addVideoStateListener(videoStateListener);
		player.addVideoSizeListener(videoSizeListener);
		player.setAutoPlay(true);
		player.setPlayerType(CachePreferences.getInstance().getBoolean("player_debug_mode", false) ? 1 : 2);
		player.setAllowMeteredNetwork(!CachePreferences.getInstance().getBoolean("allow_mobile_play", true));
	}

	void setScreenMode(int mode) {
		// Does nothing when the mode is unchanged. Otherwise it runs the transition from the
		// current mode, then stores the new mode.
		if (playerScreenMode == mode) {
			return;
		}

		switch (playerScreenMode) {
			case PLAYERSCREENMODE_PORTRAIT_INSET:
				// From inline mode, any target other than portrait fullscreen enters landscape
				// fullscreen.
				if (mode == PLAYERSCREENMODE_PORTRAIT_FULLSCREEN) {
					enterPortraitFullscreen();
				} else {
					enterLandscapeFullscreen();
				}
				break;
			case PLAYERSCREENMODE_PORTRAIT_FULLSCREEN:
				if (mode == PLAYERSCREENMODE_PORTRAIT_INSET) {
					removeFullScreenLayout();
				} else {
					leavePortraitFullscreen();
				}
				break;
			case PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN:
				if (mode == PLAYERSCREENMODE_PORTRAIT_INSET) {
					exitFullScreen();
				} else {
					// Going from landscape to portrait fullscreen keeps the overlay and the
					// gesture controller, and only closes the quality popup.
					dismissProgressivePopup();
				}
				break;
			default:
				break;
		}

		playerScreenMode = mode;
	}

	private IVideoStateListener videoStateListener = new ArticleVideoStateListener(this);

	private IVideoSizeListener videoSizeListener = size -> {
		// The flag is set even for zero sizes, which enables the rotation observer; a zero width
		// or height leaves isPortraitVideo unchanged.
		videoSizeReceived = true;
		if (size.videoHeight == 0 || size.videoWidth == 0) {
			return;
		}

		// True when the frame is at least as tall as 9:16. Example: 1080x1920 gives 17280 <=
		// 17280, which is true; 1920x1080 gives 30720 <= 9720, which is false.
		isPortraitVideo = size.videoWidth * 16 <= size.videoHeight * 9;
	};

	private ArticleDetailAdapter.OnArticleDetailVideoListener adapterVideoListener = new ArticleDetailVideoListener(this);

	final void retryPlay() {
		if (player == null) {
			return;
		}
		MediaError mediaError = player.getMediaError();
		// Retries only when the error carries saved state. For error -4003, it switches the saved
		// source to the last quality and allows metered network; any other code restores the state
		// unchanged.
		if (mediaError != null && mediaError.getSavedState() != null) {
			Bundle state = mediaError.getSavedState();
			if (mediaError.getErrorCode() == -4003) {
				if (progressives != null) {
					// 切换到最后一个清晰度重试
					ProgressiveBean bean = progressives.get(progressives.size() - 1);
					if (bean != null) {
						// Example: with three qualities, index 2 is chosen and its label appears
						// on the switch view. The URL goes through TitanManager before it replaces
						// save_source.
						progressiveIndex = progressives.size() - 1;
						currentProgressive = bean;
						if (progressiveSwitchView != null) {
							progressiveSwitchView.setText(bean.getProfile());
						}
						state.putParcelable("save_source", new VideoViewDataSource(Uri.parse(TitanManager.getInstance().accelerateUrl(bean.getUrl()))));
					}
				}
				state.putBoolean("save_allowmeterednetwork", true);
			}
			player.restoreState(state);
		}
	}

	/**
	 * 退出播放器的横屏全屏状态，回到竖屏的嵌入式播放器状态
	 */
	private void exitFullScreen() {
		// The gesture controller is released and orientationPending is cleared before the overlay
		// is removed.
		if (fullscreenControlHelper != null) {
			fullscreenControlHelper.release();
			fullscreenControlHelper = null;
		}
		orientationPending = false;
		removeFullScreenLayout();
		if (progressivePopup != null && progressivePopup.isShowing()) {
			progressivePopup.dismiss();
		}
	}

	private void dismissProgressivePopup() {
		if (progressivePopup != null && progressivePopup.isShowing()) {
			progressivePopup.dismiss();
		}
	}

	/**
	 * 从竖屏全屏切换到横屏全屏，无需处理
	 */
	private void leavePortraitFullscreen() {
	}

	/**
	 * 移除全屏布局，恢复到竖屏的嵌入式播放器状态
	 */
	private void removeFullScreenLayout() {
		ui.exitImmersiveMode();
		ui.setStatusBarDarkIcon(true);
		// The player is detached from the overlay view before the overlay leaves the hierarchy.
		if (videoView != null) {
			videoView.setPlayer(null);
			videoView.setControllerListener(null);
		}

		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
		View fullscreenContainer = container.findViewById(R.id.article_full_screen_id);

		container.removeView(fullscreenContainer);
		if (videoPosition != -1) {

			// The row lookup is posted to run after the current message. If the video row is off
			// screen or is not a video holder, playback is paused because no view shows it.
			mRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(videoPosition);
					if (viewHolder != null && viewHolder instanceof ArticleDetailAdapter.VideoViewHolder) {
						ArticleDetailAdapter.VideoViewHolder holder = (ArticleDetailAdapter.VideoViewHolder) mRecyclerView.findViewHolderForAdapterPosition(videoPosition);
						bindVideoHolder(holder);
						// Replaying the current state makes the newly bound inline controls match
						// the player.
						videoStateListener.onStateChanged(player.getCurrentPlayerState(), player.getCurrentPlayerState());

						// In state 96 the player seeks 20 ms back from its current position;
						// enterFullScreen does the same after attaching the overlay.
						if (player.isCurrentState(96)) {
							player.seekTo(player.getCurrentPosition() - 20L);
						}
					} else {
						player.pause();
					}
				}
			});
		}
	}

	/**
	 * 进入横屏全屏
	 */
	private void enterLandscapeFullscreen() {
		enterFullScreen(PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN);
	}

	/**
	 * 进入竖屏全屏
	 */
	private void enterPortraitFullscreen() {
		enterFullScreen(PLAYERSCREENMODE_PORTRAIT_FULLSCREEN);
	}

	/**
	 * 进入全屏模式，参数决定横屏全屏还是竖屏全屏
	 */
	private void enterFullScreen(final int screenMode) {
		ui.enterImmersiveMode();
		ui.setStatusBarDarkIcon(false);

		ui.changeImmersiveState(false, false);
		ViewGroup container = (ViewGroup) findViewById(android.R.id.content);

		if (videoView != null) {
			// The old view lets go of the player before the overlay view takes it.
			videoView.setPlayer(null);
		}

		FrameLayout fullscreenContainer = (FrameLayout) View.inflate(this, R.layout.article_video_fullscreen_layout, null);
		// This fixed id is how removeFullScreenLayout finds and removes the overlay.
		fullscreenContainer.setId(R.id.article_full_screen_id);

		final BasicVideoView fullscreenVideoView = fullscreenContainer.findViewById(R.id.videoView);

		fullscreenVideoView.setPlayer(player);
		fullscreenVideoView.setScreenMode(screenMode);
		fullscreenVideoView.setControllerListener(controlViewListener);

		// Posted so refreshController runs after this method has added the overlay to the content
		// view.
		fullscreenVideoView.post(new Runnable() {
			@Override
			public void run() {
				fullscreenVideoView.refreshController();
			}
		});
		// The shared widget fields now point at overlay views, so the state listener updates the
		// overlay from here on.
		videoView = fullscreenVideoView;

		loadingBar = fullscreenContainer.findViewById(R.id.videoControlLoading);
		errorView = fullscreenContainer.findViewById(R.id.videoErrorView);
		retryImageView = fullscreenContainer.findViewById(R.id.videoRetryImageView);
		retryTextView = fullscreenContainer.findViewById(R.id.videoRetryTextView);
		posterLayout = fullscreenContainer.findViewById(R.id.posterLayout);
		centerLayout = fullscreenContainer.findViewById(R.id.player_control_center_layout);
		playView = fullscreenContainer.findViewById(R.id.player_control_play);
		pauseView = fullscreenContainer.findViewById(R.id.player_control_pause);
		progressiveSwitchTipView = fullscreenContainer.findViewById(R.id.progressiveSwitchTipTv);

		if (retryImageView != null) {
			retryImageView.setOnClickListener(overlayClickListener);
		}
		ImageView posterView = fullscreenContainer.findViewById(R.id.posterImageView);
		if (posterView != null && video != null) {
			Glide.with(this).load(video.getImage()).placeholder(R.drawable.default_image).into(posterView);
		}
		View posterPlayView = fullscreenContainer.findViewById(R.id.posterPlayView);
		if (posterPlayView != null) {
			posterPlayView.setOnClickListener(overlayClickListener);
		}

		SeekBar progressBar = (SeekBar) videoView.findViewById(R.id.player_control_progress);
		if (progressBar != null) {
			progressBar.getThumb().setAlpha(0xFF);
		}
		View controlSwitchView = videoView.findViewById(R.id.videoControlSwitch);
		if (controlSwitchView != null) {
			controlSwitchView.setOnClickListener(overlayClickListener);
		}
		View controlBackView = videoView.findViewById(R.id.videoControlBack);
		if (controlBackView != null) {
			controlBackView.setOnClickListener(overlayClickListener);
		}
		TextView videoControlVideoTitle = (TextView) videoView.findViewById(R.id.videoControlVideoTitle);
		if (video != null && videoControlVideoTitle != null) {
			videoControlVideoTitle.setText(video.getTitle());
		}

		// Added to android.R.id.content at full size, so it covers the whole page.
		container.addView(fullscreenContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		if (player.isCurrentState(96)) {
			player.seekTo(player.getCurrentPosition() - 20L);
		}

		videoStateListener.onStateChanged(player.getCurrentPlayerState(), player.getCurrentPlayerState());

		// Only landscape gets the gesture controller and the quality switch. The popup is rebuilt
		// on every tap from the current list and index, and it is null when there are fewer than
		// two qualities, in which case the tap does nothing.
		if (screenMode == PLAYERSCREENMODE_LANDSCAPE_FULLSCREEN) {
			fullscreenControlHelper = new VideoGestureController(this, videoView);
			progressiveSwitchView = videoView.findViewById(R.id.videoControlProgressive);
			if (progressiveSwitchView != null) {
				if (currentProgressive != null) {
					progressiveSwitchView.setText(currentProgressive.getProfile());
				}
				progressiveSwitchView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						progressivePopup = createProgressivePopup();
						if (progressivePopup != null) {
							progressivePopup.setOnDismissListener(popupDismissListener);
							if (progressivePopup.isShowing()) {
								progressivePopup.dismiss();
							} else {
								progressivePopup.showAsDropDown(progressiveSwitchView, 0, CommonUtil.dp2px(ArticleDetailActivity.this, 10));
								if (videoView != null) {
									// A timeout of 0 keeps the controls on screen while the popup
									// is open; popupDismissListener handles what happens when it
									// closes.
									videoView.setControllerShowTimeoutMs(0);
									videoView.showController();
								}
							}
						}
					}
				});
			}
		}
	}

	void bindVideoHolder(ArticleDetailAdapter.VideoViewHolder holder) {
		// The position is recorded so removeFullScreenLayout can find this row again after
		// fullscreen.
		videoPosition = holder.getAdapterPosition();
		videoView = holder.mBasicVideoView;
		loadingBar = holder.mLoading;
		errorView = holder.mErrorView;
		retryImageView = holder.mErrorRetryImageView;
		retryTextView = holder.mErrorTextView;
		posterLayout = holder.mPosterLayout;
		centerLayout = holder.mCenterLayout;
		playView = holder.mPlayView;
		pauseView = holder.mPauseView;
		timeBar = holder.mSeekBar;
		// The holder's bar is shown and given scrubListener, and from here on it is the bar that
		// updateProgressTime drives.
		timeBar.setVisibility(View.VISIBLE);
		timeBar.setListener(scrubListener);
		posterLayout.setVisibility(View.GONE);

		videoView.setPlayer(player);
		videoView.setControllerListener(controlViewListener);
	}

	@Nullable
	private android.widget.PopupWindow createProgressivePopup() {
		// Returns null unless there are at least two qualities. The labels follow list order, and
		// progressiveIndex marks the selected row.
		if (progressives != null && progressives.size() > 1) {
			android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(this);
			popupWindow.setWidth(CommonUtil.dp2px(this, 80));
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

			View menuView = LayoutInflater.from(this).inflate(R.layout.popupwindow_progressives, null);
			ListView lv = menuView.findViewById(R.id.listview);
			ArrayList<String> profiles = new ArrayList<>();
			for (int index = 0; index < progressives.size(); index++) {
				profiles.add(progressives.get(index).getProfile());
			}
			progressiveAdapter = new ProgressiveAdapter(this);
			progressiveAdapter.setProfiles(profiles);
			progressiveAdapter.setSelectedIndex(progressiveIndex);
			lv.setAdapter(progressiveAdapter);
			lv.setDividerHeight(0);
			lv.setOnItemClickListener(progressiveItemClickListener);

			popupWindow.setContentView(menuView);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			return popupWindow;
		}
		return null;
	}

	private AdapterView.OnItemClickListener progressiveItemClickListener = new ArticleEpisodeClickListener(this);

	private RecyclerView.OnScrollListener scrollListener = new ArticleTitleScrollListener(this);

	private PopupWindow.OnDismissListener popupDismissListener = new ArticleDismissListener(this);

	final void updateProgressTime() {
		if (timeBar != null) {
			// A null player reads as zero everywhere and as state 4, so the loop stops.
			long duration = player == null ? 0 : player.getDuration();
			long position = player == null ? 0 : player.getCurrentPosition();
			int bufferPercentage = player == null ? 0 : player.getBufferPercentage();
			if (timeBar != null) {
				// The buffer position is the percentage times a hundredth of the duration.
				// Example: 40% of 125000 ms gives 40 * 1250 = 50000 ms. Integer division drops the
				// remainder, so 1099 ms counts as 10 ms per percent.
				timeBar.setBufferedPosition(bufferPercentage * (duration / 100));
				timeBar.setPosition(position);
				timeBar.setDuration(duration);
			}
			// Cancel any pending updates and schedule a new one if necessary.
			mHandler.removeMessages(UPDATE_PROGRESS);
			// The update is re-posted only while the state is 32; in any other state the loop
			// stops until something calls this method again.
			int playbackState = player == null ? 4 : player.getCurrentPlayerState();
			if (playbackState == 32) {
				long delayMs = DEFAULT_UPDATE_PROGRESS_MS;
				mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, delayMs);
			}
		}
	}

	private void releasePlayer() {
		// After this call player is null. retryPlay, the overlay poster click and
		// resumePlayAfterShare check for null, but onPause and showShareDialog do not.
		player.removeVideoSizeListener(videoSizeListener);
		player.removeVideoStateListener(videoStateListener);
		player.stopPlayback();
		player = null;
	}

	final void showTimeBar() {
		// Does nothing until a row has been bound through bindVideoHolder.
		if (timeBar == null) {
			return;
		}
		timeBar.show();
	}

	final void hideTimeBar() {
		if (timeBar == null) {
			return;
		}
		timeBar.hide();
	}

	private DorroNoTimeBar.OnScrubListener scrubListener = new ArticleScrubListener(this);

	final void showProgressiveSwitchTip() {
		if (progressiveSwitched) {
			progressiveSwitched = false;
			if (progressiveSwitchTipView != null && currentProgressive != null && !TextUtils.isEmpty(currentProgressive.getProfile())) {
				// The prefix is four characters, so the colour span runs from 4 to 4 plus the
				// label length. Example: a two-character label is coloured from 4 to 6.
				SpannableString text = new SpannableString("已切换至" + currentProgressive.getProfile() + "视频");
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorButton));
				text.setSpan(colorSpan, 4, currentProgressive.getProfile().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				progressiveSwitchTipView.setText(text);

				// Cancelling the pending hide first means a quick second switch restarts the full
				// 1500 ms.
				mHandler.removeCallbacks(hideSwitchTipTask);
				mHandler.postDelayed(hideSwitchTipTask, 1500);
			}
		}
	}

	Runnable hideSwitchTipTask = new Runnable() {
		@Override
		public void run() {
			if (progressiveSwitchTipView != null) {
				progressiveSwitchTipView.setVisibility(View.GONE);
			}
		}
	};

	final void savePlayPosition() {
		if (video != null && player != null) {
			// State 256 stores 0 instead of the current position.
			playPositions.put(video.getVid(), player.getCurrentPlayerState() == 256
					? 0
					: player.getCurrentPosition());
		}
	}

	private DialogInterface.OnCancelListener shareCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Only a cancel resumes playback; closing the dialog any other way leaves the player
			// paused.
			resumePlayAfterShare();
		}
	};

	private void showShareDialog() {
		// Does nothing until a detail is bound. Playback that was running is paused and remembered
		// before the dialog opens.
		if (videoDetail == null) {
			return;
		}

		if (player.isPlaying()) {
			playingBeforeShare = true;
			player.pause();
		}

		shareDialog = ShareDialog2.builder(this)
				.setShareTitle(videoDetail.getShare_title())
				.setShareLink(videoDetail.getShare_link())
				.setShareSubTitle(videoDetail.getShare_sub_title())
				.setImage(videoDetail.getImage())
				.setWeiboShareImage(videoDetail.getWeibo_share_image())
				.setSharePlatformClickListener(sharePlatformListener)
				.show();

		shareDialog.setOnCancelListener(shareCancelListener);
	}

	private void resumePlayAfterShare() {
		if (playingBeforeShare) {
			// The flag is cleared before play, so a second cancel does not resume playback again.
			playingBeforeShare = false;
			if (player != null) {
				player.play();
			}
		}
	}

	private SharePlatformClickListener sharePlatformListener = sharePlatformId -> {
		// Each platform choice sends one statistics event and one tracking event, both using the
		// platform name.
		DorronoStatistics.statistics(2, 3, videoDetail.getPostid(), CommonUtil.getPlatformName(sharePlatformId));
		StatisticsTracker.trackVideoShare(StatisticsVideoInfo.videoDetailTransformVideoInfo(videoDetail), CommonUtil.getPlatformName(sharePlatformId));
	};

	static class ProgressiveItemHolder {
		TextView label;
	}

	/**
	 * Lists quality labels with fixed 80x50 dp rows. Only the row at selectedIndex is enabled; -1
	 * leaves every row disabled.
	 */
	class ProgressiveAdapter extends android.widget.BaseAdapter {

		private Context context;
		private ArrayList<String> profiles;
		private int selectedIndex = -1;

		public ProgressiveAdapter(Context context) {
			this.context = context;
		}

		public ArrayList<String> getProfiles() {
			return profiles;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the popup shows no rows until setProfiles is called.
			return profiles == null ? 0 : profiles.size();
		}

		@Override
		public Object getItem(int position) {
			return profiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ProgressiveItemHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_progressive, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						CommonUtil.dp2px(context, 80), CommonUtil.dp2px(context, 50));
				view.setLayoutParams(layoutParams);
				holder = new ProgressiveItemHolder();
				// The item layout's root must be a TextView, because the inflated view is used
				// directly as the label.
				holder.label = (TextView) view;
				view.setTag(holder);
			} else {
				holder = (ProgressiveItemHolder) view.getTag();
			}
			holder.label.setText(profiles.get(position));
			holder.label.setEnabled(selectedIndex == position);
			return view;
		}

		public void setProfiles(ArrayList<String> profiles) {
			this.profiles = profiles;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}
	}
}
