/*
 * Shows one movie post and its videos. onCreate reads the post id from the intent and fetches the
 * detail from "post/view". fillView then plays the first video with the inherited player, fills
 * the counts and comment list, and loads the post's web page into a bridge web view. The page
 * sends JSON requests through the "handlerVideo", "handlerNewView" and "handlerNewViewByUrl"
 * handlers, and native code answers through "videoState" and "downloadStatusInit". mMovieDetail,
 * mCurrentPlayVideo and currentIndex are the state shared by playback, download, share and
 * statistics. Download events reach the page through mDownHandler, so they are applied on the main
 * thread.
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
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.WVJBWebViewClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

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
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.WebViewActivity;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.download.DownloadStateListener;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.ui.login.LoginActivity;
import dorrono.com.activity.ui.main.MainActivity;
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
 * 单个影视资源页面
 */
public class MovieDetailActivity extends MyVideoPlayActivity<MovieDetail> {

    /**
     * Root of the detail content. Hidden in initView and made visible only at the end of fillView,
     * after the data has arrived.
     */
    private View mInfoPage;
    private EditText mRelyEditText;
    private View mSendView;
    private ImageView mFooterCollectImageView, mLanCollectImageView;
    /**
     * Shown only when the first, visible load fails. The retry button hides it again and reloads
     * with isShow true.
     */
    private View mNetErrorView;//网络错误 tryLoad
    private View mLoadingView;//加载中

    private View mFooterCommentView;
    private View mFooterView;
    private View mFooterDownloadView;
    private ImageView mFooterDownloadImageView;
    private ImageView mLanDownloadImageView;

    private TextView mLanBackTextView;
    private TextView mTryBackTextView;
    private TextView mCommentNumTextView;
    private TextView mCommentNum1TextView;

    /**
     * Video that playback, download and share work on. It stays null until fillView finds a
     * non-empty video list, so doDownload and the share methods do nothing before then.
     * handlerVideo replaces it when the page picks another index.
     */
    private MovieDetail.Video mCurrentPlayVideo;
    private DetailShareWindow mDetailShareWindow;

    /**
     * Registered in fillView for the "dorrono.login" action. A login elsewhere triggers
     * getInfo(false), which refreshes only the collect flag and not the whole page.
     */
    private BroadcastReceiver broad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getInfo(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);

        // Only the starting id. getInfo replaces it with the server's postid after the first
        // successful load, and every later log request uses that value.
        mId = getIntent().getStringExtra("id");
        // The player is set up before the views, and the async getInfo(true) comes last. Its
        // callbacks touch mLoadingView and the other views, so those must already be bound.
        initPlayer();//初始视频播放器
        startOrientationChangeListener();
        initView();
        getInfo(true);

        // Paired with the removal in onDestroy. Leaving it registered would keep a reference to
        // this activity in the download manager.
        DownloadManager.getInstance().addDownloadStateListener(mDownloadStateListener);//添加下载状态的监听事件
        // View log with operation_type 1. A null result class and a plain HttpResponseHandler mean
        // the response is ignored.
        RequestParams params1 = new RequestParams();
        params1.put("type", 1);
        params1.put("operation_type", 1);
        params1.put("operation_id", mId);
        HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());

        // Starts the player with no source so it is in a known state before any video url is
        // known. fillView calls play again with real urls.
        play(null, null);//初始播放为null
    }

    private void initView() {
        mInfoPage = findViewById(R.id.infoPage);

        mBridgeWebView = (MyWebView) findViewById(R.id.bridgeWebView);
        mFooterView = findViewById(R.id.footer);
        mSendView = findViewById(R.id.send);
        mFooterCommentView = findViewById(R.id.footerComment);

        mFooterDownloadView = findViewById(R.id.footerDownload);
        mFooterDownloadView.setOnClickListener(this);

        mRelyEditText = (EditText) findViewById(R.id.replyTo);
        mLanBackTextView = (TextView) findViewById(R.id.lanBack);
        mTryBackTextView = (TextView) findViewById(R.id.tryBack);

        mLanDownloadImageView = (ImageView) findViewById(R.id.lanDownload);
        mFooterDownloadImageView = (ImageView) findViewById(R.id.footerDownloadImage);

        mCommentNumTextView = (TextView) findViewById(R.id.commentNum);
        mCommentNum1TextView = (TextView) findViewById(R.id.commentNum1);

        mFooterCollectImageView = (ImageView) findViewById(R.id.footerCollect);
        mLanCollectImageView = (ImageView) findViewById(R.id.lanCollect);
        mFooterCollectImageView.setOnClickListener(this);
        mLanCollectImageView.setOnClickListener(this);

        findViewById(R.id.banner_right_image).setOnClickListener(this);//右上角的分享按钮
        mSendView.setOnClickListener(this);
        // Both stay hidden until fillView runs, so an empty page is never shown during loading.
        mInfoPage.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);

        // Swaps the footer between compose mode and action mode. Any text shows the send button
        // and hides the comment, download and collect icons; clearing the text brings the icons
        // back.
        mRelyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than count, so deleting the last character is what
                // flips the footer back.
                if (mRelyEditText.getText().length() != 0) {
                    mSendView.setVisibility(View.VISIBLE);
                    mFooterCommentView.setVisibility(View.GONE);
                    mFooterDownloadView.setVisibility(View.GONE);
                    mFooterCollectImageView.setVisibility(View.GONE);
                } else {
                    mSendView.setVisibility(View.GONE);
                    mFooterCommentView.setVisibility(View.VISIBLE);
                    mFooterDownloadView.setVisibility(View.VISIBLE);
                    mFooterCollectImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The same setOnTouchListener call that fillView later makes for the comment list view.
        setOnTouchListener(mBridgeWebView);

        //评论编辑框被选中回调
        mRelyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Logger2.info(TAG, "onFocusChange");

                if (hasFocus && !UserManager.isLogin()) {
                    //未登录时先收起软键盘再跳转登录页
                    hideSoftInput();
                    ActivityUtil.next(mContext, LoginActivity.class);
                    v.clearFocus();
                }
            }
        });
        mRelyEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mLoadingView = findViewById(R.id.loading);
        mNetErrorView = findViewById(R.id.netError);

        // tryLoad 再次加载
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                getInfo(true);
            }
        });
    }

    //加载页面数据
    private void getInfo(final boolean isShow) {
        RequestParams params = new RequestParams();
        params.put("postid", mId);
        // MovieDetail.class tells the client what to parse the response into, so onSuccess can
        // cast content directly.
        HttpClientApi.post(this, "post/view", params, MovieDetail.class, false, new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShow) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Runs in both modes, so a refresh never leaves the loading view visible.
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object content) {
                if (isShow) {
                    // mId switches to the server's postid here. Later log requests and downloads
                    // are keyed by that value and not by the intent extra.
                    mMovieDetail = (MovieDetail) content;
                    mId = mMovieDetail.getPostid();
                    Logger2.info(TAG, "mSeriesDetail : " + mMovieDetail.toString());

                    // The share title from the post is used only when the inherited title is still
                    // empty, so a title set earlier is kept.
                    if (TextUtils.isEmpty(title)) {
                        setShareTitle(mMovieDetail.getTitle());
                    }

                    fillView();//填充界面
                } else {
                    // The refresh path needs an existing mMovieDetail. The login receiver that
                    // calls it is registered only in fillView, which runs after a full load has
                    // set the field.
                    mMovieDetail.setIs_collect(((MovieDetail) content).getIs_collect());
                }
                Logger2.info(TAG, "mSeriesDetail.getIs_collect() : " + mMovieDetail.getIs_collect());
                // Runs for both modes, so the collect icons always match the latest server flag.
                updateCollectInfo(mMovieDetail.getIs_collect());//更新收藏按钮状态

            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {

                // A failed refresh is silent. Only the visible load offers the retry view.
                if (isShow) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //填充页面
    private void fillView() {
        Logger2.info(TAG, "fillView");


        // Any missing level (content, video list, or an empty list) leaves mCurrentPlayVideo null.
        // Nothing is played, the download state and cover are skipped, and the file size below
        // falls back to "0".
        if (mMovieDetail.getContent() != null && mMovieDetail.getContent().getVideo() != null && !mMovieDetail.getContent().getVideo().isEmpty()) {
            // currentIndex is not changed here, so statistics keep its starting value until the
            // page selects a video.
            mCurrentPlayVideo = mMovieDetail.getContent().getVideo().get(0);//取出剧集中第一集视频播放

            //播放
            play(mCurrentPlayVideo.getQiniu_url(), mCurrentPlayVideo.getSource_link());
            mLanBackTextView.setText(mCurrentPlayVideo.getTitle());
            mTryBackTextView.setText(mCurrentPlayVideo.getTitle());
        }

        if (mCurrentPlayVideo != null) {
            updateDownloadState(mCurrentPlayVideo.getQiniu_url());//更新下载按钮状态
            //显示封面图
            setImageUrl(mCurrentPlayVideo.getImage());
        }

        //重置评论输入框状态
        resetCommentEdit();

        //重置显示评论数量
        mCommentNumTextView.setVisibility(View.VISIBLE);//评论icon
        mCommentNum1TextView.setVisibility(View.VISIBLE);//x人评论

        //填充点赞 分享 按钮
        fillDate(mMovieDetail.getCount_comment() + "", mMovieDetail.getCount_share(), mCurrentPlayVideo != null ? mCurrentPlayVideo.getFilesize() : "0", mMovieDetail.getCount_like());

        mCommentNum1TextView.setText(mMovieDetail.getCount_comment() + "人评论");
        //初始化底部评论列表ListView
        mCommentListView = new CommentListView(mContext, mMovieDetail.getPostid(), 0, mCommentClickListener);
        View view = mCommentListView.getView();
        ((LinearLayout) findViewById(R.id.commentListWrap)).addView(view);
        setOnTouchListener(view);

        mInfoPage.setVisibility(View.VISIBLE);//根布局设置可见

        //监听登陆事件
        IntentFilter filter = new IntentFilter();
        filter.addAction("dorrono.login");
        registerReceiver(broad, filter);

        //初始化Web视图
        initWebView();

        // The first call after initWebView. isFirstUpdateDownloadStatus is still true, so this
        // sends the full "downloadStatusInit" map and clears the flag.
        updateWebDownloadState();
    }

    /**
     * Null until initWebView runs. updateWebDownloadState checks for this, so download events
     * before the data has loaded are ignored.
     */
    private WVJBWebViewClient webViewClient;

    //初始化Web视图
    private void initWebView() {
        webViewClient = new VMWebViewClient(MovieDetailActivity.this, mBridgeWebView);
        webViewClient.enableLogging();
        // Request JSON is {type, videoIdx}. Type 0 plays the video at that index and type 1
        // downloads it. Each answer is a "videoState" call carrying the same index and type, with
        // status "1" when the index is below the list size and the video has a url, else "2". For
        // example, with 3 videos, videoIdx 3 gets status "2" and nothing changes.
        webViewClient.registerHandler("handlerVideo", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                Logger2.info(TAG, "request...");
                // A null payload or a closing activity ends the request without any reply to the
                // page.
                if (isFinishing() || data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int type = jsonObject.getInt("type");
                    int videoIdx = jsonObject.getInt("videoIdx");

                    if (type == 0) {//视频操作

                        JSONObject json = new JSONObject();
                        json.put("videoIdx", String.valueOf(videoIdx));
                        json.put("type", "0");

                        // A negative videoIdx passes the size check, but get then throws. The
                        // catch at the end swallows it, so no reply is sent.
                        if (videoIdx < mMovieDetail.getContent().getVideo().size() && !TextUtils.isEmpty(mMovieDetail.getContent().getVideo().get(videoIdx).getQiniu_url())) {
                            json.put("status", "1");//播放
                            // The activity may finish while the page request is in flight. Calling
                            // back into a web view that is being torn down is skipped.
                            if (isFinishing()) {//避免Web操作完成前页面已经退出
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

                        // An in-range index is enough to switch videos, even when status "2" was
                        // just sent for an empty url. The titles and download button follow the
                        // new video.
                        if (videoIdx < mMovieDetail.getContent().getVideo().size()) {
                            // currentIndex feeds getStatisticsVideoInfo, so share and play
                            // statistics report the video the page selected.
                            currentIndex = videoIdx;
                            mCurrentPlayVideo = mMovieDetail.getContent().getVideo().get(videoIdx);
                            play(mCurrentPlayVideo.getQiniu_url(), mCurrentPlayVideo.getSource_link());
                            mLanBackTextView.setText(mCurrentPlayVideo.getTitle());
                            mTryBackTextView.setText(mCurrentPlayVideo.getTitle());

                            if (mCurrentPlayVideo != null) {
                                updateDownloadState(mCurrentPlayVideo.getQiniu_url());//更新当前播放视频的下载状态
                            }
                        }
                    } else if (type == 1) {//下载操作

                        JSONObject json = new JSONObject();
                        json.put("videoIdx", String.valueOf(videoIdx));
                        json.put("type", "1");

                        if (videoIdx < mMovieDetail.getContent().getVideo().size() && !TextUtils.isEmpty(mMovieDetail.getContent().getVideo().get(videoIdx).getQiniu_url())) {
                            // doDownload reads mCurrentPlayVideo, so the selected video is made
                            // current first without starting playback. The page state is then
                            // refreshed at once.
                            mCurrentPlayVideo = mMovieDetail.getContent().getVideo().get(videoIdx);
                            requestWritePermission(false);//下载
                            updateWebDownloadState();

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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Request JSON is {type, id}. Type 0 opens another MovieDetailActivity, type 1 opens the
        // user's profile page in WebViewActivity, and type 2 opens SeriesDetailActivity. Other
        // types open nothing.
        webViewClient.registerHandler("handlerNewView", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                // Finishing or a fast repeat click returns before the callback, so the page gets
                // no answer in those cases.
                if (isFinishing() || ScreenUtil.isFastClick()) {
                    return;
                }
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        int type = jsonObject.getInt("type");
                        String id = jsonObject.getString("id");
                        Bundle bundle = new Bundle();
                        if (type == 0) {//详情页
                            bundle.putString("id", id);
                            ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
                        } else if (type == 1) {//个人主页
                            // The id is inserted into a fixed profile address template through
                            // String.format's %s.
                            bundle.putString("URL_KEY", String.format("http://www.video-portal.example/u%s?qingapp=app_new", id));
                            ActivityUtil.next(mContext, WebViewActivity.class, bundle, 2);
                        } else if (type == 2) {//剧集详情页
                            bundle.putString("id", id);
                            ActivityUtil.next(mContext, SeriesDetailActivity.class, bundle, 79);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every request that passes the guard is answered with status 0, including null
                // data and unparsable JSON.
                callback.callback("{'status':'0'}");
            }
        });
        // Opens the "url" field of the request in ActiveWebViewActivity. No callback is sent to
        // the page.
        webViewClient.registerHandler("handlerNewViewByUrl", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {

                //url打开新页面
                Logger2.info(TAG, "handlerNewViewByUrl ----- request ： " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String url = jsonObject.getString("url");
                    Bundle bundle = new Bundle();
                    bundle.putString("URL_KEY", url);
                    ActivityUtil.next(mContext, ActiveWebViewActivity.class, bundle, 2);//打开H5页
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.setWebViewClient(webViewClient);
        // When loading reaches 100, the current download state is pushed, so a page that just
        // finished loading matches the local download records.
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // 加载进度达到100%时
                if (newProgress == 100) {
                    updateWebDownloadState();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Page address is BASE_WEB_URL, then the postid, then the "?qingapp=app_new" query.
        mBridgeWebView.loadUrl(GlobalConfig.BASE_WEB_URL + mMovieDetail.getPostid() + "?qingapp=app_new");
    }

    /**
     * An open comment view takes the back press first. In landscape the press goes to onLanBack.
     * In portrait it returns to MainActivity when that is already in the activity list, and starts
     * MainActivity with fade animations when it is not.
     */
    @Override
    public void onBackPressed() {

        Logger2.info(TAG, "onBackPressed : " + mControViewHelper.isLocked());

        if (!closeCommentViewOnBack()) {
            if (isPortraint) {
                boolean fromMain = false;
                // The scan runs over a copy of the application's activity list. Any MainActivity
                // instance sets fromMain.
                ArrayList<BaseActivity> list = new ArrayList<>();
                list.addAll(MyApplication.getInstance().getActivityList());
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof MainActivity) {
                        fromMain = true;
                    }
                }
                if (!fromMain) {
                    ActivityUtil.next(mContext, MainActivity.class, null, 0, R.anim.fade_in, R.anim.fade_out, true);
                } else {
                    showMaskView();
                    ActivityUtil.goBackWithResult(mContext, RESULT_OK, null);//正常竖屏点击返回键,到此为止
                }
            } else {
                onLanBack();//横屏对点击返回键的响应
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The fast-click guard comes after super.onClick, so the superclass still sees every click
        // and only this class's cases are filtered.
        if (ScreenUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.banner_back://竖屏 返回键
                clickStatistics("MovieDetail_clickBack");
                onBackPressed();
                break;
            case R.id.banner_right_image://竖屏 分享键
                clickStatistics("MovieDetail_clickShare");
                doShare(v);

                break;
            // send has no break, so a send click also records the seeComments statistic of the
            // footerComment case.
            case R.id.send:
                Logger2.info(TAG, "send click : ");
            case R.id.footerComment://竖屏 评论键
                clickStatistics(eventTag + "seeComments");
                break;
            case R.id.lanCollect://横屏 收藏键
                collectOrNo(true);
                break;
            // Same path as the page's download request: permission first, then a push of the web
            // download state.
            case R.id.lanDownload://横屏 下载键
                requestWritePermission(true);
                updateWebDownloadState();
                break;
        }
    }

    //更新收藏 事件
    @Override
    public void collectOrNo(final boolean isLan) {


        Logger2.info(TAG, "collectOrNo");
        if (!UserManager.isLogin()) {//判断当前是否登陆,没有则进登陆页面
            ActivityUtil.next(this, LoginActivity.class);
            return;
        }
        if (mMovieDetail != null) {
            if (mMovieDetail.getIs_collect().equals("0")) {
                clickStatistics(eventTag + "likeArticle");//统计  喜欢该视频

                RequestParams params1 = new RequestParams();
                params1.put("type", 1);
                params1.put("operation_type", 2);
                params1.put("operation_id", mId);
                HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());
            } else {
                clickStatistics(eventTag + "cancelLike");

                RequestParams params1 = new RequestParams();
                params1.put("type", 1);
                params1.put("operation_type", 8);
                params1.put("operation_id", mId);
                HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());
            }
            RequestParams params = new RequestParams();
            // The request body is a one-element JSON array string. For example, is_collect "0"
            // sends iscollect "1", with addtime set to the current epoch milliseconds divided by
            // 1000, which gives seconds.
            String string = "[{\"postid\": \"%s\",\"iscollect\": \"%s\",\"addtime\": \"%s\"}]";
            params.put("data", String.format(string, mMovieDetail.getPostid(), mMovieDetail.getIs_collect().equals("0") ? "1" : "0", String.valueOf(new java.util.Date().getTime() / 1000)));
            HttpClientApi.post(mContext, "user/setCollect", params, null, new HttpResponseHandler() {
                @Override
                public void onSuccess(Object content) {
                    // The local flag is flipped only after the server accepts the change. The
                    // check reads the pre-toggle value, so the branch matches the request sent.
                    if (mMovieDetail.getIs_collect().equals("0")) {
                        if (isLan) {
                            clickStatistics("MoviePlayer_likeMovie");//喜欢影片
                        } else {
                            clickStatistics("MovieDetal_likeArticle");//喜欢文章
                        }
                        mMovieDetail.setIs_collect("1");//0 未收藏, 1 已经收藏
                        showToastMsg("有品味~");
                        // updateLikeCount(true) adds one to the header like count and false
                        // removes one, keeping it in step without a reload.
                        updateLikeCount(true);//页首要点赞数量加一
                    } else {
                        if (!isLan) {
                            clickStatistics("MovieDetal_cancelLike");//取消喜欢文章
                        }
                        mMovieDetail.setIs_collect("0");
                        showToastMsg("品味变了~");
                        updateLikeCount(false);//页首要点赞数量减一
                    }
                    updateCollectInfo(mMovieDetail.getIs_collect());
                }

                @Override
                public void onFailure(int statusCode, String responseString, boolean isServerError) {
                    // On failure the server message is shown and is_collect stays unchanged, so
                    // the icons still show the old state.
                    showToastMsg(responseString);
                }
            });
        }
    }

    @Override
    protected String getLanShareStati() {
        return "MoviePlayer_clickShare";
    }

    @Override
    public void doDownload(boolean isLan) {

        //统计
        if (isLan) {
            clickStatistics("MoviePlayer_downloadMovie");
        } else {
            clickStatistics("MovieDetail_downloadMovie");
        }

        if (mCurrentPlayVideo != null) {
            final MovieDetail.Video video = mCurrentPlayVideo;
            if (video != null && !TextUtils.isEmpty(video.getQiniu_url())) {
                String url = video.getQiniu_url();

                // Download records are keyed by the video url, the same key setId uses below.
                final DownloadObject object = VideoTask.getInstance().getDataById(url);//对比已下载列表

                if (object != null) {
                    if (object.getState() == 3) {
                        showToastMsg("已缓存");
                    } else {
                        showToastMsg("已加入缓存");
                    }
                } else {
                    RequestParams params = new RequestParams();
                    params.put("type", 1);
                    params.put("operation_type", 5);
                    params.put("operation_id", mId);
                    HttpClientApi.post(mContext, "Log/log", params, null, new HttpResponseHandler());

                    DownloadObject downloadVideo = new DownloadObject();
                    // The id and the download url are both the video url, and files go under
                    // VIDEO_DIR/<postid>/.
                    downloadVideo.setId(url);
                    downloadVideo.setEntityId(mId);
                    downloadVideo.setType(0);
                    downloadVideo.setPicUrl(video.getImage());
                    downloadVideo.setName(video.getTitle());
                    downloadVideo.setDuration(video.getDuration());
                    downloadVideo.setDownloadUrl(url);
                    downloadVideo.setLocalUrl(GlobalConfig.VIDEO_DIR + mId + "/");
                    // The file name is the last "/" segment of the url. For example,
                    // ".../a/b/clip.mp4" gives "clip.mp4", and a url ending in "/" gives "".
                    String[] temp = url.split("/");
                    downloadVideo.setFileName(temp[temp.length - 1]);//文件名
                    // Series fields are blank and the number is 0, because this page downloads a
                    // stand-alone movie with type 0.
                    downloadVideo.setSeriesName("");
                    downloadVideo.setSeriesId("");
                    downloadVideo.setSeriesNumber(0);
                    downloadVideo.setDes("");
                    downloadVideo.setCreateTime(new Date().getTime());
                    DownloadManager.getInstance().addDownloadTask(downloadVideo, mContext);
                }
            } else {
                showToastMsg("下载地址不能为空");
            }
        }
    }

    @Override
    public void onShare(String s) {
        Logger2.info(TAG, "onShare");
        if (mMovieDetail != null && mCurrentPlayVideo != null) {
            RequestParams params1 = new RequestParams();
            params1.put("type", 1);
            params1.put("operation_type", 3);
            params1.put("operation_id", mId);
            HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());

            String shareContent;
            if ("1".equals(mMovieDetail.getIs_album())) {
                shareContent = mMovieDetail.getTitle() + " | " + mMovieDetail.getApp_fu_title();
            } else {
                shareContent = mMovieDetail.getTitle();
            }

            DetailShareWindow.doShare(s, mMovieDetail.getShare_title(), mCurrentPlayVideo.getImage(), mMovieDetail.getShare_link(), mMovieDetail.getShare_sub_title(), mMovieDetail.getWeibo_share_image());

            // Five known keys each map to a pair of event names. Any other key leaves both empty.
            String eventID = "";
            String youMengStr = "";
            if ("WechatMoments".equals(s)) {
                eventID = "MoviePlayer_sharetoPYQend";
                youMengStr = "MoviePlayer_sharetoPYQ";
            } else if ("Wechat".equals(s)) {
                eventID = "MoviePlayer_sharetoWechatend";
                youMengStr = "MoviePlayer_sharetoWechat";
            } else if ("SinaWeibo".equals(s)) {
                eventID = "MoviePlayer_sharetoWeiboend";
                youMengStr = "MoviePlayer_sharetoWeibo";
            } else if ("QQ".equals(s)) {
                eventID = "MoviePlayer_sharetoQQend";
                youMengStr = "MoviePlayer_sharetoQQ";
            } else if ("QZone".equals(s)) {
                eventID = "MoviePlayer_sharetoQQzoneend";
                youMengStr = "MoviePlayer_sharetoQQzone";
            }
            // playerState 1003 records eventID through the application. Any other state records
            // youMengStr locally and also sends a DorronoStatistics detail share with the current
            // video info.
            if (playerState == 1003) {
                MyApplication.getInstance().clickStatistics(mContext, eventID);
            } else {
                clickStatistics(youMengStr);
                DorronoStatistics.detailShare(s, getStatisticsVideoInfo());
            }

        }
    }

    /**
     * Captured before pausing so that closing the share dialog can decide whether to resume.
     */
    private int lastPlayerState;//分享弹窗的时候(暂停状态)记录播放器之前处于暂停还是播放状态

    /**
     * Records the player state and pauses before showing the dialog. Pausing happens even when the
     * data is missing and no dialog appears.
     */
    @Override
    public void doShare(View v) {

        Logger2.info(TAG, "doShare ......");
        clickStatistics("MovieDetail_toolbarShare");
        lastPlayerState = playerState;
        mControViewHelper.pausePlayer();
        if (mMovieDetail != null && mCurrentPlayVideo != null) {

            RequestParams params1 = new RequestParams();
            params1.put("type", 1);
            params1.put("operation_type", 3);
            params1.put("operation_id", mId);
            HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());

            mDetailShareWindow = new DetailShareWindow(this);

            // The dialog is filled with "MovieDetail", the share fields, 1 and the post id. The
            // current video's image is used as the share picture.
            shareDialog.setContent("MovieDetail", mMovieDetail.getShare_title(), mCurrentPlayVideo.getImage(), mMovieDetail.getShare_link(), 1, mId, mMovieDetail.getShare_sub_title(),mMovieDetail.getWeibo_share_image());
            shareDialog.setStatisParameter(getStatisticsVideoInfo());

            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger2.info(TAG, "lastPlayerState : " + lastPlayerState);
                    // Playback resumes on dismiss only when the recorded state was 1002. Any other
                    // state stays paused.
                    if (lastPlayerState == 1002) {
                        startPlay();
                    }
                }
            });
            shareDialog.show();
        }
    }

    @Override
    public void statisticsPlayDuration(long playDuration) {
        Logger2.info(TAG, "statisticsPlayDuration : " + playDuration);
        DorronoStatistics.statistics(1, 10, mId, playDuration);
    }

    @Override
    protected void onFullScreen() {
        shareDialog.dismiss();
    }

    @Override
    protected void onHideSoftInput() {
        if (mMovieDetail != null && mComment != null) {
            if (mRelyEditText.getText().length() == 0) {
                resetCommentEdit();
            }
        }
    }

    @Override
    protected int getStatisticsMovieType() {
        return 1;
    }

    @Override
    protected int getMovieType() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBridgeWebView != null) {

            try {
                mBridgeWebView.stopLoading();
                mBridgeWebView.destroy();
            } catch (Exception e) {
                System.out.println("web后台no kills");
            }
        }
        // unregisterReceiver throws IllegalArgumentException when fillView never registered the
        // receiver, for example after a failed load. The empty catch absorbs that.
        if (broad != null) {
            try {
                unregisterReceiver(broad);
            } catch (Exception e) {
            }
        }
        DownloadManager.getInstance().removeDownloadStateListener(mDownloadStateListener);
    }

    /**
     * Created on the main thread during activity construction, so it handles messages on the main
     * looper. Download callbacks only post message 1, and the UI and web updates run here.
     * Messages arriving after finish are dropped.
     */
    private Handler mDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                if (msg.what == 1) {
                    if (mCurrentPlayVideo != null) {
                        updateDownloadState(mCurrentPlayVideo.getQiniu_url());//更新下载状态
                    }
                    updateWebDownloadState();//通知H5 更新下载状态
                }
            }
        }
    };

    @Override
    public void updateWebDownloadState() {
        if (webViewClient != null && mMovieDetail != null && mMovieDetail.getContent() != null && mMovieDetail.getContent().getVideo() != null) {
            if (isFirstUpdateDownloadStatus) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < mMovieDetail.getContent().getVideo().size(); i++) {
                    MovieDetail.Video item = mMovieDetail.getContent().getVideo().get(i);
                    if (!TextUtils.isEmpty(item.getQiniu_url())) {
                        DownloadObject object = VideoTask.getInstance().getDataById(item.getQiniu_url());
                        try {
                            jsonObject.put(String.valueOf(i), object == null ? 1 : (object.getState() == 3 ? 0 : 2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The check sits after the map is built and before the web call, so a closing
                // activity sends nothing.
                if (isFinishing()) {
                    return;
                }
                webViewClient.callHandler("downloadStatusInit", jsonObject.toString());//H5当前的下载状态
            } else {
                // Later calls send one message per video with a record: type "1", with status "0"
                // for state 3 and "1" otherwise. Videos without a record send nothing.
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < mMovieDetail.getContent().getVideo().size(); i++) {
                    MovieDetail.Video item = mMovieDetail.getContent().getVideo().get(i);
                    if (!TextUtils.isEmpty(item.getQiniu_url())) {
                        DownloadObject object = VideoTask.getInstance().getDataById(item.getQiniu_url());
                        if (object != null) {
                            try {
                                jsonObject.put("videoIdx", String.valueOf(i));
                                jsonObject.put("type", "1");
                                if (object.getState() == 3) {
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
            // Cleared only when the guard passed, so a call made before the data and client exist
            // does not use up the init message.
            isFirstUpdateDownloadStatus = false;
        }
    }

    private boolean isFirstUpdateDownloadStatus = true;
    /**
     * Only add, success and new-start events refresh the buttons and the page, through
     * mDownHandler. The other callbacks are ignored.
     */
    private DownloadStateListener mDownloadStateListener = new DownloadStateListener() {

        @Override
        public void setProgress(float percent, DownloadObject metaData) {

        }

        @Override
        public void setSpeed(DownloadObject metaData) {

        }

        @Override
        public void onDownloadStart(DownloadObject metaData) {

        }

        @Override
        public void onDownloadFail(DownloadObject metaData) {

        }

        @Override
        public void onDownloadWait(DownloadObject metaData) {

        }

        @Override
        public void onDownloadPause(DownloadObject metaData) {

        }

        @Override
        public void onDownloadAdd(DownloadObject metaData) {
            mDownHandler.sendEmptyMessage(1);
        }

        @Override
        public void onDownloadSuccess(DownloadObject metaData) {
            mDownHandler.sendEmptyMessage(1);
        }

        @Override
        public void onNewDownloadStart(DownloadObject metaData) {
            mDownHandler.sendEmptyMessage(1);
        }

        @Override
        public void onDownloadDelete(DownloadObject metaData) {
        }

        @Override
        public void onNetChangeNotWifi() {
        }
    };

    @Override
    protected void onPlayEnd() {
        super.onPlayEnd();
        if (mCurrentPlayVideo != null) {
            JSONObject jsonObject = new JSONObject();
            int index = mMovieDetail.getContent().getVideo().indexOf(mCurrentPlayVideo);
            if (index != -1) {
                try {
                    jsonObject.put("videoIdx", String.valueOf(index));
                    jsonObject.put("type", "0");
                    jsonObject.put("status", "0");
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
    protected void openCommentView() {
        super.openCommentView();
        clickStatistics("MovieDetail_seeComments");
    }

    @Override
    protected void onPlayError() {
        if (mCurrentPlayVideo != null) {
            JSONObject jsonObject = new JSONObject();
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
    protected StatisticsVideoInfo getStatisticsVideoInfo() {
        return StatisticsVideoInfo.movieDetailTransformVideoInfo(mMovieDetail, currentIndex, "影片");
    }

}
