/*
 * Base screen for video detail pages, parameterised by the detail type T. It couples one player
 * instance with a portrait header that slides away on scroll, a landscape full-screen mode, a
 * comment panel with per-comment reply drafts, and reactions to network changes. A subclass must
 * set a layout holding the looked-up ids and then call initPlayer, because initRootView finds
 * those views and initAnimator and swapScreenOrientation use them. After that, play builds a fresh
 * player for a URL and startPlay (re)starts it. onPause, onResume and onDestroy stop, resume and
 * release the player. Empty protected methods are hooks for subclasses.
 */
package dorrono.com.activity.ui.video;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorrono.android.lib.player.AbstractPlayer;
import com.dorrono.android.lib.player.AndroidMediaPlayer;
import com.dorrono.android.lib.player.LockableMagicPlayer;
import com.dorrono.android.lib.player.listener.OnVideoRatioSizeChangedListener;

import java.io.File;
import java.util.HashMap;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.download.NetworkChangeManager;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.ui.login.LoginActivity;
import dorrono.com.activity.ui.series.CommentListView;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Api23PermissionUtil;
import dorrono.com.activity.util.NetworkUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.views.ShareDialog;
import dorrono.com.activity.views.refresh.MyWebView;
import dorrono.com.activity.widget.CustomDialog;
import dorrono.com.activity.widget.XListView;

/**
 * T is only the type of mMovieDetail; in this class it is only null-checked before a comment is
 * sent.
 */
public class MyVideoPlayActivity<T> extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnVideoRatioSizeChangedListener {

    public static final String TAG = MyVideoPlayActivity.class.getSimpleName();

    public static final int TYPE_MOVIE = 0;
    public static final int TYPE_SERIES = 1;
    /**
     * Set elsewhere; the network listener dismisses it when the connection type becomes 1.
     */
    public CustomDialog dialog;

    /**
     * sendComment returns without doing anything while this is null, so a subclass must fill it
     * before comments can be posted.
     */
    protected T mMovieDetail;

    /**
     * Player states start at PLAYER_UNKNOWN. switchVideoView refuses to collapse the video while
     * the state is still unknown. onPlayEnd sets PLAYER_STOP, and startPlay calls onStartMovie
     * only when it starts from PLAYER_STOP.
     */
    public static final int PLAYER_UNKNOWN = 1000;
    public static final int PLAYER_PAUSE = PLAYER_UNKNOWN + 1;
    public static final int PLAYER_PLAYING = PLAYER_UNKNOWN + 2;
    public static final int PLAYER_STOP = PLAYER_UNKNOWN + 3;
    /**
     * onStart and onStop set ACTIVITY_STATE to one of these values; startPlay does nothing while
     * it equals ACTIVITY_STATE_STOP.
     */
    public static final int ACTIVITY_STATE_START = 100;
    public static final int ACTIVITY_STATE_STOP = ACTIVITY_STATE_START + 1;
    private int ACTIVITY_STATE;

    public int playerState = PLAYER_UNKNOWN;

    /**
     * onLanBack reads this. When it is true in landscape, the share view is closed first, and the
     * orientation change goes ahead only if playback has already ended.
     */
    public boolean isShowShare;
    /**
     * swapScreenOrientation sets this from the configuration; both scroll touch listeners only
     * collapse or expand the video while it is true.
     */
    public boolean isPortraint = true;
    /**
     * When true, onResume forces landscape and hides the full-screen toggle, and the orientation
     * listener no longer returns to portrait in the upright range.
     */
    private boolean isNeedLandSpace = false;
    /**
     * Manual-switch flags. onLanBack sets them, and the orientation listener clears them once the
     * device is physically turned to match the requested orientation.
     */
    private boolean isClickSwitch = false;
    private boolean isClickLand = false;
    private boolean isClickPort = false;



    protected String title;

    private View layout_comment_input;
    private View layout_comment_content;

    private View layout_bottom;

    protected ShareDialog shareDialog;

    /**
     * NotWifiListener sets this to true. From then on, connection type 2 no longer blocks
     * automatic start in play, the banner play button or the network listener.
     */
    public boolean isIgnoreGprs = false;

    /**
     * True while the not-WiFi tip is shown, so a later change to connection type 1 can close the
     * tip and resume.
     */
    private boolean isNotWifi;

    private View web_tip_layout;
    private TextView tv_network_tip_0;
    private TextView tv_network_tip_1;
    private TextView tv_network_click;

    protected MyWebView mBridgeWebView;
    /**
     * Passed to showGoWebPage when play is given an empty URL and no finished download exists.
     */
    public String webSource = "";

    public AbstractPlayer mPlayer;
    protected ControlViewHelper mControViewHelper;
    protected int currentIndex;
    /**
     * play only proceeds when the URL is non-empty or this is false.
     */
    protected boolean is_album;
    private String mImageUrl;
    private Uri mUrl;
    /**
     * Records whether prepare has been called on the current player; startPlay prepares lazily
     * when it is still false.
     */
    private boolean isPrepareAndStart;
    private View tryHeader;
    protected ImageView iv_play;
    protected ImageView iv_end;

    private ImageView iv_lan_like;
    private ImageView iv_lan_download;

    protected View layout_like;
    protected View layout_download;
    protected View layout_share;
    protected View layout_comment;

    protected TextView tv_like;
    protected TextView tv_download;
    protected TextView tv_share;
    protected TextView tv_comment;

    protected EditText et_comment;
    protected Button btn_send;

    private View commentView;
    protected CommentListView mCommentListView;

    private TextView share_title;
    private SurfaceView mSurfaceView;
    private AspectRatioFrameLayout mVideoFrame;

    protected Comment mComment;
    /**
     * Unsent reply drafts keyed by comment id. They are kept so switching between reply targets
     * does not lose typed text, and a draft is removed once its reply is sent.
     */
    protected HashMap<String, String> mCommentHashMap = new HashMap<>();
    /**
     * Local counters behind the like, share and comment labels; fillDate seeds them and the update
     * methods change them by one.
     */
    protected int likeCount;
    protected int shareCount;
    protected int commentCount;

    /**
     * Makes the tapped comment (taken from the view tag) the reply target. For example, the user
     * types "hi" replying to comment A and then taps B: "hi" is stored under A's id, the field is
     * filled from B's draft or cleared, and tapping A again restores "hi" with the cursor at the
     * end.
     */
    protected View.OnClickListener mCommentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mComment != null) {
                // The draft must be saved before mComment is replaced, otherwise the text typed
                // for the previous target is lost.
                mCommentHashMap.put(mComment.getCommentid(), et_comment.getText().toString());
            }

            // The tapped view's tag must hold a Comment; any other tag makes this cast throw.
            mComment = (Comment) v.getTag();

            if (mCommentHashMap.containsKey(mComment.getCommentid())) {
                et_comment.setText(mCommentHashMap.get(mComment.getCommentid()));
                et_comment.setSelection(et_comment.getText().length());
            } else {
                et_comment.setText("");
            }
            et_comment.setHint("回复" + mComment.getUserinfo().getUsername());

            // A logged-out user gets no keyboard and is sent to the login screen instead.
            if (UserManager.isLogin()) {
                et_comment.requestFocus();
                showSoftInput(et_comment);
            } else {
                hideSoftInput();
                ActivityUtil.next(mContext, LoginActivity.class);
            }
        }
    };

    private View mVerHeaderView;
    private View mBannerBgView;
    private View mBannerPlayView;
    private RelativeLayout mRootView;
    private ImageView mVideoPlaySwitch;
    private View comment_dark;
    protected View mBannerShareView;
    private AnimatorSet mShowAnimator;
    private AnimatorSet mCloseAnimator;
    /**
     * Portrait video height, set to 9/16 of the screen width with integer division; for a width of
     * 1080 this gives 607. It is also the distance the video slides when collapsed.
     */
    private int mViedeoHeight;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The title may be null when the intent has no "title" extra; setShareTitle can replace it
        // later.
        title = getIntent().getStringExtra("title");


    }

    /**
     * Prefix for analytics event ids, chosen by the concrete subclass in initPlayer; any other
     * subclass keeps the empty prefix.
     */
    public String eventTag = "";

    protected void initPlayer() {

        Logger2.info(TAG, "initPlayer");

        if (this instanceof MovieDetailActivity) {
            eventTag = "MovieDetail_";
        } else if (this instanceof SeriesDetailActivity) {
            eventTag = "SeriesDetail_";
        } else if (this instanceof BackDetailActivity) {
            eventTag = "BackStageDetail_";
        }

        // This must be computed before initAnimator, whose animators capture -mViedeoHeight as
        // their range when they are built.
        mViedeoHeight = ScreenUtil.getScreenWidth() * 9 / 16;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initRootView();

        initAnimator();

        if (share_title != null) {
            share_title.setText(title);
        }

        // Applies the current orientation once, so an activity created in landscape starts in the
        // full-screen layout.
        swapScreenOrientation(getResources().getConfiguration().orientation);

        // Registered here and removed in onDestroy, so network changes are only handled after
        // initPlayer.
        NetworkChangeManager.getInstance().addListener(broad);


    }

    protected void setShareTitle(String shareTitle) {
        Logger2.info(TAG, "title ....: " + shareTitle + " " + " " + share_title);
        title = shareTitle;
        if (share_title != null) {
            share_title.setText(title);
        }
    }

    /**
     * Shows the poster in the end-of-play image view. URLs accepted by isAllowZoom are requested
     * at a size built from the screen dimensions; any other URL is loaded as given.
     */
    protected void setImageUrl(String imageUrl) {

        mImageUrl = imageUrl;
        if (isAllowZoom(mImageUrl)) {
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(mImageUrl, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16), iv_end);
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(mImageUrl, ScreenUtil.getScreenHeight(), ScreenUtil.getScreenHeight() * 9 / 16), iv_end);
        } else {
            ImageLoader.getInstance().displayImage(mImageUrl, iv_end);
            ImageLoader.getInstance().displayImage(mImageUrl, iv_end);
        }
    }

    /**
     * Replaces the current player with a new one for url. A finished download from the "data"
     * intent extra is preferred when url is empty. Whether playback starts at once depends on the
     * download state, the connection type and isIgnoreGprs; otherwise the action layer or the
     * not-WiFi tip is shown and startPlay is left to the user.
     */
    public void play(String url, String webSource) {


        Logger2.info(TAG, "play....... ： " + url + "  " + webSource);


        this.webSource = webSource;


        if (!TextUtils.isEmpty(url) || !is_album) {

            boolean hasDownloaded = false;
            try {
                // A missing extra gives null here, so the following call throws and the empty
                // catch leaves hasDownloaded false. The same happens for any other failure in this
                // block.
                DownloadObject downloadObject = (DownloadObject) getIntent().getSerializableExtra("data");
                // state 3 marks a finished download
                if (downloadObject.getState() == 3) {
                    hasDownloaded = true;
                } else {
                    hasDownloaded = false;
                }

                // The local path is the download directory followed by the file name, with no
                // separator added here.
                String localUrl = downloadObject.getLocalUrl() + downloadObject.getFileName();
                if (hasDownloaded) {

                    File file = new File(localUrl);
                    if (!file.exists()) {
                        hasDownloaded = false;
                    } else {
                        // The local file replaces an empty url only. With a network url and a
                        // finished download, the network url is streamed, but hasDownloaded still
                        // skips the connection check below.
                        if (TextUtils.isEmpty(url)) {
                            url = localUrl;
                        }
                    }
                }

                ((TextView) findViewById(R.id.lanBack)).setText(downloadObject.getName());
            } catch (Exception e) {

            }


            if (url != null || hasDownloaded) {
                Logger2.info(TAG, "isEmpty : " + TextUtils.isEmpty(url) + " " + hasDownloaded);

                mRootView.setVisibility(View.VISIBLE);

                // A non-null but empty url with no local file ends here, showing the web-page
                // fallback instead of a player.
                if (TextUtils.isEmpty(url) && !hasDownloaded) {
                    mControViewHelper.showGoWebPage(webSource, "该视频不支持在手机端播放");
                } else {
                    mControViewHelper.hideGoWebPage();

                    // Start decision: a finished download always starts; otherwise connection type
                    // 1 starts; type 2 starts only when isIgnoreGprs is set; any other type shows
                    // the action layer for 5000 ms without starting.
                    isPrepareAndStart = hasDownloaded;
                    if (!hasDownloaded) {
                        if (NetworkUtil.getCurrentNetType() == 1) {
                            isPrepareAndStart = true;
                        } else if (NetworkUtil.getCurrentNetType() == 2) {
                            if (isIgnoreGprs) {
                                isPrepareAndStart = true;
                            } else {
                                isPrepareAndStart = false;
                                mControViewHelper.showActionLayer(5000);
                                showToastMsg("当前没有连接WiFi,小心流量");
                            }
                        } else {
                            isPrepareAndStart = false;
                            mControViewHelper.showActionLayer(5000);
                        }
                    }

                    // Clears any earlier error state so a new source does not keep the retry page
                    // of the previous one.
                    mControViewHelper.isError = false;
                    mControViewHelper.hideGoTryPage();

                    // The old player is stopped and released before a new one is created, so two
                    // players never hold the surface.
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                    }

                    // The "player_select" preference picks the implementation: "1" gives
                    // AndroidMediaPlayer, and anything else, including the default "0", gives
                    // LockableMagicPlayer.
                    if ("1".equals(CachePreferences.getInstance().get(false, "player_select", "0"))) {
                        mPlayer = new AndroidMediaPlayer(this);
                    } else {
                        mPlayer = new LockableMagicPlayer(this);
                    }

                    Logger2.info(TAG, "mPlayer:" + mPlayer);

                    // The surface, the size listener and the source are set before the helper
                    // receives the player, so its controls act on a configured instance.
                    mPlayer.setSurfaceView(mSurfaceView);
                    mPlayer.setVideoRatioSizeChangedListener(this);
                    mUrl = Uri.parse(url);

                    mPlayer.setDataSource(mUrl);

                    mControViewHelper.setPlayer(mPlayer);

                    // The video is expanded first, in case the header was collapsed while the
                    // previous item was shown.
                    switchVideoView(false, true);
                    if (isPrepareAndStart || hasDownloaded) {
                        mPlayer.prepare();
                        mPlayer.start();
                        playerState = PLAYER_PLAYING;
                        DorronoStatistics.play(getStatisticsVideoInfo());
                        iv_play.setVisibility(View.GONE);
                        iv_end.setVisibility(View.GONE);

                    } else {
                        // Only connection type 2 gets the not-WiFi tip; other blocked cases have
                        // only the action layer shown above.
                        if (NetworkUtil.getCurrentNetType() == 2 && !isIgnoreGprs && !hasDownloaded) {
                            showNetwortNotWifiTip();
                        }
                    }


                }
            }
        }
    }

    /**
     * Hides the play icon, then does nothing else if there is no player or the activity is
     * stopped. It prepares on first use or after an error, starts playback, and re-enables
     * rotation.
     */
    public void startPlay() {

        Logger2.info(TAG, "startPlay");
        iv_play.setVisibility(View.GONE);
        if (mPlayer != null && ACTIVITY_STATE != ACTIVITY_STATE_STOP) {

            // Covers players built by play without an immediate start; prepare runs only once per
            // player through this flag.
            if (!isPrepareAndStart) {
                isPrepareAndStart = true;
                mPlayer.prepare();
            }

            // After an error the player is prepared again, even if it had been prepared before, so
            // start can recover.
            if (mControViewHelper.isError) {
                mControViewHelper.isError = false;
                mControViewHelper.hideGoTryPage();
                mPlayer.prepare();
            }

            mPlayer.start();
            // onStartMovie is called only for a restart after the end was reached, not for a
            // resume from pause.
            if (playerState == PLAYER_STOP) {
                this.onStartMovie();
            }
            playerState = PLAYER_PLAYING;
            if (mOrientationEventListener != null) {
                mOrientationEventListener.enable();
            }
            mControViewHelper.updatePausePlay();
            if (iv_end != null) {
                iv_end.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A view holding an XListView with id list gets the list-aware listener through
     * setTouchListener; any other view gets the scroll-position listener directly.
     */
    public void setOnTouchListener(View view) {
        View list = view.findViewById(R.id.list);
        if (list != null && list instanceof XListView) {
            (((XListView) list)).setTouchListener(mScrollerTouchListener1);
        }else {
            view.setOnTouchListener(mScrollerTouchListener);
        }
    }

    /**
     * Turns the first vertical move of a portrait gesture into a collapse (finger moving up) or an
     * expand (finger moving down with the list at its top). After one switch, the rest of the
     * gesture is ignored until an action other than down or move resets the state.
     */
    private View.OnTouchListener mScrollerTouchListener1 = new View.OnTouchListener() {

        float last = -1;
        boolean isFirst = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isPortraint || !isFirst) {
                        return false;
                    }

                    // -1 marks that no reference Y has been taken yet in this gesture.
                    if (last == -1) {
                        last = event.getY();
                    }

                    float now = event.getY();

                    // Moving up collapses the video. When the switch happens, the event is
                    // consumed and isFirst goes false, so the rest of the gesture scrolls
                    // normally.
                    if (now < last) {
                        last = now;
                        boolean ret = switchVideoView(true, true);
                        isFirst = !ret;
                        return ret;
                    } else if (now > last && ((XListView) v).getFirstVisiblePosition() <= 0) {
                        last = now;
                        boolean ret = switchVideoView(false, true);
                        isFirst = !ret;
                        return ret;
                    } else {

                        last = now;
                    }
                    break;
                // Up, cancel and any other action end the gesture, so the next move starts fresh.
                default:
                    last = -1;
                    isFirst = true;
                    break;
            }
            return false;
        }
    };

    /**
     * Same gesture logic as the list listener, except that expansion requires the view's own
     * scrollY to be at or above 0.
     */
    private View.OnTouchListener mScrollerTouchListener = new View.OnTouchListener() {

        float last = -1;
        boolean isFirst = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (!isPortraint || !isFirst) {
                        return false;
                    }

                    if (last == -1) {
                        last = event.getY();
                    }

                    float now = event.getY();

                    if (now < last) {
                        last = now;
                        boolean ret = switchVideoView(true, true);
                        isFirst = !ret;
                        return ret;
                    } else if (now > last && v.getScrollY() <= 0) {
                        last = now;
                        boolean ret = switchVideoView(false, true);
                        isFirst = !ret;
                        return ret;
                    } else {

                        last = now;
                    }


                    break;

                default:
                    last = -1;
                    isFirst = true;

                    break;
            }
            return false;
        }
    };


    /**
     * Builds the two 200 ms animators that slide the video root between topMargin -mViedeoHeight
     * and 0. While they run, the header banner fades in step with how far the video has moved.
     */
    private void initAnimator() {

        // the "zhy" property is only a placeholder; the update listener moves the root view
        ValueAnimator.AnimatorUpdateListener rootAniLis = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha is the hidden share of the video. With a height of 607, a value of -303
                // gives about 0.5, and -607 gives 1, a fully opaque banner.
                int pro = (int) animation.getAnimatedValue();
                ((RelativeLayout.LayoutParams) mRootView.getLayoutParams()).topMargin = pro;
                mRootView.requestLayout();
                // The height check avoids a division by zero if the screen width was read as 0.
                if (mViedeoHeight != 0) {
                    float alpha = Math.abs(pro) / (float) mViedeoHeight;
                    mBannerBgView.setAlpha(alpha);
                    mBannerPlayView.setAlpha(alpha);
                }
            }
        };

        mShowAnimator = new AnimatorSet();
        // The show animator runs from fully hidden to 0, so it assumes the video starts collapsed.
        ObjectAnimator ani = ObjectAnimator.ofInt(mRootView, "zhy", -mViedeoHeight, 0);
        ani.addUpdateListener(rootAniLis);
        mShowAnimator.playTogether(ani);
        mShowAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {


                // The banner is hidden only when the show animation ends; by then its alpha has
                // reached 0.
                mBannerBgView.setVisibility(View.GONE);
                mBannerPlayView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mShowAnimator.setDuration(200);

        mCloseAnimator = new AnimatorSet();

        ObjectAnimator ani1 = ObjectAnimator.ofInt(mRootView, "zhy", 0, -mViedeoHeight);
        ani1.addUpdateListener(rootAniLis);
        mCloseAnimator.playTogether(ani1);
        mCloseAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                // The banner is made visible as the close animation starts, so its fade-in is
                // seen.
                mBannerBgView.setVisibility(View.VISIBLE);
                mBannerPlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mCloseAnimator.setDuration(200);


    }

    /**
     * True while the video root is slid up. switchVideoView flips it, and onResume uses it to skip
     * resizeLayout.
     */
    private boolean isCloseVideoView;

    /**
     * Collapses or expands the video root and returns true only if the state actually changed.
     * Collapse requires an existing player that is not playing and a known player state. Expand
     * requires the video to be collapsed. The action layer is hidden in both cases. Without
     * animation, the margin and banner alpha jump straight to their end values.
     */
    public synchronized boolean switchVideoView(boolean isClose, boolean isAnimater) {
        boolean ret = false;
        if (isClose) {
            if (!isCloseVideoView && mPlayer != null && !mPlayer.isPlaying() && playerState != PLAYER_UNKNOWN) {
                isCloseVideoView = true;
                mControViewHelper.hideActionLayer();
                if (isAnimater) {
                    mCloseAnimator.start();
                } else {
                    ((RelativeLayout.LayoutParams) mRootView.getLayoutParams()).topMargin = -mViedeoHeight;
                    mRootView.requestLayout();

                    mBannerBgView.setVisibility(View.VISIBLE);
                    mBannerPlayView.setVisibility(View.VISIBLE);
                    mBannerBgView.setAlpha(1f);
                    mBannerPlayView.setAlpha(1f);
                }
                ret = true;
            }
        } else {
            if (isCloseVideoView) {
                isCloseVideoView = false;
                mControViewHelper.hideActionLayer();
                if (isAnimater) {
                    mShowAnimator.start();
                } else {
                    ((RelativeLayout.LayoutParams) mRootView.getLayoutParams()).topMargin = 0;
                    mRootView.requestLayout();

                    mBannerBgView.setVisibility(View.GONE);
                    mBannerPlayView.setVisibility(View.GONE);
                    mBannerBgView.setAlpha(0f);
                    mBannerPlayView.setAlpha(0f);
                }

                ret = true;
            }
        }
        return ret;
    }

    /**
     * Looks up every view this class uses, wires click and touch handlers, and creates the control
     * helper and share dialog. It must run before initAnimator and play, which use mRootView, the
     * banner views and the helper.
     */
    private void initRootView() {


        mBannerBgView = findViewById(R.id.banner_bg);
        mBannerShareView = findViewById(R.id.banner_right_image);
        mBannerPlayView = findViewById(R.id.banner_play);
        mBannerShareView.setOnClickListener(this);
        mBannerPlayView.setOnClickListener(this);

        mVideoFrame = (AspectRatioFrameLayout) findViewById(R.id.videoFrame);
        mVerHeaderView = findViewById(R.id.verHeader);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mRootView = (RelativeLayout) findViewById(R.id.videoRootView);
        // Touches on the video root go to onTouch, which hands them to the player unless playback
        // has ended.
        mRootView.setOnTouchListener(this);
        mRootView.setAnimationCacheEnabled(false);
        share_title = (TextView) findViewById(R.id.lan_layout_title);
        mVideoPlaySwitch = (ImageView) findViewById(R.id.videoFull);
        mVideoPlaySwitch.setOnClickListener(this);
        findViewById(R.id.banner_back).setOnClickListener(this);
        findViewById(R.id.lanBack).setOnClickListener(this);
        findViewById(R.id.tryBack).setOnClickListener(this);
        findViewById(R.id.lanDownload).setOnClickListener(this);

        mControViewHelper = new ControlViewHelper(mRootView, this);

        web_tip_layout = findViewById(R.id.goTryWrap);
        tv_network_tip_0 = (TextView) findViewById(R.id.player_network_tip_tv_0);
        tv_network_tip_1 = (TextView) findViewById(R.id.player_network_tip_tv_1);
        tv_network_click = (TextView) findViewById(R.id.goTry);
        tryHeader = findViewById(R.id.tryHeader);

        iv_end = (ImageView) findViewById(R.id.video_lan_layout_imageview);
        iv_play = (ImageView) findViewById(R.id.video_play_imageview);
        iv_play.setOnClickListener(this);

        iv_lan_like = (ImageView) findViewById(R.id.lanCollect);
        iv_lan_download = (ImageView) findViewById(R.id.lanDownload);

        layout_bottom = findViewById(R.id.layout_movie_detail_bottom);

        layout_like = findViewById(R.id.movie_detail_bottom_like_layout);
        tv_like = (TextView) findViewById(R.id.movie_detail_bottom_like_tv);
        layout_download = findViewById(R.id.movie_detail_bottom_download_layout);
        tv_download = (TextView) findViewById(R.id.movie_detail_bottom_download_tv);
        layout_share = findViewById(R.id.movie_detail_bottom_share_layout);
        tv_share = (TextView) findViewById(R.id.movie_detail_bottom_share_tv);
        layout_comment = findViewById(R.id.movie_detail_bottom_comment_layout);
        tv_comment = (TextView) findViewById(R.id.movie_detail_bottom_comment_tv);

        commentView = findViewById(R.id.commentPage);
        // The comment page is shown and then hidden by a posted runnable. Until that runs,
        // isCommentViewInit stays false and the login redirects on the comment field are
        // suppressed.
        initCommonPageAnim(commentView);
        close_comment = findViewById(R.id.closeComment);
        findViewById(R.id.detail_comment_close_imageview).setOnClickListener(this);

        layout_like.setOnClickListener(this);
        layout_download.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_comment.setOnClickListener(this);
        close_comment.setOnClickListener(this);

        layout_comment_content = findViewById(R.id.movie_detail_bottom_comment_content_layout);
        layout_comment_input = findViewById(R.id.movie_detail_bottom_input_comment_layout);
        et_comment = (EditText) findViewById(R.id.movie_detail_comment_edittext);
        btn_send = (Button) findViewById(R.id.movie_detail_send_comment_btn);
        btn_send.setOnClickListener(this);

        shareDialog = new ShareDialog(this);

        comment_dark = findViewById(R.id.detail_comment_dark_view);


        // The send button is enabled only while the field contains text.
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.info(TAG, "s : " + s.toString());

                if (TextUtils.isEmpty(s.toString())) {
                    btn_send.setEnabled(false);
                } else {
                    btn_send.setEnabled(true);
                }
            }
        });

        // Focusing the field while logged out opens the login screen and drops the focus, but only
        // after the comment page has been set up.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Logger2.info(TAG, "onFocusChange");

                if (hasFocus && !UserManager.isLogin() && isCommentViewInit) {
                    ActivityUtil.next(MyVideoPlayActivity.this, LoginActivity.class);

                    et_comment.clearFocus();
                }
            }
        });


        // A successful share raises the shown share count by one.
        shareDialog.setOnShareSuccess(new ShareDialog.OnShareSuccess() {
            @Override
            public void onSuccess() {
                updateShareCount();
            }
        });

    }

    private boolean isCommentViewInit;
    private View close_comment;

    /**
     * Reuses the retry layout as a metered-network warning: it hides the retry header, swaps in
     * warning texts, and points the action text at NotWifiListener. closeNetworkNotWifiTip
     * restores it.
     */
    public void showNetwortNotWifiTip() {

        isNotWifi = true;
        web_tip_layout.setVisibility(View.VISIBLE);
        tryHeader.setVisibility(View.GONE);
        tv_network_tip_0.setVisibility(View.VISIBLE);
        tv_network_tip_1.setText("消耗您的流量，可能产生资费");
        tv_network_click.setText("用流量继续看");
        tv_network_click.setOnClickListener(NotWifiListener);

    }

    /**
     * Starts playback and then returns the shared layout to its retry texts, with the control
     * helper as click handler, so later errors show the normal retry page.
     */
    public void closeNetworkNotWifiTip() {

        Logger2.info(TAG, "closeNetworkNotWifiTip");
        isNotWifi = false;
        Logger2.info(TAG, "closeNetworkNotWifiTip");
        startPlay();
        mControViewHelper.hideActionLayer();

        web_tip_layout.setVisibility(View.GONE);
        tv_network_tip_0.setVisibility(View.GONE);
        tv_network_tip_1.setText("网络连接失败");
        tv_network_click.setText("点击重试");
        tv_network_click.setOnClickListener(mControViewHelper);
        tryHeader.setVisibility(View.VISIBLE);
    }

    public void onShare(String event) {
    }

    /**
     * Toggles between portrait and sensor landscape on request. The click flags tell the
     * orientation listener to keep the manual choice until the device is physically turned to
     * match it.
     */
    public void onLanBack() {
        isClickSwitch = true;
        if (isPortraint) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            isClickLand = true;
            isClickPort = false;
            clickStatistics(eventTag + "clickFullScreenButton");
        } else {
            // In landscape with the share view open, the first tap only closes that view, unless
            // playback has ended.
            if (isShowShare) {
                mControViewHelper.closeShareView();
                if (playerState != PLAYER_STOP) {
                    return;
                }
            }

            isClickPort = true;
            isClickLand = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Every click is dropped when ScreenUtil.isFastClick reports a repeated tap.
     */
    @Override
    public void onClick(View v) {
        if (!ScreenUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.video_play_imageview:
                    startPlay();
                    break;
                case R.id.lanBack:
                case R.id.videoFull:
                case R.id.tryBack:
                    onLanBack();
                    break;
                case R.id.movie_detail_bottom_like_layout:
                    collectOrNo(false);
                    break;
                case R.id.movie_detail_bottom_download_layout:
                    // The download itself runs in doDownload once the write permission is granted.
                    requestWritePermission(false);
                    updateWebDownloadState();

                    break;
                case R.id.movie_detail_bottom_share_layout:
                    doShare(v);
                    break;
                case R.id.movie_detail_bottom_comment_layout:
                    openCommentView();
                    break;
                case R.id.detail_comment_close_imageview:

                    closeCommentView();
                    clickStatistics(eventTag + "closeCommentList");
                    break;
                case R.id.movie_detail_comment_edittext:
                    if (!UserManager.isLogin() && isCommentViewInit) {
                        ActivityUtil.next(this, LoginActivity.class);
                    }

                    break;
                // Hiding the keyboard leaves a typed reply in place; an empty field also clears
                // the reply target and restores the default hint.
                case R.id.closeComment:
                    hideSoftInput();
                    String content = et_comment.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        resetCommentEdit();
                    }
                    break;
                case R.id.movie_detail_send_comment_btn:
                    Logger2.info(TAG, "movie_detail_send_comment_btn : ");
                    sendComment(et_comment.getText().toString());
                    break;
                // Expands the video, then either shows the metered-network tip or starts playback,
                // depending on the connection type and isIgnoreGprs.
                case R.id.banner_play:
                    switchVideoView(false, true);
                    if (mPlayer != null && !mPlayer.isPlaying()) {

                        if (NetworkUtil.getCurrentNetType() == 2 && !isIgnoreGprs) {
                            showNetwortNotWifiTip();
                        } else {
                            startPlay();
                        }
                    }

                default:
                    break;
            }
        }
    }

    /**
     * Clears the reply target and the text, so the next send posts a top-level comment.
     */
    protected void resetCommentEdit() {
        mComment = null;
        et_comment.setText("");
        et_comment.setHint("我来说两句...");
    }


    /**
     * Any Enter key release anywhere in the activity sends the current field text. The event is
     * still passed to the default dispatch afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        Logger2.info(TAG, "event key code: " + event.getKeyCode());
        switch (event.getAction()) {

            case KeyEvent.ACTION_UP:
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    sendComment(et_comment.getText().toString());
                }
                break;
            case KeyEvent.ACTION_DOWN:

                break;
            case KeyEvent.ACTION_MULTIPLE:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true when the back press was used to close an open comment page in portrait, so the
     * caller can skip its own back handling.
     */
    public boolean closeCommentViewOnBack() {
        boolean eventHandle = false;
        if (isPortraint && commentView.getVisibility() == View.VISIBLE) {
            closeCommentView();
            eventHandle = true;
        }
        return eventHandle;
    }

    /**
     * Empty hooks that subclasses override for collecting, downloading and sharing.
     */
    public void collectOrNo(boolean isLan) {

    }

    public void doDownload(boolean isLan) {

    }

    public void doShare(View v) {

    }

    protected String mId;

    /**
     * Default type values of -1 that subclasses override; they are sent as the type fields of the
     * comment requests.
     */
    protected int getMovieType() {
        return -1;
    }

    protected int getStatisticsMovieType() {
        return -1;
    }

    protected void onStartMovie() {

    }

    /**
     * Posts a log request without a parser, then posts the comment itself with mId as the post.
     * When a reply target is set, its id is added as commentid. The reply list and counters are
     * updated only when the server call succeeds.
     */
    public void sendComment(String content) {

        Logger2.info(TAG, "sendComment...");
        Log.i(TAG, "mId : " + mId);


        if (mMovieDetail == null) {
            return;
        }

        if (!UserManager.isLogin()) {

            ActivityUtil.next(this, LoginActivity.class);
        } else {

            // An empty text stops here with a toast, so no request is sent.
            if (content.length() == 0) {
                showToastMsg("请输入评论内容");
            } else {
                hideSoftInput();
                RequestParams params = new RequestParams();
                params.put("type", getStatisticsMovieType());
                params.put("operation_type", 4);
                params.put("operation_id", mId);
                HttpClientApi.post(mContext, "Log/log", params, null, new HttpResponseHandler());

                params = new RequestParams();
                params.put("postid", mId);
                params.put("content", content);

                if (mComment != null) {
                    params.put("commentid", mComment.getCommentid());
                }

                params.put("type", getMovieType());
                HttpClientApi.post(mContext, "comment/add", params, new BaseParser() {

                    @Override
                    public Comment parseIType(JSONObject json) throws JSONException {
                        Log.i(TAG, "json:" + json);
                        Comment comment = null;
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            comment = JSON.parseObject(data, Comment.class);

                            Log.i(TAG, "json2:" + json);
                        }
                        return comment;
                    }
                }, new HttpResponseHandler() {

                    @Override
                    public void onStart() {
                        showWaitingDialog(null);
                    }

                    @Override
                    public void onFinish() {

                        cancelWaitingDialog();
                    }

                    // On success the draft for the reply target is dropped, and the new comment is
                    // inserted under that target or at the top level. The editor is reset only
                    // after that insertion, which still needs mComment.
                    @Override
                    public void onSuccess(Object content) {
                        Logger2.info(TAG, "content ； " + content);

                        Comment currComment = (Comment) content;

                        showToastMsg("发送成功");
                        et_comment.setHint("我来说两句...");
                        updateCommentCount();

                        if (mComment != null) {
                            mCommentHashMap.remove(mComment.getCommentid());
                        }

                        if (mComment != null) {

                            mCommentListView.insertSubComment(mComment, currComment);
                        } else {
                            mCommentListView.insertComment(currComment);
                        }
                        resetCommentEdit();
                    }

                    // A failed send keeps the typed text and the reply target, so the user can try
                    // again.
                    @Override
                    public void onFailure(int statusCode, String responseString, boolean isServerError) {
                        Logger2.e(TAG, statusCode + "  " + responseString);
                        showToastMsg("发送失败....");
                    }

                });
            }

        }

    }


    /**
     * Default empty statistics record; subclasses override it to describe the current video.
     */
    protected StatisticsVideoInfo getStatisticsVideoInfo() {

        return new StatisticsVideoInfo();
    }


    protected String getLanShareStati() {

        return "";
    }

    /**
     * Moves the like count by one in either direction and shows it.
     */
    protected void updateLikeCount(boolean isAdd) {

        if (isAdd) {
            likeCount++;
        } else {
            likeCount--;
        }

        tv_like.setText("" + likeCount);
    }

    protected void updateShareCount() {

        shareCount++;
        tv_share.setText("" + shareCount);
    }

    protected void updateCommentCount() {

        commentCount++;
        tv_comment.setText("" + commentCount);
    }

    private Api23PermissionUtil api23UtilWritePermission;

    /**
     * Creates a new permission helper on each call and keeps it so onRequestPermissionsResult can
     * forward the result. A grant runs doDownload with the given flag; a rejection shows a toast
     * only when no exception is passed.
     */
    public void requestWritePermission(final boolean isLan) {
        api23UtilWritePermission = new Api23PermissionUtil(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Promise<String> promise = api23UtilWritePermission.requestPermissionPromise();
        promise.then(new DirectResolver<String, Object>() {
            @Override
            public Object resolve(String newValue) {
                Logger2.info(TAG, "resolve");
                doDownload(isLan);
                return null;
            }

            @Override
            public Object reject(Exception exception) {
                if (exception == null) {
                    toast("下载失败...");
                }
                return null;
            }
        });

    }

    /**
     * Shows the server's counts as given, then parses them into the local counters. The size is
     * parsed first, so a non-numeric sizeNum leaves all three counters unchanged. For example,
     * sizeNum "abc" with likeNum "5" still shows 5 but keeps the old likeCount.
     */
    protected void fillDate(String commentNum, String shareNum, String sizeNum, String likeNum) {

        DorronoStatistics.userGroupType(getStatisticsVideoInfo(), UserManager.getUserGroup());

        tv_comment.setText(commentNum);
        tv_share.setText(shareNum);
        try {
            long videoSize = Long.valueOf(sizeNum) / (1024 * 1024);
            String result = "" + videoSize;
            likeCount = Integer.valueOf(likeNum);
            commentCount = Integer.valueOf(commentNum);
            shareCount = Integer.valueOf(shareNum);
        } catch (Exception e) {

        }

        tv_like.setText(likeNum);
    }

    /**
     * Only "0" selects the plain like icons; any other value, including null, selects the finished
     * icons.
     */
    protected void updateCollectInfo(String is_coll) {

        if ("0".equals(is_coll)) {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.details_like, 0, 0, 0);
            iv_lan_like.setImageResource(R.drawable.video_lan_collect);
        } else {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.details_like_finish, 0, 0, 0);
            iv_lan_like.setImageResource(R.drawable.player_like_finish);
        }
    }

    protected void updateWebDownloadState() {

    }

    /**
     * Looks up the download record by id. State 3 shows finished icons, any other state shows
     * in-progress icons, and no record shows the default icons.
     */
    protected void updateDownloadState(String id_tag) {

        DownloadObject data = VideoTask.getInstance().getDataById(id_tag);
        if (data != null) {
            if (data.getState() == 3) {
                tv_download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.details_cache_finish, 0, 0, 0);
                tv_download.setText("已缓存");
                iv_lan_download.setImageResource(R.drawable.player_cache_finish);
            } else {
                tv_download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.details_cache_ing, 0, 0, 0);
                iv_lan_download.setImageResource(R.drawable.player_cache_ing);
                tv_download.setText("缓存中");
            }
        } else {
            tv_download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.details_cache, 0, 0, 0);
            tv_download.setText("缓存");
            iv_lan_download.setImageResource(R.drawable.video_lan_download);
        }
    }


    /**
     * Slides the comment content and input up from their own height over 500 and 300 ms, hides the
     * bottom bar, and collapses the video if it is not playing. The page is made visible in a
     * posted runnable, after the animation has started.
     */
    protected void openCommentView() {

        Logger2.info(TAG, "openCommentView");
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_comment_content, "translationY", layout_comment_content.getHeight(), 0);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator(3.f));

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(layout_comment_input, "translationY", layout_comment_input.getHeight(), 0);
        anim2.setDuration(300);
        anim2.setInterpolator(new DecelerateInterpolator(3.f));

        set.play(animator).with(anim2);
        set.start();

        layout_bottom.setVisibility(View.GONE);
        commentView.post(new Runnable() {
            @Override
            public void run() {
                commentView.setVisibility(View.VISIBLE);
            }
        });

        switchVideoView(true, true);
    }

    /**
     * Slides both parts down by their height. The listener hides the page only when the content
     * animation ends, while the bottom bar reappears at once.
     */
    private void closeCommentView() {
        Logger2.info(TAG, "closeCommentView");
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_comment_content, "translationY", 0, layout_comment_content.getHeight());
        animator.setInterpolator(new AccelerateInterpolator(3.f));
        animator.addListener(new MyAnimatorListener(commentView));
        animator.setDuration(300);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(layout_comment_input, "translationY", 0, layout_comment_input.getHeight());
        anim2.setInterpolator(new AccelerateInterpolator(3.f));
        anim2.setDuration(300);

        set.play(animator).with(anim2);
        set.start();

        layout_bottom.setVisibility(View.VISIBLE);
        hideSoftInput();

    }

    /**
     * Sets the given view to GONE when an animation ends, so a view slid out of sight is also
     * removed from layout.
     */
    private class MyAnimatorListener implements Animator.AnimatorListener {

        private View view;

        public MyAnimatorListener(View tView) {
            view = tView;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            view.setVisibility(View.GONE);

            Logger2.info(TAG, "onAnimationEnd ： " + view.getVisibility());
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Makes the view visible and then hides it in a runnable posted with a 1 ms delay. That
     * runnable also sets isCommentViewInit, which enables the login redirects on the comment
     * field.
     */
    protected void initCommonPageAnim(final View view) {

        view.setVisibility(View.VISIBLE);
        layout_bottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                isCommentViewInit = true;
            }
        }, 1);


    }

    /**
     * Does nothing if the view is already visible. Otherwise it slides the view up from its own
     * height and makes it visible in a posted runnable.
     */
    protected void startShowAnim(final View view) {

        Logger2.info(TAG, "startShowAnim ： " + view.getVisibility());
        if (view.getVisibility() != View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator(3.f));
            animator.start();

            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    /**
     * Runs whatever the view's current visibility; the view ends up GONE when the slide finishes.
     */
    protected void startHideAnim(final View view) {

        Logger2.info(TAG, "startHideAnim : " + view.getVisibility());
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        animator.setInterpolator(new AccelerateInterpolator(3.f));
        animator.addListener(new MyAnimatorListener(view));
        animator.setDuration(300).start();

    }


    @Override
    protected void onResume() {

        super.onResume();
        if (isNeedLandSpace && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mVideoPlaySwitch.setVisibility(View.GONE);
        }

        // Resumes playback only if it was playing when onPause ran; the flag is then cleared so it
        // is used once.
        if (mPlayer != null && isAutoStart) {
            startPlay();
            isAutoStart = false;
        }

        // resizeLayout replaces the layout params and so resets the top margin to 0; skipping it
        // while collapsed keeps the video slid up.
        if (!isCloseVideoView) {
            resizeLayout();
        }
    }

    private boolean isAutoStart;

    @Override
    protected void onPause() {
        super.onPause();

        // Records whether playback was running before stopping it, so onResume can restart.
        if (mPlayer != null) {
            isAutoStart = mPlayer.isPlaying();
            mPlayer.stop();
        }
    }

    /**
     * Reports scroll depth and play progress before the player is stopped and released. The
     * listener is removed and rotation tracking is disabled first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        NetworkChangeManager.getInstance().removeListener(broad);
        closeRotation();

        if (mBridgeWebView != null) {
            // The scrollable distance is the scaled content height minus the view height.
            float contentHeight = mBridgeWebView.getContentHeight() * mBridgeWebView.getScale()
                    - mBridgeWebView.getHeight();
            DorronoStatistics.detailScrollPercent(getStatisticsVideoInfo(), contentHeight,
                    Math.max(mBridgeWebView.getScrollY(), mBridgeWebView.getMaxScrollY()),
                    mBridgeWebView.getStartTime());
        }

        if (mPlayer != null) {

            // The position is divided by 1000 before it is passed to the duration hook.
            statisticsPlayDuration(mPlayer.getCurrentPosition() / 1000);

            // The larger of the current position and the helper's furthest progress is reported,
            // so seeking back does not lower the completion figure.
            DorronoStatistics.playCompletionPercent(
                    getStatisticsVideoInfo(),
                    Math.max(mPlayer.getCurrentPosition(), mControViewHelper.getMaxProgress()),
                    mPlayer.getDuration());
            mPlayer.stop();
            mPlayer.release();
        }

    }

    /**
     * Marks playback as ended. In portrait it shows the play icon; in landscape it opens the share
     * view. It shows the poster when an image URL is set and disables rotation tracking.
     */
    protected void onPlayEnd() {

        playerState = PLAYER_STOP;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_play.setVisibility(View.VISIBLE);
            mControViewHelper.hideActionLayer();
        }

        if (!TextUtils.isEmpty(mImageUrl)) {
            Logger2.info(TAG, "orientation : " + getResources().getConfiguration().orientation);
            displayImageEnd();
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mControViewHelper.showShareView(true);
        }
        closeRotation();
    }

    public void closeRotation() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    public void openRotation() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * Makes the poster visible and loads it, resized through buildImageUrl when isAllowZoom
     * accepts the URL.
     */
    private void displayImageEnd() {

        Logger2.info(TAG, "displayImageEnd.... : " + mImageUrl);
        iv_end.setVisibility(View.VISIBLE);
        String url = ScreenUtil.buildImageUrl(mImageUrl, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16);
        Logger2.info(TAG, "url : " + url);
        if (isAllowZoom(mImageUrl)) {
            ImageLoader.getInstance().displayImage(ScreenUtil.buildImageUrl(mImageUrl, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() * 9 / 16), iv_end);
        } else {
            ImageLoader.getInstance().displayImage(mImageUrl, iv_end);
        }
    }

    protected void onPlayError() {

    }

    /**
     * Sets the frame's aspect ratio from the video size. For example, 1920 by 1080 with a pixel
     * ratio of 1 gives about 1.78. A height of 0 falls back to 1 to avoid a division by zero.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        float viewRatio = height == 0 ? 1 : width * pixelWidthHeightRatio / (float) height;
        Log.i("bb", "onVideoSizeChanged -- pixelWidthHeightRatio --->" + pixelWidthHeightRatio);
        mVideoFrame.setAspectRatio(viewRatio);
    }

    /**
     * After a rotation the poster is shown again if playback has ended and hidden otherwise. Then
     * the layout switches. In portrait after the end, the play icon returns and rotation tracking
     * stops; in landscape the share view is shown only if playback has ended.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("bb", "onConfigurationChanged");
        if (mPlayer != null && playerState == PLAYER_STOP) {

            displayImageEnd();
        } else {
            iv_end.setVisibility(View.GONE);
        }

        swapScreenOrientation(newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && playerState == PLAYER_STOP) {
            iv_play.setVisibility(View.VISIBLE);
            closeRotation();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playerState == PLAYER_STOP) {
                iv_play.setVisibility(View.VISIBLE);
            }
        } else {
            mControViewHelper.showShareView(playerState == PLAYER_STOP);
        }
    }


    /**
     * While a player exists and has not ended, touches on the video root go to the player, and its
     * result decides whether the event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger2.info(TAG, "isShowShare ............... : " + isShowShare);
        if (v == mRootView && mPlayer != null && playerState != PLAYER_STOP) {


            return mPlayer.OnTouch(v, event);
        }

        return false;
    }

    /**
     * A hidden video root locks the screen to portrait. Otherwise it resizes for the new
     * orientation and toggles full-screen window flags. Landscape also expands a collapsed video
     * without animation and hides the portrait header, and portrait unlocks the helper.
     */
    protected void swapScreenOrientation(int configuration) {
        if (mRootView.getVisibility() == View.GONE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            hideSoftInput();
            isPortraint = configuration == Configuration.ORIENTATION_PORTRAIT;
            resizeLayout();
            if (isPortraint) {
                full(false);
                mVerHeaderView.setVisibility(View.VISIBLE);
                mControViewHelper.unlock();
            } else {
                full(true);
                onFullScreen();
                switchVideoView(false, false);
                mVerHeaderView.setVisibility(View.GONE);
            }
            mControViewHelper.swapScreenOrientation(configuration);
        }
    }

    protected void onFullScreen() {

    }

    /**
     * Adds or clears the full-screen and layout-no-limits window flags together.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Portrait uses the 16:9 height and landscape the full screen height. Because new params are
     * built, any collapsed top margin is lost.
     */
    protected void resizeLayout() {
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                isPortraint ? mViedeoHeight : ScreenUtil.getScreenHeight()
        );

        mRootView.setLayoutParams(videoViewParams);
    }


    public void statisticsPlayDuration(long playLength) {

    }


    private OrientationEventListener mOrientationEventListener;

    /**
     * Creates the sensor listener once and enables it on every call. Readings of 0–30 and 330 or
     * more count as upright, 61–119 and 241–299 count as sideways, and other angles, including -1,
     * are ignored. Nothing happens while the helper is locked.
     */
    protected void startOrientationChangeListener() {
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int rotation) {

                    if (mControViewHelper.isLocked()) {
                        return;
                    }
                    // In the upright range, a pending manual landscape request blocks the switch
                    // back. A manual portrait request is cleared once upright is reached. Without
                    // a manual request, a landscape screen returns to portrait unless
                    // isNeedLandSpace is set.
                    if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                        if (!isNeedLandSpace) {
                            if (isClickSwitch) {
                                if (isClickLand) {
                                    return;
                                } else {
                                    if (isClickPort) {
                                        isClickPort = false;
                                        isClickSwitch = false;
                                    }

                                }
                            } else {
                                if (!isPortraint) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    isClickSwitch = false;
                                }
                            }
                        }
                    } else if ((rotation > 60 && rotation < 120)
                            || (rotation > 240 && rotation < 300)) {
                        // In the sideways range, the same rules apply in mirror: a manual portrait
                        // request blocks the switch, a manual landscape request is cleared, and
                        // otherwise a portrait screen turns to sensor landscape.
                        if (isClickSwitch) {
                            if (isClickPort) {
                                return;
                            } else {
                                if (isClickLand) {
                                    isClickLand = false;
                                    isClickSwitch = false;
                                }
                            }
                        } else {
                            if (isPortraint) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                isClickSwitch = false;
                            }
                        }
                    }
                }
            };
        }
        mOrientationEventListener.enable();
    }

    /**
     * True only for a non-empty URL containing one of three host strings; such images are
     * requested at a size computed from the screen.
     */
    private boolean isAllowZoom(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) && (imageUrl.contains("cs.media-one.example")
                || imageUrl.contains("cs.media-two.example") || imageUrl.contains("cs.media-three.example"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded only if requestWritePermission has created a helper.
        if (api23UtilWritePermission != null) {
            api23UtilWritePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ACTIVITY_STATE = ACTIVITY_STATE_START;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ACTIVITY_STATE = ACTIVITY_STATE_STOP;
    }

    /**
     * Reacts to connection changes. Type 2 stops running playback and shows the tip unless
     * isIgnoreGprs is set. Type 1 dismisses the dialog and resumes a stopped player. Type 0 only
     * shows a message.
     */
    private NetworkChangeManager.NetworkChangeListener broad = new NetworkChangeManager.NetworkChangeListener() {

        @Override
        public void onNetworkChange() {
            Logger2.info(TAG, "onNetworkChange");
            if (NetworkUtil.getCurrentNetType() == 2) {
                showToastMsg("当前2G/3G/4G");

                if (!isIgnoreGprs && mPlayer != null && !isFinishing() && mPlayer.isPlaying()) {
                    mPlayer.stop();
                    showNetwortNotWifiTip();
                }

            } else if (NetworkUtil.getCurrentNetType() == 1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showToastMsg("当前WI-FI网络");
                if (mPlayer != null && !isFinishing() && !mPlayer.isPlaying()) {
                    // Playback resumes when the retry view is hidden. When the not-WiFi tip is
                    // shown, closing it already calls startPlay, and startPlay is then called once
                    // more.
                    if (mControViewHelper.mGoTryView != null && mControViewHelper.mGoTryView.getVisibility() == View.GONE) {
                        startPlay();
                    } else if (isNotWifi) {
                        closeNetworkNotWifiTip();
                        startPlay();
                    }
                }
            } else if (NetworkUtil.getCurrentNetType() == 0) {
                showToastMsg("无网络");
            }
        }
    };

    /**
     * The mask is shown when there is no player or the player reports state 1, 2 or 3.
     */
    protected void showMaskView() {

        if (mPlayer == null || mPlayer.getState() == 1 || mPlayer.getState() == 2 || mPlayer.getState() == 3) {
            findViewById(R.id.video_mask_view).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Accepts metered playback for the rest of this activity's life, then closes the tip, which
     * starts playback.
     */
    private View.OnClickListener NotWifiListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            isIgnoreGprs = true;
            closeNetworkNotWifiTip();
        }
    };

    /**
     * Each click event id is sent to the analytics agent as given, with eventTag already added by
     * the callers that use it.
     */
    @Override
    public void clickStatistics(String id) {
        MobclickAgent.onEvent(this,id);
    }
}
