/*
 * Loads one video's detail through the VideoDetailContract presenter and passes the result to
 * PlayerModule and VideoDetailFragment, keeping both in step on collect and download state.
 * onCreate requests the detail by the intent's id. onFetchVideoDetail then stores it, feeds the
 * first content video to the player, looks up an existing download and puts in the fragment. The
 * collect, share and download actions read videoDetail or videoBean, so most of them do nothing
 * until the detail has arrived. Download state is followed by registering on the download
 * manager's event bus and querying the database again on each task event.
 */
package dorrono.com.activity.videoplay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrono.android.lib.downloader.events.TaskEvents;

import java.io.File;
import java.util.Date;
import java.util.List;

import app.share.CollectItem;
import app.share.ShareManager;
import com.dorrono.libs.vmshare.share.ShareData;
import me.galterix.sbeauty.viewutil.VisibilityUtils;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.entity.StatisticsVideoInfo;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.article.videodetail.VideoDetailFragment;
import dorrono.com.activity.ui.download2.DownloadManagerHolder;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.videoplay.videobean.ProgressiveBean;
import dorrono.com.activity.videoplay.videobean.VideoBean;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;
import dorrono.com.activity.views.ShareDialog2;
import dorrono.com.activity.views.SharePlatformClickListener;

/**
 * The newer video detail screen (extra "video_id"): the player on top (PlayerModule) and the
 * detail, related videos and comments below (VideoDetailFragment). It is the presenter both of
 * them call for back, share, collect, download and the watched percentage.
 */
public class VideoDetailActivity extends VMBaseActivity implements VideoDetailContract.View,
        VideoBehaviourContract.Presenter {
    public static final String INTENT_VIDEO_ID = "video_id";
    private static final String FRAGMENT_TAG = "video_detail";

    View loadingView;
    View netErrorView;
    ImageView placeHolderImageView;

    /**
     * Both stay null until onFetchVideoDetail. videoBean is the first entry of the detail's
     * content videos and stays null when that list is empty.
     */
    VideoBean videoBean;
    VideoDetailResult videoDetail;
    private String videoId;
    private VideoDetailContract.Presenter presenter;
    private PlayerModule playerModule;
    /**
     * At 0, downloadVideo may start a task. Any other value only shows a toast, with one text for
     * 2 and another for the rest.
     */
    private int downloadState;
    /**
     * Non-null once this activity has registered on the download event bus; onDestroy checks it
     * before unregistering.
     */
    private String observedVideoId;
    /** A comment is being written: a video that gets ready meanwhile waits. */
    private boolean writingComment;
    /** Playback was held (paused) for the comment being written. */
    private boolean playbackHeld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ui.setStatusBarColor(Color.BLACK);
        ui.bindView(true);

        // The player module must exist before the detail request, because onFetchVideoDetail calls
        // into it.
        playerModule = PlayerModule.get(this, savedInstanceState);
        presenter = VideoDetailModule.get(this, savedInstanceState, new VideoDetailRepository());
        videoId = getIntent().getStringExtra(INTENT_VIDEO_ID);
        presenter.getVideoInfo(videoId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if observeDownloadState registered, matching the single register it
        // does while observedVideoId is still null.
        if (observedVideoId != null && VMDownloadManager.getInstance() != null) {
            VMDownloadManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The player module can consume the press by returning true; only otherwise does the
        // activity handle it.
        if (playerModule != null && playerModule.onModuleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onFetchVideoDetail(VideoDetailResult videoDetailResult) {
        videoDetail = videoDetailResult;
        List<VideoBean> videos = videoDetailResult.getContent_video();
        // With no content video the player is left untouched and no download lookup happens, but
        // the fragment is still shown with the detail.
        if (videos != null && !videos.isEmpty()) {
            videoBean = videos.get(0);
            // The cover image loads only when the placeholder is bound and the video has an image
            // URL.
            if (placeHolderImageView != null && !TextUtils.isEmpty(videoBean.getImage())) {
                Glide.with(this).load(videoBean.getImage()).into(placeHolderImageView);
            }
            playerModule.updateVideoDetailBean(videoBean);
            // Looks up an existing download task for this vid so the shown state matches it.
            DownloadManagerHolder.getDownloadManager().findTask(videoBean.getVid(), new PlayingVideoDownloadCallback(this));
        }
        // commitNowAllowingStateLoss runs the replace at once, even after the state has been
        // saved, so getDetailFragment finds the new fragment when updateCollectState runs below.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.videoDetailFragmentContainer, VideoDetailFragment.newInstance(videoDetailResult), FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        updateCollectState();
        DorronoStatistics.statistics(1, 1, videoDetailResult.getPostid());
    }

    @Override
    public void setLoadingViewVisibility(boolean visible) {
        VisibilityUtils.setTargetVisibility(loadingView, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNetErrorViewVisibility(boolean visible) {
        VisibilityUtils.setTargetVisibility(netErrorView, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setServerErrorViewVisibility(boolean visible) {
        // Server errors reuse the network error view, so either flag can hide what the other
        // showed.
        VisibilityUtils.setTargetVisibility(netErrorView, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on a click of the error view and repeats the request with the stored id.
     */
    void clickErrorToRefresh() {
        presenter.getVideoInfo(videoId);
    }

    /**
     * The cover over the player until the detail arrives; a click on it starts the video.
     */
    void onPlaceHolderImageViewClick() {
        // Before the detail arrives there is nothing to play, so the click is ignored and the
        // cover stays.
        if (videoBean == null) {
            return;
        }
        placeHolderImageView.setVisibility(View.GONE);
        playerModule.movieVideoView.play();
    }

    /**
     * Called with true while a comment is being written and false when it is done: playback
     * held for the comment plays on afterwards.
     */
    public void onCommentStateChanged(boolean writing) {
        writingComment = writing;
        // Resumes only if setPlaybackHeld(true) was reported while writing; otherwise, finishing a
        // comment leaves playback as it is.
        if (!writing && playbackHeld) {
            playbackHeld = false;
            playerModule.movieVideoView.play();
        }
    }

    /**
     * @return whether the user is logged in; if not, the login screen opens
     */
    public boolean onCheckLogin() {
        boolean loggedIn = SessionManager.isLoggedIn();
        if (!loggedIn) {
            ActivityRouter.openLoginForResult(this);
        }
        return loggedIn;
    }

    void refreshDownloadState(int state) {
        // Stored so downloadVideo can refuse a second download, then pushed to the player and, if
        // it is attached, to the fragment.
        downloadState = state;
        playerModule.updateDownloadState(state);
        VideoDetailFragment fragment = getDetailFragment();
        if (fragment != null) {
            fragment.updateDownloadState(state);
        }
    }

    /**
     * Shows the download state of this video and follows its changes.
     */
    void observeDownloadState(String vid) {
        VMDownloadManager manager = DownloadManagerHolder.getDownloadManager();
        // Registers only once; later calls just switch observedVideoId, so the bus never holds
        // this activity twice.
        if (observedVideoId == null) {
            manager.getEventBus().register(this);
        }
        observedVideoId = vid;
        // Reads the current state from the database now instead of waiting for the next event.
        manager.queryTaskFromDb(vid, new DownloadStateCallback(this));
    }

    /**
     * Called for any task's state event, not only this video's; each event queries the database
     * again for the observed vid.
     */
    public void onEventMainThread(TaskEvents.TaskStateEvent event) {
        if (observedVideoId != null) {
            DownloadManagerHolder.getDownloadManager().queryTaskFromDb(observedVideoId, new DownloadStateCallback(this));
        }
    }

    private VideoDetailFragment getDetailFragment() {
        return (VideoDetailFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private void updateCollectState() {
        // Without a detail there is no collect state to show.
        if (videoDetail == null) {
            return;
        }
        playerModule.updateCollectState(videoDetail.isCollect(), videoDetail.getCount_like());
        VideoDetailFragment fragment = getDetailFragment();
        if (fragment != null) {
            fragment.updateCollectState(videoDetail.isCollect(), videoDetail.getCount_like());
        }
    }

    /** The title bar's back. */
    @Override
    public void goBack() {
        onBackPressed();
    }

    /** Opens sharing. */
    @Override
    public void openShare() {
        if (videoDetail == null) {
            return;
        }
        ShareDialog2.builder(this)
                .setShareTitle(videoDetail.getShare_title())
                .setShareLink(videoDetail.getShare_link())
                .setShareSubTitle(videoDetail.getShare_sub_title())
                .setImage(videoDetail.getImage())
                .setWeiboShareImage(videoDetail.getWeibo_share_image())
                .setSharePlatformClickListener(sharePlatformListener)
                .show();
    }

    /** Collects or uncollects the video (login needed). */
    @Override
    public void toggleCollect() {
        // When logged out, onCheckLogin opens the login screen and the toggle is dropped; nothing
        // repeats it after login.
        if (videoDetail == null || !onCheckLogin()) {
            return;
        }
        // The local state flips first, so the views and the toast show the new value without
        // waiting for the request. Only a collect, not an uncollect, is tracked.
        videoDetail.changeCollect();
        presenter.collectVideo(videoDetail.getPostid(), videoDetail.getIs_collect());
        updateCollectState();
        showToast(videoDetail.isCollect() ? "有品味~" : "品味变了~");
        if (videoDetail.isCollect()) {
            StatisticsTracker.trackCollect(StatisticsVideoInfo.videoDetailTransformVideoInfo(videoDetail));
        }
    }

    /** Downloads the video in the quality playing now. */
    @Override
    public void downloadVideo() {
        // The quality the player is on now, so its URL is the one downloaded.
        ProgressiveBean progressive = playerModule.getCurrentProgressiveBean();
        if (videoBean == null || progressive == null) {
            return;
        }
        // A non-zero state means a task already exists, so only a toast is shown.
        if (downloadState != 0) {
            showToast(downloadState == 2 ? "已缓存" : "缓存中");
            return;
        }
        DownloadVideoInfo info = new DownloadVideoInfo();
        info.setVideoId(videoBean.getVid());
        info.setPostId(videoDetail.getPostid());
        info.setTitle(videoBean.getTitle());
        info.setPicUrl(videoBean.getImage());
        info.setDuration(videoDetail.getDuration());
        info.setMovieType(DownloadVideoInfo.DOWNLOAD_MOVIE_TYPE_MOVIE);
        info.setDownloadUrl(progressive.getUrl());
        info.setCreateTime(new Date());
        // External app storage is preferred; when it is null the file goes to internal files, for
        // example a vid of 42 becomes 42.mp4.
        File dir = getExternalFilesDir("video");
        info.setLocalUrl(new File(dir != null ? dir : getFilesDir(), videoBean.getVid() + ".mp4").getAbsolutePath());
        VMDownloadManager manager = DownloadManagerHolder.getDownloadManager();
        manager.insertTask(info);
        manager.findTask(videoBean.getVid(), new CacheAddedDownloadCallback(this));
        // Set to 1 at once so a second tap is refused before the database answers;
        // observeDownloadState then corrects it from the database and later events.
        refreshDownloadState(1);
        observeDownloadState(videoBean.getVid());
    }

    /** The video is ready to play. */
    @Override
    public void onVideoReady() {
        setLoadingViewVisibility(false);
        if (placeHolderImageView != null) {
            placeHolderImageView.setVisibility(View.GONE);
        }
    }

    /** Reports the watched percentage. */
    @Override
    public void reportWatchedPercent(String percent) {
        if (videoDetail != null) {
            // The percent string is parsed as a float and truncated, so "37.9" reports 37; a
            // non-numeric string throws NumberFormatException.
            DorronoStatistics.statistics(1, 10, videoDetail.getPostid(), (long) Float.parseFloat(percent));
        }
    }

    @Override
    public boolean shouldHoldPlayback() {
        // The player asks this and reports a hold back through setPlaybackHeld, so
        // onCommentStateChanged can resume playback.
        return writingComment;
    }

    @Override
    public void setPlaybackHeld(boolean held) {
        playbackHeld = held;
    }

    /** Shares to the platform chosen on the player's share overlay. */
    @Override
    public void shareTo(CollectItem platform) {
        if (videoDetail == null) {
            return;
        }
        ShareData shareData = new ShareData();
        shareData.setTitle(videoDetail.getShare_title());
        shareData.setText(videoDetail.getShare_sub_title());
        shareData.setUrl(videoDetail.getShare_link());
        shareData.setTitleUrl(videoDetail.getShare_link());
        // Sina gets the detail's Weibo image; every other platform gets the regular image.
        shareData.setImageUrl(platform == CollectItem.SINA ? videoDetail.getWeibo_share_image() : videoDetail.getImage());
        ShareManager.createShare().share(platform, shareData, new ShareResultCallback(this));
    }

    /**
     * Runs when a platform is picked in ShareDialog2. openShare only shows that dialog once
     * videoDetail is set, so it is non-null here.
     */
    private final SharePlatformClickListener sharePlatformListener = sharePlatformId -> {
        DorronoStatistics.statistics(1, 3, videoDetail.getPostid(), CommonUtil.getPlatformName(sharePlatformId));
        StatisticsTracker.trackVideoShare(StatisticsVideoInfo.videoDetailTransformVideoInfo(videoDetail), CommonUtil.getPlatformName(sharePlatformId));
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the superclass, so returning from a login opened by onCheckLogin doesn't
        // retry the collect.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
