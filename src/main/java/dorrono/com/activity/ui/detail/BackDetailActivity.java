/*
 * Shows a behind-the-scenes post: it fetches the post by id from "post/view", then fills the
 * comment count, the comment list and a bridged web view that renders the article body. Script in
 * that page drives native playback, downloads and navigation through the registered bridge
 * handlers, and the activity reports back through "videoState" and "downloadStatusInit" calls.
 * Collect, share and download actions send "Log/log" records and update local state. Download
 * events from DownloadManager are posted to mDownHandler, which refreshes both the native download
 * icon and the page. Most handlers need mMovieDetail, which is set only by a successful shown
 * fetch.
 */
package dorrono.com.activity.ui.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.WVJBWebViewClient;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.json.JSONException;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.entity.MovieDetail;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.download.DownloadStateListener;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.ui.login.LoginActivity;
import dorrono.com.activity.ui.series.CommentListView;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.com.activity.ui.setting.DetailShareWindow;
import dorrono.com.activity.ui.video.MyVideoPlayActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.VMWebViewClient;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.views.refresh.MyWebView;

/**
 * 幕后详情
 */
public class BackDetailActivity extends MyVideoPlayActivity<MovieDetail> {


  /**
   * Root of the detail content; kept hidden until fillView has data to show.
   */
  private View mInfoPage;

  private View mFooterCommentView;
  private View mLoadingView;
  private View mNetErrorView;
  private View mFooterView;
  private ImageView mLanCollectImageView;
  private ImageView mFooterCollectImageView;
  private ImageView footDownload;
  private TextView mCommentNumTextView;
  private TextView mCommentNum1TextView;

  private EditText mRelyEditText;
  private View mSendView;
  private DetailShareWindow mDetailShareWindow;
  /**
   * Player state saved when the share dialog opens, so that the dismiss listener resumes playback
   * only if the player was in state 1002 before.
   */
  private int lastPlayerState;

  private TextView mLanBackTextView;
  private TextView mTryBackTextView;
  private View mBannerBgView;
  private View mBannerTitleView;
  private View mVideoRootView;
  private GestureDetector mGesture;

  private ImageView lanDownload;
  /**
   * Video the page last selected through the bridge. It stays null until then and decides the
   * download target, the share image and which index play-state messages name.
   */
  private MovieDetail.Video mCurrentPlayVideo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger2.info(TAG, "BackDetailActivity onCreate ...........: ");
    setContentView(R.layout.activity_back_detail);
    mVideoRootView = findViewById(R.id.videoRootView);
    // The player area stays hidden until the page asks to play a video index through handlerVideo.
    mVideoRootView.setVisibility(View.GONE);
    // Post id from the launching intent; getInfo later replaces it with the postid returned by the
    // server.
    mId = getIntent().getStringExtra("id");
    // This listener is added here, and it is removed in onDestroy.
    DownloadManager.getInstance().addDownloadStateListener(mDownloadStateListener);
    // Must be read before initView, which uses it to decide whether the download buttons get click
    // listeners.
    is_album = getIntent().getBooleanExtra("is_album", false);
    Logger2.info(TAG, "is_album : " + is_album);
    if (is_album) {
      TextView textView = (TextView) findViewById(R.id.banner_title);
      // Album mode only swaps the banner text; the other album checks are in initView and the
      // handlerVideo type 1 branch.
      textView.setText("专题");
    }

    initPlayer();

    resizeLayout();
    initView();
    // initView has to run first, because the request callbacks use mLoadingView and mNetErrorView.
    getInfo(true);
    mGesture = new GestureDetector(this, new GestureListener());
    // Records the visit with type 2 and operation_type 1 for this post; the reply is ignored.
    RequestParams requestParams1 = new RequestParams();
    requestParams1.put("type", 2);
    requestParams1.put("operation_type", 1);
    requestParams1.put("operation_id", mId);
    HttpClientApi
            .post(mContext, "Log/log", requestParams1, null,
                    new HttpResponseHandler());
    layout_download.setVisibility(View.GONE);
    // Starts the inherited player with no URL and no source link; a real video is passed in only
    // by the handlerVideo bridge handler.
    play(null, null);
  }

  @SuppressWarnings("deprecation")
  private void initView() {
    mInfoPage = findViewById(R.id.infoPage);
    mBridgeWebView = (MyWebView) findViewById(R.id.bridgeWebView);
    mFooterView = findViewById(R.id.footer);
    mSendView = findViewById(R.id.send);
    mBannerBgView = findViewById(R.id.banner_bg);
    mBannerTitleView = findViewById(R.id.banner_title);
    mFooterCommentView = findViewById(R.id.footerComment);
    mRelyEditText = (EditText) findViewById(R.id.replyTo);

    mLanBackTextView = (TextView) findViewById(R.id.lanBack);

    mTryBackTextView = (TextView) findViewById(R.id.tryBack);


    lanDownload = (ImageView) findViewById(R.id.lanDownload);
    footDownload = (ImageView) findViewById(R.id.footerDownloadImage);
    // Download buttons react only in album mode; otherwise the landscape one is hidden, and the
    // footer download entry below is hidden in both modes.
    if (is_album) {
      lanDownload.setOnClickListener(this);
      footDownload.setOnClickListener(this);
    } else {
      findViewById(R.id.lanDownload).setVisibility(View.GONE);
    }
    findViewById(R.id.footerDownload).setVisibility(View.GONE);

    mCommentNumTextView = (TextView) findViewById(R.id.commentNum);
    mCommentNum1TextView = (TextView) findViewById(R.id.commentNum1);
    mFooterCollectImageView = (ImageView) findViewById(R.id.footerCollect);
    mLanCollectImageView = (ImageView) findViewById(R.id.lanCollect);
    mFooterCollectImageView.setOnClickListener(this);
    mLanCollectImageView.setOnClickListener(this);
    findViewById(R.id.banner_right_image).setOnClickListener(this);
    // Both stay hidden here; fillView makes the info page visible after the first shown fetch
    // succeeds.
    mInfoPage.setVisibility(View.GONE);
    mFooterView.setVisibility(View.GONE);

    mRelyEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        // Typing one character shows the send button and hides the comment and collect buttons;
        // deleting back to an empty field brings those two back and hides send.
        if (mRelyEditText.getText().length() != 0) {
          mSendView.setVisibility(View.VISIBLE);
          mFooterCommentView.setVisibility(View.GONE);
          mFooterCollectImageView.setVisibility(View.GONE);
        } else {
          mSendView.setVisibility(View.GONE);
          mFooterCommentView.setVisibility(View.VISIBLE);
          mFooterCollectImageView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Swipes over the article body can collapse or expand the video area; see
    // mScollerTouchListener.
    mBridgeWebView.setOnTouchListener(mScollerTouchListener);
    mRelyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          // A guest is sent to login, and focus is dropped so the keyboard does not come back on
          // return. The comment switch below still runs either way.
          if (!UserManager.isLogin()) {
            hideSoftInput();
            ActivityUtil.next(mContext, LoginActivity.class);
            v.clearFocus();
          }
          switchInfoAndComment(true);
        }
      }
    });

    mRelyEditText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchInfoAndComment(true);
      }
    });
    mLoadingView = findViewById(R.id.loading);

    mNetErrorView = findViewById(R.id.netError);
    // Retry hides the error view and refetches with the loading view shown, so the page can be
    // rebuilt after a failed first load.
    mNetErrorView.findViewById(R.id.goTry).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                getInfo(true);
              }
            });
  }


  /**
   * Fetches the post detail. With isShow true it shows loading and error views and rebuilds the
   * page; with false it only refreshes the collect flag on the existing detail.
   */
  private void getInfo(final boolean isShow) {
    RequestParams requestParams = new RequestParams();
    requestParams.put("postid", mId);
    HttpClientApi.post(this, "post/view", requestParams, MovieDetail.class,
            false, new HttpResponseHandler() {
              @Override
              public void onStart() {
                // Only a shown fetch shows the loading view, while onFinish hides it in every
                // case.
                if (isShow) {
                  mLoadingView.setVisibility(View.VISIBLE);
                }
              }

              @Override
              public void onFinish() {
                mLoadingView.setVisibility(View.GONE);
              }

              @Override
              public void onSuccess(Object content) {
                if (isShow) {
                  // Only a request with isShow set replaces mMovieDetail and rebuilds the page.
                  // The silent refresh started by the login broadcast passes false, so it only
                  // takes the collect flag from the new detail.
                  mMovieDetail = (MovieDetail) content;
                  // Later requests and logs use the server's postid instead of the id from the
                  // intent.
                  mId = mMovieDetail.getPostid();
                  Logger2.info(TAG, "mSeriesDetail : " + mMovieDetail.toString());
                  // A share title already set is kept; only an empty one is filled from the post
                  // title.
                  if (TextUtils.isEmpty(title))
                    setShareTitle(mMovieDetail.getTitle());
                  fillView();
                } else {
                  // This branch needs mMovieDetail from an earlier shown fetch; the silent fetch
                  // starts only from the receiver that fillView registers.
                  mMovieDetail.setIs_collect(((MovieDetail) content).getIs_collect());
                }
                updateCollectInfo(mMovieDetail.getIs_collect());
              }

              @Override
              public void onFailure(int statusCode, String responseString,
                                    boolean isServerError) {
                Logger2.info(TAG, "onFailure");
                // A failed silent refresh shows nothing and leaves the current collect state
                // unchanged.
                if (isShow)
                  mNetErrorView.setVisibility(View.VISIBLE);
              }
            });
  }

  /**
   * Any collect value other than "0" counts as collected, so both icons switch to their "finished"
   * images.
   */
  private void updateCollectInfo() {
    if (mMovieDetail.getIs_collect().equals("0")) {
      mLanCollectImageView.setImageResource(R.drawable.video_lan_collect);
      mFooterCollectImageView.setImageResource(R.drawable.details_like);
    } else {
      mLanCollectImageView.setImageResource(R.drawable.player_like_finish);
      mFooterCollectImageView.setImageResource(R.drawable.details_like_finish);
    }
  }

  /**
   * Rebuilds the info page from mMovieDetail. The comment list is appended to commentListWrap, the
   * login receiver is registered, then the web view is loaded and sent its first download map.
   */
  private void fillView() {
    resetCommentEdit();
    mCommentNumTextView.setVisibility(View.VISIBLE);
    mCommentNum1TextView.setVisibility(View.VISIBLE);
    // The counters are filled twice: first with only the comment count and zeros, then below with
    // the share and like counts as well.
    fillDate(mMovieDetail.getCount_comment() + "", "0", "0", "0");
    mCommentNum1TextView.setText(mMovieDetail.getCount_comment() + "人评论");
    // On the first fill no video has been selected yet, so this runs only when a later rebuild
    // happens after the page picked a video.
    if (mCurrentPlayVideo != null) {
      updateDownloadState(mCurrentPlayVideo.getQiniu_url());
      setImageUrl(mCurrentPlayVideo.getImage());
    }
    // Comment list for this postid; its view is passed to the inherited setOnTouchListener like
    // the other scrollable content.
    mCommentListView = new CommentListView(mContext, mMovieDetail.getPostid(), 0,
            mCommentClickListener);
    View view = mCommentListView.getView();
    ((LinearLayout) findViewById(R.id.commentListWrap)).addView(view);
    setOnTouchListener(view);
    fillDate(mMovieDetail.getCount_comment() + "",
            mMovieDetail.getCount_share(), "0", mMovieDetail.getCount_like());
    mInfoPage.setVisibility(View.VISIBLE);
    // The "dorrono.login" broadcast causes a silent refetch, so the collect state reflects the
    // user who has just logged in.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("dorrono.login");
    registerReceiver(broad, intentFilter);
    // The bridge handlers and the page load are set up before the first download status push;
    // updateWebDownloadState does nothing while webViewClient is still null.
    initWebView();
    updateWebDownloadState();
  }

  /**
   * Bridge client for the article page; null until initWebView runs.
   */
  private com.github.lzyzsd.WVJBWebViewClient webViewClient;

  /**
   * Registers four bridge handlers, then installs the client and loads BASE_WEB_URL + postid +
   * "?qingapp=app_new". Handlers registered after the page starts loading could miss its first
   * calls.
   */
  private void initWebView() {
    webViewClient = new VMWebViewClient(this, mBridgeWebView);
    webViewClient.enableLogging();
    webViewClient.registerHandler("handlerVideo", new com.github.lzyzsd.WVJBWebViewClient.WVJBHandler() {
      @Override
      public void request(Object data, com.github.lzyzsd.WVJBWebViewClient.WVJBResponseCallback callback) {
        Logger2.info(TAG, "WVJBWebViewClient  request 。。。。。。");
        if (isFinishing()) {
          return;
        }
        // Payload is JSON with an integer "type" and "videoIdx". Type 0 asks to play that video,
        // and type 1 asks to download it in album mode.
        if (data != null) {
          try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data.toString());
            int type = jsonObject.getInt("type");
            int index = jsonObject.getInt("videoIdx");
            if (type == 0) {
              org.json.JSONObject json = new org.json.JSONObject();
              json.put("videoIdx", String.valueOf(index));
              json.put("type", "0");
              // Replies status "1" when the index is inside the list and its getQiniu_url is not
              // empty, otherwise "2". With 3 videos, videoIdx 5 gets "2" and nothing plays.
              if (index < mMovieDetail.getContent().getVideo().size() && !TextUtils.isEmpty(mMovieDetail.getContent().getVideo().get(index).getQiniu_url())) {
                json.put("status", "1");
                if (isFinishing()) {
                  return;
                }
                webViewClient.callHandler("videoState", json.toString());
              } else {
                json.put("status", "2");
                if (isFinishing()) {
                  return;
                }
                webViewClient.callHandler("videoState", json.toString());
              }
              // Selection depends only on the index being in range. An in-range video with an
              // empty URL gets status "2" above and is still selected and passed to play.
              if (index < mMovieDetail.getContent().getVideo().size()) {
                currentIndex = index;
                mCurrentPlayVideo = mMovieDetail.getContent().getVideo().get(index);
                Logger2.info(TAG, "mCurrentPlayVideo.getImage() : " + mCurrentPlayVideo.getImage());
                play(mCurrentPlayVideo.getQiniu_url(), mCurrentPlayVideo.getSource_link());
                mLanBackTextView.setText(mCurrentPlayVideo.getTitle());
                mTryBackTextView.setText(mCurrentPlayVideo.getTitle());
                // Rotation tracking starts only once a video is shown, together with the player
                // area that replaces the banner.
                startOrientationChangeListener();
                mVideoRootView.setVisibility(View.VISIBLE);
                mBannerBgView.setVisibility(View.GONE);
                mBannerTitleView.setVisibility(View.GONE);
                if (mCurrentPlayVideo != null) {
                  updateDownloadState(mCurrentPlayVideo.getQiniu_url());
                }
              }
            } else if (type == 1 && is_album) {
              org.json.JSONObject json = new org.json.JSONObject();
              json.put("videoIdx", String.valueOf(index));
              json.put("type", "1");
              if (index < mMovieDetail.getContent().getVideo().size() && !TextUtils.isEmpty(mMovieDetail.getContent().getVideo().get(index).getQiniu_url())) {
                mCurrentPlayVideo = mMovieDetail.getContent().getVideo().get(index);
                // Selects the video as the download target, asks for write permission through the
                // inherited method and pushes download states to the page, then replies "1". An
                // out-of-range index or empty URL replies "2" and leaves the target unchanged.
                requestWritePermission(false);
                updateWebDownloadState();
                json.put("status", "1");
                if (!isFinishing()) {
                  webViewClient.callHandler("videoState", json.toString());
                }
              } else {
                json.put("status", "2");
                if (!isFinishing()) {
                  webViewClient.callHandler("videoState", json.toString());
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    webViewClient.registerHandler("handlerNewView", new com.github.lzyzsd.WVJBWebViewClient.WVJBHandler() {
      @Override
      public void request(Object data, com.github.lzyzsd.WVJBWebViewClient.WVJBResponseCallback callback) {
        Logger2.info(TAG, "WVJBWebViewClient  request 2。。。。。。");
        if (isFinishing()) {
          return;
        }
        // Rapid repeated taps are dropped, so a double tap in the page does not open two screens.
        if (ScreenUtil.isFastClick()) {
          return;
        }
        if (data != null) {
          try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(data.toString());
            int type = jsonObject.getInt("type");
            String id = jsonObject.getString("id");
            Bundle bundle = new Bundle();
            // Type 0 opens a movie detail (request 77), type 1 opens the id's web page in
            // ActiveWebViewActivity (request 2) and type 2 opens a series detail (request 79).
            // Other types build the bundle and open nothing.
            if (type == 0) {
              bundle.putString("id", id);
              ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
            } else if (type == 1) {
              bundle.putString("URL_KEY", String.format("http://www.videosite.example/u%s?qingapp=app_new", id));
              ActivityUtil.next(mContext, ActiveWebViewActivity.class, bundle, 2);
            } else if (type == 2) {
              bundle.putString("id", id);
              ActivityUtil.next(mContext, SeriesDetailActivity.class, bundle, 79);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    webViewClient.registerHandler("handlerNewViewByUrl", new com.github.lzyzsd.WVJBWebViewClient.WVJBHandler() {
      @Override
      public void request(Object data, com.github.lzyzsd.WVJBWebViewClient.WVJBResponseCallback callback) {
        Logger2.info(TAG, "handlerNewViewByUrl ----- request ： " + data);
        if (data != null) {
          try {
            // Opens whatever "url" the page sends in the in-app web view; only JSON errors are
            // caught here.
            org.json.JSONObject jsonObject = new org.json.JSONObject(data.toString());
            String url = jsonObject.getString("url");
            Bundle bundle = new Bundle();
            bundle.putString("URL_KEY", url);
            ActivityUtil.next(mContext, ActiveWebViewActivity.class, bundle, 2);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
    webViewClient.registerHandler("handlerPlayer", playerHandler);
    mBridgeWebView.setWebViewClient(webViewClient);
    mBridgeWebView.loadUrl(GlobalConfig.BASE_WEB_URL + mMovieDetail.getPostid() + "?qingapp=app_new");

  }

  /**
   * Plays a page-supplied stream in WebViewPlayerActivity. It parses with fastjson, unlike the
   * other handlers, and ignores null or empty payloads.
   */
  private com.github.lzyzsd.WVJBWebViewClient.WVJBHandler playerHandler = new com.github.lzyzsd.WVJBWebViewClient.WVJBHandler() {
    @Override
    public void request(Object data, com.github.lzyzsd.WVJBWebViewClient.WVJBResponseCallback callback) {
      Logger2.info(TAG, "request  ： " + data);
      if (data == null || data.toString().length() == 0) {
        return;
      }
      Logger2.info(TAG, "data : " + data);
      JSONObject jsonObject = JSON.parseObject(data.toString());
      String title = jsonObject.getString("title");
      String url = jsonObject.getString("url");
      Bundle bundle = new Bundle();
      bundle.putString("video_url", url);
      bundle.putString("video_title", title);
      ActivityUtil.next(mContext, WebViewPlayerActivity.class, bundle, 100);
    }
  };

  /**
   * True until the first push that has a video list; after that, updates go out as one
   * "videoState" message per downloaded video instead of a full map.
   */
  private boolean isFirstUpdateDownloadStatus = true;

  @Override
  public void updateWebDownloadState() {
    Logger2.info(TAG, "updateWebDownloadState");
    if (webViewClient != null) {
      if (mMovieDetail != null && mMovieDetail.getContent() != null && mMovieDetail.getContent().getVideo() != null) {
        if (isFirstUpdateDownloadStatus) {
          org.json.JSONObject jsonObject = new org.json.JSONObject();
          for (int i = 0; i < mMovieDetail.getContent().getVideo().size(); i++) {
            MovieDetail.Video item = mMovieDetail.getContent().getVideo().get(i);
            if (!TextUtils.isEmpty(item.getQiniu_url())) {
              DownloadObject downloadObject = VideoTask.getInstance().getDataById(item.getQiniu_url());
              try {
                // Code 1 means no task, 0 means the task is in state 3 (doDownload treats this as
                // already cached) and 2 means any other task state.
                jsonObject.put(String.valueOf(i), downloadObject == null ? 1 : (downloadObject.getState() == 3 ? 0 : 2));
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
          if (isFinishing()) {
            return;
          }
          webViewClient.callHandler("downloadStatusInit", jsonObject.toString());
        } else {
          // One object is reused, and each put overwrites the three keys before it is sent, so
          // every message carries a single video. Videos without a task send nothing, and state 3
          // maps to "0", any other state to "1".
          org.json.JSONObject jsonObject = new org.json.JSONObject();
          for (int i = 0; i < mMovieDetail.getContent().getVideo().size(); i++) {
            MovieDetail.Video item = mMovieDetail.getContent().getVideo().get(i);
            if (!TextUtils.isEmpty(item.getQiniu_url())) {
              DownloadObject downloadObject = VideoTask.getInstance().getDataById(item.getQiniu_url());
              if (downloadObject != null) {
                try {
                  jsonObject.put("videoIdx", String.valueOf(i));
                  jsonObject.put("type", "1");
                  if (downloadObject.getState() == 3) {
                    jsonObject.put("status", "0");
                  } else {
                    jsonObject.put("status", "1");
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                if (isFinishing()) {
                  return;
                }
                webViewClient.callHandler("videoState", jsonObject.toString());
              }
            }
          }
        }
        // The flag stays set if no video list was available, or if the activity was finishing at
        // the first push.
        isFirstUpdateDownloadStatus = false;
      }
    }
  }

  @Override
  protected void onPlayEnd() {
    super.onPlayEnd();
    // Play-state codes sent to the page are "1" on start, "0" on end, and "2" from onPlayError.
    updateWevViewPlayState("0");
  }

  private void updateWevViewPlayState(String status) {
    if (mCurrentPlayVideo != null) {
      org.json.JSONObject jsonObject = new org.json.JSONObject();
      // indexOf uses the Video's equals. A current video that is not in the detail's list gives
      // -1, and then nothing is sent.
      int index = mMovieDetail.getContent().getVideo().indexOf(mCurrentPlayVideo);
      if (index != -1) {
        try {
          jsonObject.put("videoIdx", String.valueOf(index));
          jsonObject.put("type", "0");
          jsonObject.put("status", status);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (isFinishing()) {
          return;
        }
        webViewClient.callHandler("videoState", jsonObject.toString());
      }
    }
  }

  @Override
  protected void onStartMovie() {
    updateWevViewPlayState("1");
  }

  @Override
  protected void onPlayError() {
    if (mCurrentPlayVideo != null) {
      org.json.JSONObject jsonObject = new org.json.JSONObject();
      int index = mMovieDetail.getContent().getVideo().indexOf(mCurrentPlayVideo);
      if (index != -1) {
        try {
          jsonObject.put("videoIdx", String.valueOf(index));
          jsonObject.put("type", "0");
          jsonObject.put("status", "2");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (isFinishing()) {
          return;
        }
        webViewClient.callHandler("videoState", jsonObject.toString());
      }
    }
  }

  @Override
  public void onBackPressed() {
    // An open comment view takes the back press first. Otherwise portrait finishes with RESULT_OK
    // behind a mask, and landscape leaves full screen through onLanBack.
    if (!closeCommentViewOnBack()) {
      if (isPortraint) {
        showMaskView();
        ActivityUtil.goBackWithResult(mContext, RESULT_OK, null);
      } else {
        onLanBack();
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The base click handling runs first, and the keyboard is hidden before any case is matched.
    super.onClick(v);
    hideSoftInput();
    switch (v.getId()) {
      case R.id.banner_back:
        onBackPressed();
        clickStatistics("BackStageDetail_clickBack");
        break;
      case R.id.banner_right_image:
        doShare(v);
        clickStatistics("BackStageDetail_clickShare");
        break;

      case R.id.footerComment:
        clickStatistics(eventTag + "seeComments");
        break;

      case R.id.lanCollect:
        collectOrNo(true);
        break;

      case R.id.lanDownload:
        // The landscape button passes true, while the bridge download request passes false to the
        // same permission call.
        requestWritePermission(true);
        updateWebDownloadState();
        break;
    }
  }

  @Override
  public void doDownload(boolean isLan) {
    Logger2.info(TAG, "doDownload ... ");
    // Downloads mCurrentPlayVideo; nothing happens until the page has selected a video.
    if (mCurrentPlayVideo != null) {
      MovieDetail.Video video = mCurrentPlayVideo;
      if (video != null) {
        String downloadUrl = video.getQiniu_url();
        if (!TextUtils.isEmpty(downloadUrl)) {
          String url = video.getQiniu_url();
          DownloadObject downloadObjectOld = VideoTask.getInstance().getDataById(url);
          // A URL that already has a task only gets a toast: "cached" for state 3, "added" for any
          // other state. No second task is created.
          if (downloadObjectOld != null) {
            //判断是否已下载
            if (downloadObjectOld.getState() == 3) {
              showToastMsg("已缓存");
            } else {
              showToastMsg("已加入缓存");
            }
          } else {
            // Records the download with type 1 and operation_type 5; this record is sent only for
            // a new task.
            RequestParams requestParams = new RequestParams();
            requestParams.put("type", 1);
            requestParams.put("operation_type", 5);
            requestParams.put("operation_id", mId);
            HttpClientApi.post(mContext, "Log/log", requestParams, null,
                    new HttpResponseHandler());
            DownloadObject downloadVideo = new DownloadObject();
            // The download URL is the task key, the same key VideoTask.getDataById is given in
            // this class.
            downloadVideo.setId(url); //作为唯一标识
            downloadVideo.setEntityId(mId); //作为唯一标识
            downloadVideo.setType(0);
            downloadVideo.setPicUrl(video.getImage());
            downloadVideo.setName(video.getTitle());
            downloadVideo.setDuration(video.getDuration());
            downloadVideo.setDownloadUrl(url);
            // Files go to VIDEO_DIR + post id + "/". The name is the last path segment, so
            // ".../a/clip.mp4" saves as "clip.mp4"; split drops trailing empty parts, so ".../a/"
            // gives "a".
            downloadVideo.setLocalUrl(GlobalConfig.VIDEO_DIR + mId + "/");
            String temp[] = url.split("/");
            downloadVideo.setFileName(temp[temp.length - 1]);
            // Series fields are left blank, and the album flag and subtitle come from the post.
            downloadVideo.setSeriesName("");
            downloadVideo.setSeriesId("");
            downloadVideo.setSeriesNumber(0);
            downloadVideo.setDes("");
            downloadVideo.setCreateTime(new Date().getTime());
            downloadVideo.setIs_album(mMovieDetail.getIs_album());
            downloadVideo.setApp_fu_title(mMovieDetail.getApp_fu_title());
            Logger2.info(TAG, "downloadVideo : " + mMovieDetail.toString());
            DownloadManager.getInstance().addDownloadTask(downloadVideo, mContext);
          }
        } else {
          showToastMsg("下载地址不能为空");
        }
      }
    }
  }

  private void switchInfoAndComment(boolean isShowComment) {
  }

  @Override
  protected void openCommentView() {
    super.openCommentView();
    clickStatistics("BackStageDetail_seeComments");
  }

  @SuppressWarnings("deprecation")
  @Override
  public void statisticsPlayDuration(long playDuration) {
    Logger2.info(TAG, "statisticsPlayDuration : " + playDuration);
    DorronoStatistics.statistics(2, 10, mId, playDuration);
  }

  @Override
  public void collectOrNo(final boolean isLan) {
    // Guests are sent to login with no request sent. After login the silent refetch brings in the
    // user's collect state.
    if (!UserManager.isLogin()) {
      ActivityUtil.next(this, LoginActivity.class);
    } else if (mMovieDetail != null) {
      // Logs operation_type 2 when collecting and 8 when cancelling, both decided from the flag
      // before the change.
      if (mMovieDetail.getIs_collect().equals("0")) {
        clickStatistics(eventTag + "likeArticle");
        RequestParams requestParams1 = new RequestParams();
        requestParams1.put("type", 2);
        requestParams1.put("operation_type", 2);
        requestParams1.put("operation_id", mId);
        HttpClientApi
                .post(mContext, "Log/log", requestParams1, null,
                        new HttpResponseHandler());
      } else {
        clickStatistics(eventTag + "cancelLike");
        RequestParams requestParams1 = new RequestParams();
        requestParams1.put("type", 2);
        requestParams1.put("operation_type", 8);
        requestParams1.put("operation_id", mId);
        HttpClientApi
                .post(mContext, "Log/log", requestParams1, null,
                        new HttpResponseHandler());
      }
      // The payload is a one-element JSON array asking for the flipped flag, with addtime in whole
      // seconds. A post with is_collect "0" sends iscollect "1".
      String string = "[{\"postid\": \"%s\"," + "\"iscollect\": \"%s\","
              + "\"addtime\": \"%s\"" + "}]";
      RequestParams requestParams2 = new RequestParams();
      requestParams2.put(
              "data",
              String.format(string, mMovieDetail.getPostid(),
                      mMovieDetail.getIs_collect().equals("0") ? "1" : "0",
                      String.valueOf(new Date().getTime() / 1000)));
      HttpClientApi.post(mContext, "user/setCollect", requestParams2, null,
              new HttpResponseHandler() {
                @Override
                public void onSuccess(Object content) {
                  // The local flag flips only after the server accepts, and it is read again here,
                  // so the icons and like count follow what was requested. Landscape cancel sends
                  // no extra statistic.
                  if (mMovieDetail.getIs_collect().equals("0")) {
                    if (isLan) {
                      clickStatistics("BackStagePlayer_likeMovie");
                    } else {
                      clickStatistics("BackStageDetal_likeArticle");
                    }
                    mMovieDetail.setIs_collect("1");
                    showToastMsg("有品味~");
                    updateLikeCount(true);
                  } else {
                    if (!isLan) {
                      clickStatistics("BackStageDetal_cancelLike");
                    }
                    mMovieDetail.setIs_collect("0");
                    showToastMsg("品味变了~");
                    updateLikeCount(false);
                  }
                  updateCollectInfo(mMovieDetail.getIs_collect());
                }

                @Override
                public void onFailure(int statusCode, String responseString, boolean isServerError) {
                  // The server's failure text is shown as a toast; the flag and icons stay as they
                  // were.
                  showToastMsg(responseString);
                }
              });

    }
  }

  @Override
  protected String getLanShareStati() {
    return "BackStagePlayer_clickShare";
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onShare(final String str) {
    Logger2.info(TAG, "onShare。。。 ：" + mMovieDetail.toString());
    // Logs a share (operation_type 3) and hands the post's share fields to
    // DetailShareWindow.doShare. The image is the selected video's, or the post's when no video
    // was picked.
    if (mMovieDetail != null) {
      RequestParams requestParams1 = new RequestParams();
      requestParams1.put("type", 2);
      requestParams1.put("operation_type", 3);
      requestParams1.put("operation_id", mId);
      HttpClientApi
              .post(mContext, "Log/log", requestParams1, null,
                      new HttpResponseHandler());
      String title = "";
      if ("1".equals(mMovieDetail.getIs_album())) {
        title = mMovieDetail.getTitle()
                + mMovieDetail.getApp_fu_title();
      } else {
        title = mMovieDetail.getTitle();
      }
      Logger2.info(TAG, "title ...............:" + title);
      if (mCurrentPlayVideo == null) {
        DetailShareWindow.doShare(str, mMovieDetail.getShare_title(), mMovieDetail.getImage(),
                mMovieDetail.getShare_link(), mMovieDetail.getShare_sub_title(),
                mMovieDetail.getWeibo_share_image());
      } else {
        DetailShareWindow.doShare(str, mMovieDetail.getShare_title(), mCurrentPlayVideo.getImage(),
                mMovieDetail.getShare_link(), mMovieDetail.getShare_sub_title(),
                mMovieDetail.getWeibo_share_image());
      }

      String clickStati = "";
      String shareStr = "";
      // Each platform maps to an "end" tag used while the player is in state 1003 and a normal tag
      // used otherwise. An unknown platform leaves both empty.
      switch (str) {
        case "Wechat":
          clickStati = "BackStagPlayer_sharetoWechatend";
          shareStr = "BackStagePlayer_sharetoWechat";
          break;
        case "WechatMoments":
          clickStati = "BackStagPlayer_sharetoPYQend";
          shareStr = "BackStagePlayer_sharetoPYQ";
          break;
        case "SinaWeibo":
          clickStati = "BackStagPlayer_sharetoWeiboend";
          shareStr = "BackStagePlayer_sharetoWeibo";
          break;
        case "QQ":
          clickStati = "BackStagPlayer_sharetoQQend";
          shareStr = "BackStagePlayer_sharetoQQzone";
          break;
        case "QZone":
          clickStati = "BackStagPlayer_sharetoQQzoneend";
          shareStr = "BackStagePlayer_sharetoQQ";
          break;
      }

      // In state 1003 only the app-level click is recorded; otherwise the click tag and a detailed
      // share record with the current video info are sent.
      if (playerState == 1003) {
        MyApplication.getInstance().clickStatistics(mContext,
                clickStati);
      } else {
        clickStatistics(shareStr);
        DorronoStatistics.detailShare(str, getStatisticsVideoInfo());
      }
    }
  }

  @Override
  public void doShare(View v) {
    if (mMovieDetail != null) {
      clickStatistics("BackStageDetail_toolbarShare");
      // The state is saved before pausing, so the dismiss listener knows whether playback was
      // running.
      lastPlayerState = playerState;
      mControViewHelper.pausePlayer();
      RequestParams requestParams1 = new RequestParams();
      requestParams1.put("type", 2);
      requestParams1.put("operation_type", 3);
      requestParams1.put("operation_id", mId);
      HttpClientApi
              .post(mContext, "Log/log", requestParams1, null,
                      new HttpResponseHandler());
      mDetailShareWindow = new DetailShareWindow(this);
      String title = "";
      if ("1".equals(mMovieDetail.getIs_album())) {
        title = mMovieDetail.getTitle()
                + mMovieDetail.getApp_fu_title();
      } else {
        title = mMovieDetail.getTitle();
      }
      Logger2.info(TAG, "title ...............:" + title);
      // The dialog gets the same image choice as onShare: the selected video's image, or the
      // post's image when no video is selected.
      if (mCurrentPlayVideo == null) {
        shareDialog.setContent("BackStageDetail", mMovieDetail.getShare_title(), mMovieDetail.getImage(),
                mMovieDetail.getShare_link(), 2, mId, mMovieDetail.getShare_sub_title(), mMovieDetail.getWeibo_share_image());
      } else {
        shareDialog.setContent("BackStageDetail", mMovieDetail.getShare_title(), mCurrentPlayVideo.getImage(),
                mMovieDetail.getShare_link(), 2, mId, mMovieDetail.getShare_sub_title(), mMovieDetail.getWeibo_share_image());
      }
      shareDialog.setStatisParameter(getStatisticsVideoInfo());
      shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          Logger2.info(TAG, "lastPlayerState : " + lastPlayerState);
          if (lastPlayerState == 1002) {
            startPlay();
          }
        }
      });
      shareDialog.show();
    }
  }


  /**
   * Turns vertical drags over the article into video-area switches. State is per gesture: DOWN
   * arms it, a MOVE that switches disarms it, and UP or CANCEL reset it.
   */
  private View.OnTouchListener mScollerTouchListener = new View.OnTouchListener() {
    float last = 0;
    boolean isFirst = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      boolean handle = false;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          isFirst = true;
          last = event.getY();

          break;

        case MotionEvent.ACTION_MOVE:

          // Moving up from y=500 to y=480 asks switchVideoView(true, true). Moving down asks
          // switchVideoView(false, true), but only once the web view is scrolled to the top. A
          // true result disarms and consumes the event.
          if (isPortraint && isFirst) {
            float now = event.getY();
            if (now < last) {//上滑
              last = now;
              isFirst = !switchVideoView(true, true);
              handle = !isFirst;
              break;
            } else if (v.getScrollY() <= 0 && now > last) {
              last = now;
              isFirst = !switchVideoView(false, true);
              handle = !isFirst;
              break;
            }
            // A move that does not switch still updates the baseline, so direction is judged
            // against the latest position.
            last = now;
          }
          break;

        default:
          isFirst = false;
          break;
      }

      // Events not used for switching go to the gesture detector, whose fling handling can trigger
      // back.
      if (!handle) {
        handle = mGesture.onTouchEvent(event);
      }
      return handle;
    }
  };

  /**
   * Registered in fillView for "dorrono.login"; runs the silent refetch that updates only the
   * collect flag.
   */
  private BroadcastReceiver broad = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      getInfo(false);
    }
  };

  /**
   * Refresh point for download changes, which run here instead of on the caller's thread. What 1
   * refreshes the native icon for the selected video and the page's download states.
   */
  private Handler mDownHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (isFinishing()) {
        return;
      }
      if (msg.what == 1) {
        if (mCurrentPlayVideo != null) {
          updateDownloadState(mCurrentPlayVideo.getQiniu_url());
        }
        updateWebDownloadState();
      }
    }
  };

  /**
   * Only add, success and new-start events trigger a refresh; pause, fail, delete and the others
   * are ignored.
   */
  private DownloadStateListener mDownloadStateListener = new DownloadStateListener() {
    @Override
    public void setProgress(float process, DownloadObject video) {

    }

    @Override
    public void setSpeed(DownloadObject video) {

    }

    @Override
    public void onDownloadStart(DownloadObject downloadVideo) {

    }

    @Override
    public void onDownloadFail(DownloadObject downloadVideo) {

    }

    @Override
    public void onDownloadWait(DownloadObject downloadVideo) {

    }

    @Override
    public void onDownloadPause(DownloadObject downloadVideo) {

    }

    @Override
    public void onDownloadAdd(DownloadObject downloadVideo) {
      mDownHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadSuccess(DownloadObject downloadVideo) {
      mDownHandler.sendEmptyMessage(1);
    }

    @Override
    public void onNewDownloadStart(DownloadObject downloadVideo) {
      mDownHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDownloadDelete(DownloadObject downloadVideo) {

    }

    @Override
    public void onNetChangeNotWifi() {

    }
  };

  @Override
  protected void onFullScreen() {
    // Going full screen closes any open share dialog.
    shareDialog.dismiss();
  }

  @Override
  protected void onHideSoftInput() {
    // When the keyboard hides and the reply field is empty, the comment box resets; typed text is
    // kept.
    if (mMovieDetail != null && mComment != null) {
      if (mRelyEditText.getText().length() == 0) {
        resetCommentEdit();
      }
    }
  }

  class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDoubleTap(MotionEvent e) {
      return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return super.onDown(e);
    }

    /**
     * A rightward fling counts as back when it is longer than dp2px(80) with vertical drift under
     * dp2px(50). If those are 240 and 150 px, a move from x=100 to x=400 with 20 px drift goes
     * back.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if ((e2.getX() - e1.getX()) > ScreenUtil.dp2px(80) && Math.abs(velocityX) > 0 && Math.abs(e2.getY() - e1.getY()) < ScreenUtil.dp2px(50)) {
        onBackPressed();
        return true;
      }
      return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
      super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return super.onSingleTapUp(e);
    }
  }

  @Override
  protected int getStatisticsMovieType() {
    // 2 is the same number this class sends as type in its Log/log visit, collect and share
    // records.
    return 2;
  }

  @Override
  protected int getMovieType() {
    return 0;
  }

  @Override
  protected StatisticsVideoInfo getStatisticsVideoInfo() {
    // The statistics record uses the video index the page last chose (currentIndex) and the label
    // "幕后".
    return StatisticsVideoInfo.movieDetailTransformVideoInfo(mMovieDetail, currentIndex, "幕后");
  }

  @Override
  protected void onDestroy() {
    // The listener is removed first, so download events arriving during teardown no longer post
    // refreshes.
    DownloadManager.getInstance().removeDownloadStateListener(mDownloadStateListener);
    super.onDestroy();
    if (mBridgeWebView != null) {
      try {
        mBridgeWebView.stopLoading();
        mBridgeWebView.destroy();
      } catch (Exception e) {
        System.out.println("web后台no kills");
      }
    }

    // The receiver is registered only in fillView, so if the first fetch never succeeded,
    // unregisterReceiver throws; the catch keeps destruction going.
    if (broad != null) {
      try {
        unregisterReceiver(broad);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
