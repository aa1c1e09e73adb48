/*
 * Shows one series, lets the user pick and play its episodes, and handles following, sharing,
 * downloading and comments on the episode that is playing. onCreate reads the series id and a
 * starting index from the intent and calls getInfo. getInfo fetches the series from "series/view"
 * and passes it to fillView. fillView chooses the first episode and builds the group tabs and
 * episode pages through addPost. Choosing an episode, either there or from a row click, runs
 * setPost and then getVideo, which fetches the video, plays it, and refreshes the download icon,
 * play marker and comment list. mId starts as the series id and is replaced with the episode id
 * once an episode is chosen. Download manager callbacks reach the UI through mDownHandler.
 */
package dorrono.com.activity.ui.series;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.entity.SeriesDetail;
import dorrono.com.activity.entity.SeriesVideo;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.download.DownloadStateListener;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.ui.login.LoginActivity;
import dorrono.com.activity.ui.setting.DetailShareWindow;
import dorrono.com.activity.ui.video.MyVideoPlayActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.DateUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.widget.ObservableScrollView;
import dorrono.com.activity.widget.WrapContentHeightViewPager;

public class SeriesDetailActivity extends MyVideoPlayActivity<SeriesVideo> {

    /**
     * Intent extra key for the starting episode's position inside the first episode group;
     * onCreate reads it with a default of 0.
     */
    public static final String VIDEO_INDEX = "videoIndex";
    private TextView mTitleTextView;
    private HorizontalScrollView mPostScrollView;
    private LinearLayout mPostLinearLayout;
    private TextView mContentTextView;
    private View mFooterCommentView;
    private View mFooterCollectTextView;
    private View mFooterDownloadView;
    private TextView mCommentNumTextView;
    private TextView mCommentNum1TextView;
    private View mFooterView;
    private ObservableScrollView mInfoPage;
    private WrapContentHeightViewPager mViewPager;
    /**
     * One vertical page per episode group, in the same order as mSeriesDetail.getPosts() and the
     * tab tags, so a group index finds both its tab and its page.
     */
    private ArrayList<View> mPostViewList;
    /**
     * Episode chosen by setPost. It is assigned before its video arrives, and download, share and
     * statistics read it from here.
     */
    private SeriesDetail.Post mPost;
    /**
     * Stays null until the first getInfo(true) succeeds; onHideSoftInput checks it before touching
     * comment state.
     */
    private SeriesDetail mSeriesDetail;
    private TextView mLanBackTextView;
    private TextView mTryBackTextView;
    private ImageView mLanDownloadImageView;
    private ImageView mFooterDownloadImageView;
    private TextView mShowAllTextView;
    /**
     * Play marker of the row that was last marked; updatePostPlayState hides it when it marks
     * another row.
     */
    private View mLastPlayState;
    private EditText mRelyEditText;
    private View mSendView;
    /**
     * Tab that is currently selected. addPost sets it to the first tab and mCateListener replaces
     * it.
     */
    private View lastView;
    /**
     * Player state that doShare records before it pauses playback; the dialog's dismiss listener
     * reads it to decide whether to resume.
     */
    private int lastPlayerState;
    /**
     * Row tags hold the SeriesDetail.Post set in addPost, so a click hands that episode straight
     * to setPost.
     */
    private View.OnClickListener mPostItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                setPost((SeriesDetail.Post) v.getTag());
            }
        }
    };

    /**
     * Tab tags hold the group index as an Integer; a click on the tab that is already selected
     * does nothing.
     */
    private View.OnClickListener mCateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && !v.isSelected()) {
                int[] location = new int[2];
                v.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                // Measures how far the tab's centre is from the screen's centre and scrolls by
                // that amount so the tab ends up centred. For example, on a 1080 px screen a tab
                // centred at x=900 gives 900-540=360, a scroll of 360 px to the right; a tab left
                // of centre gives a negative offset.
                int offset = (location[0] + v.getWidth() / 2)
                        - (ScreenUtil.getScreenWidth() / 2);
                mPostScrollView.smoothScrollBy(offset, 0);

                if (lastView != null) {
                    lastView.setSelected(false);
                }
                v.setSelected(true);
                // The tag index picks the page in mViewPager and is also passed to
                // setMeasureIndex.
                int index = (Integer) v.getTag();
                mViewPager.setDisplayedChild(index);
                mViewPager.setMeasureIndex(index);
                lastView = v;
            }
        }
    };
    private View mNetErrorView;
    private View mLoadingView;
    /**
     * Set only after a follow or unfollow request succeeds, and returned to the caller under
     * "isRefreshFollow" when going back in portrait.
     */
    private boolean isRefreshFollow = false;
    private boolean isAdd = false;
    /**
     * Starting episode position from VIDEO_INDEX; fillView uses it only as a position in group 0.
     */
    private int videoIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);
        // Series id from the intent. getVideo later replaces it with the episode id, which is why
        // getInfo prefers mSeriesDetail.getSeriesid() once data has loaded.
        mId = getIntent().getStringExtra("id");
        videoIndex = getIntent().getIntExtra(VIDEO_INDEX, 0);
        initPlayer();
        startOrientationChangeListener();
        initView();
        // Full load with a visible loading view. Episode playback starts only after this request
        // and then the getVideo request both succeed.
        getInfo(true);
        // Registered here and removed in onDestroy; its callbacks refresh the download icon
        // through mDownHandler.
        DownloadManager.getInstance().addDownloadStateListener(mDownloadStateListener);
        play(null, null);
    }

    private void initView() {
        mInfoPage = (ObservableScrollView) findViewById(R.id.infoPage);
        mFooterView = findViewById(R.id.footer);
        mSendView = findViewById(R.id.send);
        mFooterCommentView = findViewById(R.id.footerComment);
        mFooterDownloadView = findViewById(R.id.footerDownload);
        mFooterDownloadView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mRelyEditText = (EditText) findViewById(R.id.replyTo);
        mPostLinearLayout = (LinearLayout) findViewById(R.id.postLayout);
        mPostScrollView = (HorizontalScrollView) findViewById(R.id.postScrollView);
        mViewPager = (WrapContentHeightViewPager) findViewById(R.id.view_pager);
        mLanBackTextView = (TextView) findViewById(R.id.lanBack);
        mTryBackTextView = (TextView) findViewById(R.id.tryBack);
        mLanDownloadImageView = (ImageView) findViewById(R.id.lanDownload);
        mFooterDownloadImageView = (ImageView) findViewById(R.id.footerDownloadImage);
        mCommentNumTextView = (TextView) findViewById(R.id.commentNum);
        mCommentNum1TextView = (TextView) findViewById(R.id.commentNum1);
        mFooterCollectTextView = findViewById(R.id.footerCollect);
        View shareImageView = findViewById(R.id.banner_right_image);

        // Collect buttons are hidden, and the info page stays hidden until fillView shows it.
        findViewById(R.id.lanCollect).setVisibility(View.GONE);
        shareImageView.setOnClickListener(this);
        mFooterCollectTextView.setVisibility(View.GONE);
        mInfoPage.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
        mRelyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input shows the comment and download buttons; any text swaps them for the
                // send button.
                if (mRelyEditText.getText().length() == 0) {
                    mSendView.setVisibility(View.GONE);
                    mFooterCommentView.setVisibility(View.VISIBLE);
                    mFooterDownloadView.setVisibility(View.VISIBLE);
                } else {
                    mSendView.setVisibility(View.VISIBLE);
                    mFooterCommentView.setVisibility(View.GONE);
                    mFooterDownloadView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The base class's touch handling is attached to the info page here, and to the comment
        // list view in getVideo.
        setOnTouchListener(mInfoPage);
        mRelyEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in gets the keyboard hidden and the login screen
                // opened; the click then carries on to switchInfoAndComment.
                if (!UserManager.isLogin()) {
                    hideSoftInput();
                    ActivityUtil.next(mContext, LoginActivity.class);
                }
                switchInfoAndComment(true);
            }
        });
        mLoadingView = findViewById(R.id.loading);
        mNetErrorView = findViewById(R.id.netError);
        // Retry hides the error view and repeats the full load, including the loading view.
        mNetErrorView.findViewById(R.id.goTry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.setVisibility(View.GONE);
                getInfo(true);
            }
        });
        layout_like.setVisibility(View.GONE);
    }

    /**
     * isShow true means a full load: show the loading view, store the series, fill the views, and
     * show the error view on failure. isShow false is used by the login broadcast and only copies
     * the follow flag onto the series already loaded. onFinish hides the loading view in both
     * modes.
     */
    private void getInfo(final boolean isShow) {
        RequestParams params = new RequestParams();
        params.put("seriesid", mSeriesDetail != null ? mSeriesDetail.getSeriesid() : mId);
        HttpClientApi.post(this, "series/view", params, SeriesDetail.class, false, new HttpResponseHandler() {
            @Override
            public void onStart() {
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
                    mSeriesDetail = (SeriesDetail) content;
                    Logger2.info(TAG, "mSeriesDetail : " + mSeriesDetail.toString());
                    // The share title falls back to the series title only when the inherited title
                    // field is empty.
                    if (TextUtils.isEmpty(title)) {
                        setShareTitle(mSeriesDetail.getTitle());
                    }
                    fillView();
                } else {
                    // Partial refresh: only isfollow is taken from the new response, and the views
                    // are left as they are.
                    mSeriesDetail.setIsfollow(((SeriesDetail) content).getIsfollow());
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                if (isShow) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Picks the starting episode, fills the series info block and the episode lists, then listens
     * for the login broadcast.
     */
    private void fillView() {
        SeriesDetail.Post post = null;
        try {
            // Default pick is group 0 at position videoIndex. If that position is out of range,
            // for example 5 in a group of 3 episodes, the exception is caught, the title is
            // cleared and no episode is loaded.
            post = mSeriesDetail.getPosts().get(0).getList().get(videoIndex);
            Logger2.info(TAG, "post : " + videoIndex + "    " + post);
            String postId = getIntent().getStringExtra("postId");
            // A "postId" extra overrides the default by scanning every group, and the last match
            // wins; without a match the videoIndex pick stays. The scan is in the same try block,
            // so it is skipped when the videoIndex lookup throws.
            if (postId != null) {
                for (int i = 0; i < mSeriesDetail.getPosts().size(); i++) {
                    for (int j = 0; j < mSeriesDetail.getPosts().get(i).getList().size(); j++) {
                        if (postId.equals(mSeriesDetail.getPosts().get(i).getList().get(j).getSeries_postid())) {
                            post = mSeriesDetail.getPosts().get(i).getList().get(j);
                        }
                    }
                }
            }
        } catch (Exception e) {
            mTitleTextView.setText("");
        }
        if (post != null) {
            setPost(post);
            setImageUrl(post.getThumbnail());
        }

        ((TextView) findViewById(R.id.seriesName)).setText(mSeriesDetail.getTitle());
        // Builds three lines: update status (the end flag picks fixed text, otherwise the weekly
        // schedule), the episode count, and the tag names with commas turned into spaces.
        String info = "更新：" + (mSeriesDetail.isEnd() ? "已完结" : mSeriesDetail.getWeekly()) + "\n";
        info += "集数：" + (mSeriesDetail.isEnd() ? "共" : "更新至") + mSeriesDetail.getUpdate_to() + "集\n";
        info += "类型：" + mSeriesDetail.getTag_name().replace(",", " ");
        ((TextView) findViewById(R.id.info)).setText(info);
        mContentTextView = (TextView) findViewById(R.id.content);
        // Estimates the line count from the raw text. The show-all toggle appears only above 2
        // lines, which matches the 2-line collapsed limit used in onClick.
        int lines = countLines(mContentTextView, mSeriesDetail.getContent());
        mContentTextView.setText(mSeriesDetail.getContent());
        mShowAllTextView = (TextView) findViewById(R.id.showAll);
        mShowAllTextView.setVisibility(lines > 2 ? View.VISIBLE : View.GONE);

        addPost();
        mInfoPage.setVisibility(View.VISIBLE);

        // Login broadcasts make broad refresh the follow flag. onDestroy unregisters it inside a
        // try.
        IntentFilter filter = new IntentFilter();
        filter.addAction("dorrono.login");
        registerReceiver(broad, filter);
    }

    /**
     * Rebuilds the tab strip with one tab per group, then one page of episode rows per group in
     * list order, so a row's child index equals the episode's position in its group.
     */
    private void addPost() {
        mPostLinearLayout.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mSeriesDetail.getPosts().size(); i++) {
            SeriesDetail.Posts item = mSeriesDetail.getPosts().get(i);
            View view = getLayoutInflater().inflate(R.layout.backstage_top_item, null);
            TextView textView = (TextView) view.findViewById(R.id.name);
            textView.setText(item.getFrom_to());
            view.setTag(i);
            view.setOnClickListener(mCateListener);
            mPostLinearLayout.addView(view, lp);
            // The first tab starts selected, matching the first page shown.
            if (i == 0) {
                lastView = view;
                view.setSelected(true);
            }
        }
        mPostViewList = new ArrayList<>();
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mSeriesDetail.getPosts().size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            for (int j = 0; j < mSeriesDetail.getPosts().get(i).getList().size(); j++) {
                SeriesDetail.Post item = mSeriesDetail.getPosts().get(i).getList().get(j);
                View view = getLayoutInflater().inflate(R.layout.series_post_item, null);
                // Row label built from the episode number and title. The update time and the
                // duration, formatted by DateUtil.timeFromInt, go into their own views.
                String title = "第" + item.getNumber() + "集：";
                title += item.getTitle();
                ((TextView) view.findViewById(R.id.name)).setText(title);
                ((TextView) view.findViewById(R.id.updateTime)).setText(item.getAddtime());
                ImageView imageView = (ImageView) view.findViewById(R.id.movieImage);
                ((TextView) view.findViewById(R.id.time)).setText(DateUtil.timeFromInt(item.getDuration()));

                ImageLoader.getInstance().displayImage(item.getThumbnail(), imageView, GlobalConfig.imageOption);
                linearLayout.addView(view, lp1);
                // This tag is what mPostItemListener reads to load the episode.
                view.setTag(item);
                view.setOnClickListener(mPostItemListener);
            }
            mPostViewList.add(linearLayout);
        }

        for (int i = 0; i < mPostViewList.size(); i++) {
            mViewPager.addView(mPostViewList.get(i));
        }

        // One-shot listener: after the pages are attached it asks the pager for one more layout
        // pass, then removes itself. Below API 16 it uses removeGlobalOnLayoutListener, because
        // removeOnGlobalLayoutListener only exists from API 16.
        ViewTreeObserver observer = mViewPager.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    mViewPager.requestLayout();
                    ViewTreeObserver observer = mViewPager.getViewTreeObserver();
                    if (observer != null) {
                        if (Build.VERSION.SDK_INT < 16) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }


    private void setPost(SeriesDetail.Post post) {
        Logger2.info(TAG, "post : " + post.toString());
        // Goes ahead when nothing is loaded (mMovieDetail null) or the episode id differs, so
        // clicking the episode already loaded does not reload it.
        if (mMovieDetail == null || !mMovieDetail.getSeries_postid().equals(post.getSeries_postid())) {
            String title = "第" + post.getNumber() + "集 " + post.getTitle();
            mTitleTextView.setText(title);
            setShareTitle(title);
            mPost = post;
            // Clearing mMovieDetail makes doDownload, onShare and doShare do nothing until the new
            // video arrives.
            mMovieDetail = null;
            if (mPlayer != null) {
                mPlayer.stop();
            }
            getVideo(post);
        }
    }

    /**
     * Fetches one episode's video data and, on success, plays it and updates the download icon,
     * play marker, titles, comment counts and comment list.
     */
    private void getVideo(final SeriesDetail.Post post) {
        // Calls HttpClientApi.cancel on this context before sending the log request and the video
        // request.
        HttpClientApi.cancel(mContext);
        RequestParams params1 = new RequestParams();
        params1.put("type", 3);
        params1.put("operation_type", 1);
        params1.put("operation_id", post.getSeries_postid());
        HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());

        // From here on mId holds the episode id; downloads, share setup and duration statistics
        // use it.
        mId = post.getSeries_postid();
        RequestParams params = new RequestParams();
        params.put("series_postid", post.getSeries_postid());
        HttpClientApi.post(mContext, "series/getVideo", params, SeriesVideo.class, false, new HttpResponseHandler() {
            @Override
            public void onStart() {
                showWaitingDialog(null);
            }

            @Override
            public void onFinish() {
                cancelWaitingDialog();
            }

            @Override
            public void onSuccess(Object content) {
                mMovieDetail = (SeriesVideo) content;
                play(mMovieDetail.getQiniu_url(), post.getSource_link());
                updateDownloadState(mMovieDetail.getQiniu_url());
                updatePostPlayState(post);
                resetCommentEdit();
                if (mPost != null) {
                    mLanBackTextView.setText(mPost.getTitle());
                    mTryBackTextView.setText(mPost.getTitle());
                }
                mCommentNumTextView.setVisibility(View.VISIBLE);
                // Passes the comment count plus three "0" strings to the inherited fillDate.
                fillDate(mMovieDetail.getCount_comment() + "", "0", "0", "0");
                mCommentNum1TextView.setVisibility(View.VISIBLE);
                mCommentNum1TextView.setText(mMovieDetail.getCount_comment() + "人评论");

                // The comment list is built once, for the first episode loaded; later episodes
                // only re-point it with setId.
                if (mCommentListView == null) {
                    mCommentListView = new CommentListView(mContext, mMovieDetail.getSeries_postid(), 1, mCommentClickListener);
                    View view = mCommentListView.getView();
                    ((LinearLayout) findViewById(R.id.commentListWrap)).addView(view);
                    setOnTouchListener(view);
                } else {
                    mCommentListView.setId(mMovieDetail.getSeries_postid());
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                showToastMsg(responseString);
            }
        });
    }

    /**
     * Finds the first group whose list contains the post (List.indexOf, using Post.equals), then
     * marks the row at the same child index of that group's page. This relies on addPost having
     * added rows in list order.
     */
    private void updatePostPlayState(SeriesDetail.Post post) {
        for (int i = 0; i < mSeriesDetail.getPosts().size(); i++) {
            int index = mSeriesDetail.getPosts().get(i).getList().indexOf(post);
            if (index == -1) continue;
            View playState = ((ViewGroup) mPostViewList.get(i)).getChildAt(index).findViewById(R.id.postPlayState);
            playState.setVisibility(View.VISIBLE);
            if (mLastPlayState != null) {
                mLastPlayState.setVisibility(View.GONE);
            }
            mLastPlayState = playState;
            break;
        }
    }

    /**
     * Triggered by the "dorrono.login" action; it refreshes only the follow flag, without the
     * loading view.
     */
    private BroadcastReceiver broad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getInfo(false);

        }
    };

    /**
     * Estimates wrapped lines by dividing the text's single-line pixel width by the screen width
     * minus 30dp, rounding up. For example, 2000 px of text on a 1080 px screen with 30dp = 90 px
     * gives 2000/990 ≈ 2.02, so 3 lines. Explicit line breaks are not counted.
     */
    private int countLines(TextView replyContent, String text) {
        TextPaint mTextPaint = replyContent.getPaint();
        int mTextViewWidth = (int) mTextPaint.measureText(text); //获取整段文本的长度
        double width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(30);
        // Integer width divided by a double width is a double division, so Math.ceil works on the
        // real fraction.
        int line = (int) Math.ceil(mTextViewWidth / width);    //向上取整,获取行数
        return line;
    }

    @Override
    public void onBackPressed() {
        // Goes further only when closeCommentViewOnBack returns false. In portrait it returns the
        // follow and isAdd flags as the result; in landscape it hands off to onLanBack.
        if (!closeCommentViewOnBack()) {
            if (isPortraint) {
                showMaskView();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRefreshFollow", isRefreshFollow);
                bundle.putBoolean("isAdd", isAdd);
                ActivityUtil.goBackWithResult(mContext, RESULT_OK, bundle);
            } else {
                onLanBack();
            }
        }
    }

    @Override
    protected void openCommentView() {
        super.openCommentView();
        clickStatistics("SeriesDetail_seeComments");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and the keyboard is hidden for every click here.
        super.onClick(v);
        hideSoftInput();
        switch (v.getId()) {
            case R.id.banner_back:
                onBackPressed();
                clickStatistics("SeriesDetail_clickBack");
                break;
            case R.id.banner_right_image:
                //分享
                doShare(v);
                clickStatistics("SeriesDetail_clickShare");
                break;
            case R.id.attention:
                if (!UserManager.isLogin()) {
                    ActivityUtil.next(this, LoginActivity.class);
                } else {
                    attentionOrNo(v);
                }
                break;
            case R.id.showAll:
                // A maximum of exactly 2 lines means collapsed, so it expands to 9999 lines and
                // switches the label and arrow; any other value collapses back to 2.
                if (mContentTextView.getMaxLines() == 2) {
                    clickStatistics(eventTag + "expandIntro");
                    mContentTextView.setMaxLines(9999);
                    mShowAllTextView.setText("收起简介");
                    Drawable drawable = getResources().getDrawable(R.drawable.dropup);
                    mShowAllTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    clickStatistics(eventTag + "upIntro");
                    mContentTextView.setMaxLines(2);
                    mShowAllTextView.setText("查看全部");
                    Drawable drawable = getResources().getDrawable(R.drawable.dropdown);
                    mShowAllTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                break;
            case R.id.footerComment:
                clickStatistics(eventTag + "seeComments");
                break;
            case R.id.lanDownload:
                // Download from the landscape control asks for write permission with true.
                requestWritePermission(true);
                break;
        }
    }

    @Override
    protected String getLanShareStati() {
        return "SeriesPlayer_clickShare";
    }

    @Override
    public void doDownload(boolean isLan) {
        if (isLan) {
            clickStatistics("SeriesPlayer_downloadMovie");
        } else {
            clickStatistics("SeriesDetail_downloadMovie");
        }
        // Needs a loaded video, a non-empty video URL and no existing task with that URL as its
        // id. An existing task in state 3 gets one message, any other state gets another, and
        // nothing is queued in either case.
        if (mMovieDetail != null) {
            if (TextUtils.isEmpty(mMovieDetail.getQiniu_url())) {
                showToastMsg("下载地址不能为空");
                return;
            }

            DownloadObject object = VideoTask.getInstance().getDataById(mMovieDetail.getQiniu_url());
            if (object != null) {
                if (object.getState() == 3) {
                    showToastMsg("已缓存");
                } else {
                    showToastMsg("已加入缓存");
                }
                return;
            }
            RequestParams params1 = new RequestParams();
            params1.put("type", 3);
            params1.put("operation_type", 5);
            params1.put("operation_id", mMovieDetail.getSeries_postid());
            HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());
            DownloadObject downloadVideo = new DownloadObject();
            downloadVideo.setId(mMovieDetail.getQiniu_url());
            downloadVideo.setEntityId(mId);
            downloadVideo.setType(2);
            downloadVideo.setPicUrl(mPost.getThumbnail());
            downloadVideo.setDownloadUrl(mMovieDetail.getQiniu_url());
            // Files go under GlobalConfig.VIDEO_DIR in a folder named by mId, which is the episode
            // id at this point.
            downloadVideo.setLocalUrl(GlobalConfig.VIDEO_DIR + mId + "/");
            // File name is the last "/" segment of the URL; for example ".../v/ep1.mp4" gives
            // "ep1.mp4".
            String[] temp = mMovieDetail.getQiniu_url().split("/");
            downloadVideo.setFileName(temp[temp.length - 1]);
            downloadVideo.setName(mPost.getTitle());
            downloadVideo.setSeriesName(mSeriesDetail.getTitle());
            downloadVideo.setSeriesId(mId);
            // A non-numeric episode number such as "SP" makes parseInt throw, so the task is
            // stored with number 0; "12" is stored as 12.
            try {
                downloadVideo.setSeriesNumber(Integer.parseInt(mPost.getNumber()));
            } catch (Exception e) {
                downloadVideo.setSeriesNumber(0);
            }

            downloadVideo.setDes("");
            downloadVideo.setDuration(mPost.getDuration());
            downloadVideo.setCreateTime(new Date().getTime());
            DownloadManager.getInstance().addDownloadTask(downloadVideo, mContext);
        }
    }

    private void switchInfoAndComment(boolean isComment) {

    }


    @Override
    public void onShare(String platForm) {
        // Does nothing until an episode and its video are loaded.
        if (mPost == null || mMovieDetail == null) return;

        RequestParams params = new RequestParams();
        params.put("type", 3);
        params.put("operation_type", 3);
        params.put("operation_id", mMovieDetail.getSeries_postid());
        HttpClientApi.post(mContext, "Log/log", params, null,
                new HttpResponseHandler());

        DetailShareWindow.doShare(platForm, mMovieDetail.getShare_title(), mPost.getThumbnail(), mMovieDetail.getShare_link(), mSeriesDetail.getShare_sub_title(), mMovieDetail.getWeibo_share_image());

        String str = "";
        String youMengStr = "";
        // Each known platform key sets two event names. Any other key leaves both as empty
        // strings, and the statistics calls below still run.
        switch (platForm) {
            case "WechatMoments":
                str = "SeriesPlayer_sharetoPYQend";
                youMengStr = "SeriesPlayer_sharetoPYQ";
                break;
            case "Wechat":
                str = "SeriesPlayer_sharetoWechatend";
                youMengStr = "SeriesPlayer_sharetoWechat";
                break;
            case "SinaWeibo":
                str = "SeriesPlayer_sharetoWeiboend";
                youMengStr = "SeriesPlayer_sharetoWeibo";
                break;
            case "QQ":
                youMengStr = "SeriesPlayer_sharetoQQ";
                str = "SeriesPlayer_sharetoQQend";
                break;
            case "QZone":
                str = "SeriesPlayer_sharetoQQzoneend";
                youMengStr = "SeriesPlayer_sharetoQQzone";
                break;
        }

        // Player state 1003 sends only the str event through MyApplication; any other state sends
        // youMengStr plus a DorronoStatistics share record.
        if (playerState == 1003) {
            MyApplication.getInstance().clickStatistics(mContext, str);
        } else {
            clickStatistics(youMengStr);
            DorronoStatistics.detailShare(platForm, getStatisticsVideoInfo());
        }
    }

    @Override
    public void doShare(View v) {
        if (mPost == null || mMovieDetail == null) return;
        clickStatistics("SeriesDetail_toolbarShare");
        // Saves the state before pausing so the dismiss listener can resume only when playback was
        // in state 1002.
        lastPlayerState = playerState;
        mControViewHelper.pausePlayer();
        RequestParams params = new RequestParams();
        params.put("type", 3);
        params.put("operation_type", 3);
        params.put("operation_id", mMovieDetail.getSeries_postid());
        HttpClientApi.post(mContext, "Log/log", params, null,
                new HttpResponseHandler());
        shareDialog.setContent("SeriesDetail", mMovieDetail.getShare_title(), mPost.getThumbnail(), mMovieDetail.getShare_link(), 3, mId, mSeriesDetail.getShare_sub_title(), mMovieDetail.getWeibo_share_image());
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

    @Override
    protected StatisticsVideoInfo getStatisticsVideoInfo() {
        return StatisticsVideoInfo.seriesDetailTransformVideoInfo(mPost, "系列");
    }

    /**
     * Going full screen closes the share dialog.
     */
    @Override
    protected void onFullScreen() {
        shareDialog.dismiss();
    }

    private void attentionOrNo(final View view) {
        RequestParams params = new RequestParams();
        params.put("seriesid", mSeriesDetail.getSeriesid());
        // A null or "0" isfollow counts as not following. For example "1" means following, so the
        // request sends isfollow=0 and logs operation 7; otherwise it sends 1 and logs operation
        // 6.
        final boolean isfollow = mSeriesDetail.getIsfollow() != null && !mSeriesDetail.getIsfollow().equals("0") ? true : false;
        if (!isfollow) {
            clickStatistics(eventTag + "clickSubscribe");
            RequestParams params1 = new RequestParams();
            params1.put("type", 3);
            params1.put("operation_type", 6);
            params1.put("operation_id", mSeriesDetail.getSeriesid());
            HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());
        } else {
            clickStatistics(eventTag + "cancelSubscribe");
            RequestParams params1 = new RequestParams();
            params1.put("type", 3);
            params1.put("operation_type", 7);
            params1.put("operation_id", mSeriesDetail.getSeriesid());
            HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());
        }
        params.put("isfollow", !isfollow ? 1 : 0);
        HttpClientApi.post(mContext, "series/follow", params, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(Object content) {
                isRefreshFollow = true;
                // The local flag changes only after the server accepts, so a failed request leaves
                // the button state unchanged and shows the server message instead.
                mSeriesDetail.setIsfollow(!isfollow ? "1" : "0");
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                mContext.showToastMsg(responseString);
            }
        });
    }

    @Override
    protected void onHideSoftInput() {
        // Resets the comment input only when data has loaded, an inherited mComment exists and the
        // field is empty.
        if (mSeriesDetail != null) {
            if (mComment != null) {
                if (mRelyEditText.getText().length() == 0) {
                    resetCommentEdit();
                }
            }
        }
    }

    @Override
    protected int getStatisticsMovieType() {
        return 3;
    }

    @Override
    protected int getMovieType() {
        return 1;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only in fillView, so unregistering when fillView never ran
        // would throw IllegalArgumentException; the try keeps onDestroy going on to remove the
        // download listener.
        if (broad != null)
            try {
                unregisterReceiver(broad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        DownloadManager.getInstance().removeDownloadStateListener(mDownloadStateListener);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * download callbacks are handled on that thread. Message 1 refreshes the current video's
     * download icon and is ignored while finishing.
     */
    private Handler mDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case 1:
                    if (mMovieDetail != null) {
                        updateDownloadState(mMovieDetail.getQiniu_url());
                    }
                    break;
            }
        }
    };

    @Override
    public void statisticsPlayDuration(long stayTime) {
        Logger2.info(TAG, "statisticsPlayDuration : " + stayTime);
        // Reports play time against mId, which is the episode id once getVideo has run.
        DorronoStatistics.statistics(3, 10, mId, stayTime);
    }

    private DownloadStateListener mDownloadStateListener = new DownloadStateListener() {
        @Override
        public void setProgress(float progress, DownloadObject metaData) {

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
            // Only add, success and new-start events refresh the icon; the other callbacks do
            // nothing.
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
}
