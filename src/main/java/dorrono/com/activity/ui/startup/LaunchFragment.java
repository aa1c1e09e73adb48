/*
 * Shows the app's start screen from one launch message cached as JSON in CachePreferences: a
 * splash image, an image ad or a video ad, each read from a file in the app's files directory.
 * onViewCreated parses the message with createGson and picks a display mode. It then either starts
 * a one-second countdown through LaunchHandler or plays the video. The countdown running out, the
 * skip view, the video reaching state 0x100, or a return from any screen opened by a tap all lead
 * to finishLaunch, which notifies the host activity through OnLaunchFinishListener. launchMessage
 * and countdown are shared by the click, display and handler code, so countdown must be set before
 * setDisplayMode is called; the static helpers let other code save, clear and test the cached
 * message without creating the fragment.
 */
package dorrono.com.activity.ui.startup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.dorrono.lib.player.VideoViewDataSource;
import com.dorrono.lib.view.IVideoStateListener;
import com.dorrono.lib.view.VMovieVideoView;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.AdExtraData;
import dorrono.com.activity.entity.Advertisement;
import dorrono.com.activity.entity.BaseLaunchMessage;
import dorrono.com.activity.entity.HaoyuAdBean;
import dorrono.com.activity.entity.HaoyuBean;
import dorrono.com.activity.entity.OpenScreen;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.article.article.ArticleDetailActivity;
import dorrono.com.activity.ui.login.SplashActivity;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.util.TrackingUrlHelper;
import dorrono.com.activity.videoplay.VideoDetailActivity;

/**
 * Also listens to its own video view, so playback state changes can end the launch.
 */
public class LaunchFragment extends StartupFragment implements IVideoStateListener {
    public static final String TAG = LaunchFragment.class.getSimpleName();

    /**
     * Set only when the host context implements OnLaunchFinishListener and cleared in onDetach;
     * while null, finishLaunch notifies no one.
     */
    private OnLaunchFinishListener listener;
    private LaunchHandler handler;

    /**
     * 显示模式：
     * 1、闪屏
     * 2、图片广告
     * 3、视频广告
     */
    private static final int UI_MODE_THUMBNAIL = 1;
    private static final int UI_MODE_THUMBNAIL_WITH_AD = 2;
    private static final int UI_MODE_VIDEO = 3;

    /**
     * Preference key under which the launch message JSON is saved, loaded and cleared by the
     * static helpers.
     */
    private static final String LAUNCH_MESSAGE = "launch_message_rebase";

    /**
     * Parsed in onViewCreated; it stays null if nothing was cached or parsing failed, and
     * onLaunchImageClick then ignores taps.
     */
    private BaseLaunchMessage launchMessage;
    /**
     * Set only for an Advertisement of type video, and reported by playLaunchVideo.
     */
    private String statisticUrl;

    /**
     * Every screen opened from a tap uses this code, and onActivityResult ends the launch on any
     * result, whatever the code.
     */
    public static final int LAUNCH_START_ACTIVITY_REQUEST_CODE = 0x03f5;

    private static final int MSG_CODE = 1;
    /**
     * Fallback countdown in seconds, used when the message gives no positive duration.
     */
    private static final int SKIP_DURATION = 3;

    @BindView(R.id.launch_img)      ImageView mLaunchImageView;
    @BindView(R.id.launch_video)    VMovieVideoView mVideoView;
    @BindView(R.id.launch_video_container) View mVideoContainer;

    @BindView(R.id.launch_video_sound_switch) ImageView mVideoSoundSwitchView;
    @BindView(R.id.launch_skip)     TextView mSkipView;
    @BindView(R.id.launch_ad_flag)  View mAdFlagView;
    @BindView(R.id.launch_video_ad_tip) View mVideoAdTipView;

    @BindView(R.id.launch_logo) View mLogoView;

    /**
     * False at start, so the first tap on the sound switch unmutes.
     */
    private boolean soundOn = false;
    /**
     * Set only when onPause actually paused a playing video, so onResume never resumes one that
     * was stopped or never started.
     */
    private boolean pausedForResume = false;
    /**
     * Seconds left before the launch finishes by itself; 0 in video mode, where no countdown runs.
     */
    private int countdown = SKIP_DURATION;

    /**
     * Picks the concrete class from the JSON keys: with no "type" key, an "isad" key gives
     * Advertisement and its absence gives OpenScreen; type "haoyu_ad" gives HaoyuBean; any other
     * type yields null, which callers treat as nothing to show. Every reader here builds its Gson
     * through this method, so all reads follow the same rules.
     */
    public static Gson createGson() {
        return new GsonBuilder().registerTypeAdapter(BaseLaunchMessage.class, (JsonDeserializer<BaseLaunchMessage>) (json, typeOfT, context) -> {

            JsonObject jsonObject = json.getAsJsonObject();

            if (!jsonObject.has("type")) {
                BaseLaunchMessage message;

                if (jsonObject.has("isad")) {
                    message = context.deserialize(jsonObject, Advertisement.class);
                } else {
                    message = context.deserialize(jsonObject, OpenScreen.class);
                }

                return message;
            } else if ("haoyu_ad".equals(jsonObject.get("type").getAsString())) {
                return context.deserialize(jsonObject, HaoyuBean.class);
            } else {
                return null;
            }

        }).create();
    }

    /* 启动页结束时通知 Activity */
    public interface OnLaunchFinishListener {
        void onLaunchFinish();
    }

    /* 检测是否缓存过启动信息 */
    public static boolean isLaunchMessageCached(@NonNull Context context) {
        File cacheRoot = context.getFilesDir();
        String cachedMsg = loadLaunchMessage();
        boolean cacheReady = false;

        if (!TextUtils.isEmpty(cachedMsg) && cacheRoot != null) {
            Gson gson = createGson();
            BaseLaunchMessage launchMessage = gson.fromJson(cachedMsg, BaseLaunchMessage.class);
            if (launchMessage != null && !TextUtils.isEmpty(launchMessage.getLocalName())) {
                File resFile = new File(cacheRoot, launchMessage.getLocalName());
                cacheReady = launchMessage.isNeedShow() && resFile.exists();
            } else {
                cacheReady = false;
            }
        }

        return cacheReady;
    }



    /* 检测是否缓存过可显示的广告（包括好域广告） */
    public static boolean isLaunchAdReady(@NonNull Context context) {
        File cacheRoot = context.getFilesDir();
        String cachedMsg = loadLaunchMessage();
        boolean cacheReady = false;

        if (!TextUtils.isEmpty(cachedMsg) && cacheRoot != null) {
            Gson gson = createGson();
            BaseLaunchMessage launchMessage = gson.fromJson(cachedMsg, BaseLaunchMessage.class);
            if (launchMessage instanceof Advertisement ||launchMessage instanceof HaoyuBean) {

                if (TextUtils.isEmpty(launchMessage.getLocalName()))
                    return false;

                File resFile = new File(cacheRoot, launchMessage.getLocalName());
                cacheReady = launchMessage.isNeedShow() && resFile.exists();
            } else {
                //非广告不显示
                return false;
            }
        }

        return cacheReady;
    }


    /**
     * Returns the raw JSON stored by saveLaunchMessage; the readers here treat an empty value as
     * nothing cached.
     */
    public static String loadLaunchMessage() {
        return CachePreferences.getInstance().getString(LAUNCH_MESSAGE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface is never told when the launch ends.
        if (context instanceof OnLaunchFinishListener) {
            listener = (OnLaunchFinishListener) context;
            Logger2.d(TAG, "onAttach && Context is OnLaunchFinishListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_launch);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ui.bindView(true);

        adjustLogoHeight();

        String launchMessageJson = loadLaunchMessage();
        File filesDir = getActivity().getFilesDir();

        // Without a cached message or a usable files directory, no display mode is set and no
        // countdown starts.
        if (TextUtils.isEmpty(launchMessageJson) || filesDir == null
                || !filesDir.exists()) {
            return;
        }

        // A parse failure is only logged; launchMessage stays null, and the next check ends the
        // launch.
        try {
            Gson gson = createGson();
            launchMessage = gson.fromJson(launchMessageJson, BaseLaunchMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (launchMessage == null) {
            finishLaunch();
            return;
        }

        if (launchMessage instanceof OpenScreen) {
            // The duration is cast to int; a value of 0 or below falls back to SKIP_DURATION,
            // giving a three-second countdown.
            countdown = (int) ((OpenScreen) launchMessage).getDuration();
            countdown = countdown > 0 ? countdown : SKIP_DURATION;

            setDisplayMode(UI_MODE_THUMBNAIL);
            showLaunchImage();
        } else if (launchMessage instanceof Advertisement) {
            Advertisement advertisement = (Advertisement) launchMessage;

            // An ad without content, or with null inner content, is not shown at all.
            if (advertisement.getContent() == null || advertisement.getContent().getContent() == null) {
                finishLaunch();
                return;
            }

            String adType = advertisement.getContent().getType();

            if ("image".equals(adType)) {
                //广告类型：图片广告
                countdown = advertisement.getPost_data() != null ? (int) advertisement.getPost_data().getDuration() : 0;
                countdown = countdown > 0 ? countdown : SKIP_DURATION;

                setDisplayMode(UI_MODE_THUMBNAIL_WITH_AD);
                showLaunchImage();

                //更新广告显示时间
                MyApplication.setLastShowADTime(System.currentTimeMillis());
            } else if ("video".equals(adType)) {
                //广告类型：视频广告
                statisticUrl = advertisement.getStatistic_url();
                // Video ads run no countdown. The skip view shows plain text, and the launch ends
                // on skip, on return from a tapped screen, or on the video state change.
                countdown = 0;

                setDisplayMode(UI_MODE_VIDEO);
                playLaunchVideo();

                //更新广告显示时间
                MyApplication.setLastShowADTime(System.currentTimeMillis());


            } else {
                //未定义类型默认不显示
                finishLaunch();
            }
        }else if(launchMessage instanceof HaoyuBean){

            HaoyuBean haoyuBean = (HaoyuBean) launchMessage;

            // A HaoyuBean whose type is not "haoyu_ad" sets no mode and does not finish the launch
            // here.
            if ("haoyu_ad".equals(haoyuBean.getType())){
                HaoyuAdBean haoyuAdBean = haoyuBean.getHaoyu_data();

                if (null != haoyuAdBean){

                    String adType = haoyuAdBean.getAd_type();

                    // Ad type "1" is shown in the same mode as a splash, without the ad flag,
                    // using the current countdown, which defaults to SKIP_DURATION. Any other ad
                    // type ends the launch screen, and the exposure pings are still sent.
                    if ("1".equals(adType)){
                        setDisplayMode(UI_MODE_THUMBNAIL);

                        showLaunchImage();

                        //更新广告显示时间
                        MyApplication.setLastShowADTime(System.currentTimeMillis());

                    }else if ("2".equals(adType)){
                        countdown = 0;
                        setDisplayMode(UI_MODE_VIDEO);
                        playLaunchVideo();

                        //更新广告显示时间
                        MyApplication.setLastShowADTime(System.currentTimeMillis());
                    } else {
                        finishLaunch();
                    }

                    // Exposure URLs are pinged whatever the ad type. A null list is skipped.
                    if (haoyuAdBean.getShow_urls() != null) {
                        for (String showUrl : haoyuAdBean.getShow_urls()){
                            //请求上报曝光
                            pingUrl(showUrl);
                        }
                    }
                } else {
                    finishLaunch();
                }
            }


        } else {
            finishLaunch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finishLaunch();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The video view is started and stopped together with the fragment.
        mVideoView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pausedForResume) {
            mVideoView.resume();
            pausedForResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a video that is actually playing is paused and flagged, which pairs with the check
        // in onResume.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            pausedForResume = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.d(TAG, "onDetach");
        // After detach, finishLaunch still cancels the countdown but notifies no one.
        listener = null;
    }

    @OnClick({R.id.launch_skip})
    public void skipAd() {
        finishLaunch();
    }

    @OnClick({R.id.launch_video_container})
    public void onVideoFrameClick() {
        onLaunchImageClick();
    }

    @OnClick(R.id.launch_img)
    public void onLaunchImageClick() {
        // Taps before a message is parsed, or after a failed parse, do nothing.
        if (launchMessage == null) {
            return;
        }

        if (launchMessage instanceof OpenScreen) {
            OpenScreen openScreen = (OpenScreen) launchMessage;
            String content = openScreen.getContent();

            if (TextUtils.isEmpty(content)) {
                Logger2.e(TAG, "content is null!");
                return;
            }

            // Each handled click type cancels the countdown first, so the timer cannot end the
            // launch while the opened screen is showing; the launch then ends in onActivityResult.
            // Any other click type opens nothing and leaves the countdown running.
            switch (openScreen.getClick_type()) {
                case 3:
                    cancelCountdown();
                    Intent articleIntent = new Intent(getActivity(), ArticleDetailActivity.class);
                    articleIntent.putExtra("video_id", content);
                    startActivityForResult(articleIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);
                    break;

                case 2:
                    cancelCountdown();
                    // Only the string "1" counts as an album; null or any other value opens the
                    // video screen.
                    if ("1".equals(openScreen.getIs_album())) {
                        Intent albumIntent = new Intent(getActivity(), ArticleDetailActivity.class);
                        albumIntent.putExtra("video_id", content);
                        startActivityForResult(albumIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);
                    } else {
                        Intent videoIntent = new Intent(getActivity(), VideoDetailActivity.class);
                        videoIntent.putExtra("video_id", content);
                        startActivityForResult(videoIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);
                    }
                    break;

                case 1:
                    cancelCountdown();
                    Bundle activityWebViewBundle = new Bundle();
                    activityWebViewBundle.putString("TITLE_KEY", "活动详情");
                    activityWebViewBundle.putString("URL_KEY", content);

                    Intent activityWebViewIntent = new Intent(getActivity(), ActiveWebViewActivity.class);
                    activityWebViewIntent.putExtras(activityWebViewBundle);
                    startActivityForResult(activityWebViewIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);
                    break;
            }
        } else if (launchMessage instanceof Advertisement) {
            Advertisement advertisement = (Advertisement) launchMessage;
            AdExtraData extraData = advertisement.getExtra_data();
            if (extraData == null) {
                return;
            }

            String content = extraData.getParam();

            // When shouldConvert() is true, placeholders are replaced before the parameter is used
            // as an id or URL, so the click tracking below also records the converted value.
            if (advertisement.shouldConvert()) {
                content = TrackingUrlHelper.replaceUrlPlaceholders(content);
            }

            int clickType = extraData.getType();
            String defaultAdType = null;

            // An unknown click type opens nothing and leaves defaultAdType null, which skips the
            // click statistics below.
            switch (clickType) {
                case 1:
                    cancelCountdown();
                    Intent videoIntent = new Intent(getActivity(), VideoDetailActivity.class);

                    videoIntent.putExtra("video_id", content);
                    startActivityForResult(videoIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);

                    defaultAdType = "影片";
                    break;

                case 2:
                    cancelCountdown();
                    Intent articleIntent = new Intent(getActivity(), ArticleDetailActivity.class);

                    articleIntent.putExtra("video_id", content);
                    startActivityForResult(articleIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);

                    defaultAdType = "专题";
                    break;

                case 3:
                    cancelCountdown();
                    Bundle activiyBundle = new Bundle();
                    activiyBundle.putString("URL_KEY", content);
                    Intent activityWebViewIntent = new Intent(getActivity(), ActiveWebViewActivity.class);
                    activityWebViewIntent.putExtras(activiyBundle);
                    startActivityForResult(activityWebViewIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);
                    defaultAdType = "网页（内嵌）";
                    break;

                // Type 4 opens the URL in an outside app with startActivity, not for a result, so
                // the launch is ended here instead. A SplashActivity host moves on to MainActivity
                // with a fade, an AdvertisementActivity host is told through finishLaunch, and any
                // other host only loses its countdown.
                case 4:
                    FragmentActivity activity = getActivity();

                    cancelCountdown();
                    if (activity instanceof SplashActivity) {
                        ActivityUtil.next(getActivity(), MainActivity.class, null, 0,
                                R.anim.fade_in, R.anim.fade_out, true);
                    } else if (activity instanceof AdvertisementActivity) {
                        finishLaunch();
                    }

                    Intent browseIntent = new Intent();
                    browseIntent.setAction(Intent.ACTION_VIEW);
                    browseIntent.setData(Uri.parse(content));

                    // If no app can open the URL, the exception is only logged and the click is
                    // still tracked.
                    try {
                        startActivity(browseIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    defaultAdType = "网页（系统浏览器）";
                    break;
            }

            // Both trackers run only for the four known click types, after the target screen has
            // been started.
            if (defaultAdType != null) {
                StatisticsTracker.trackAdClick(content, "开屏", defaultAdType);
                DorronoStatistics.statistics(10, 1, advertisement.getAd_id(), 1L);
            }

        }else if(launchMessage instanceof HaoyuBean){
            //先上报点击地址，之后处理点击
            HaoyuBean haoyuBean = (HaoyuBean) launchMessage;
            // HaoyuBean taps do nothing unless the type is "haoyu_ad" and the ad data is present.
            if ("haoyu_ad".equals(haoyuBean.getType())){

                HaoyuAdBean haoyuAdBean = haoyuBean.getHaoyu_data();
                if (null != haoyuAdBean){
                    String landingUrl = haoyuAdBean.getLanding_url();

                    if (haoyuAdBean.getClick_urls() != null) {
                        for (String clickUrl : haoyuAdBean.getClick_urls()){
                            //请求上报点击
                            pingUrl(clickUrl);
                        }
                    }
                    // The click pings are only queued, so the landing page opens without waiting
                    // for them.
                    cancelCountdown();
                    Bundle activiyBundle = new Bundle();

                    activiyBundle.putString("URL_KEY", landingUrl);
                    Intent activityWebViewIntent = new Intent(getActivity(), ActiveWebViewActivity.class);
                    activityWebViewIntent.putExtras(activiyBundle);
                    startActivityForResult(activityWebViewIntent, LAUNCH_START_ACTIVITY_REQUEST_CODE);
                }

            }
        }
    }

    //请求上报地址
    private void pingUrl(String url){

        // The GET carries the user agent in a device_ua header and is queued asynchronously, with
        // the outcome going to LaunchCallback. A string that is not an http or https URL makes
        // Request.Builder.url throw before anything is queued.
        OkHttpClient client = new OkHttpClient();
        Request dataRequest = new Request.Builder().get().addHeader("device_ua", SessionManager.getUserAgent(getContext()))
                .url(url).build();

        Call webCall = client.newCall(dataRequest);
        webCall.enqueue(new LaunchCallback(LaunchFragment.this));
    }


    private void adjustLogoHeight() {
        // The cast requires the logo's layout params to be LinearLayout.LayoutParams. Only the
        // height is changed, to the value from DisplayUtil.getScaledHeight.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mLogoView.getLayoutParams();
        params.height = (int) DisplayUtil.getScaledHeight(getContext());
        mLogoView.setLayoutParams(params);
    }

    @OnClick(R.id.launch_video_sound_switch)
    public void soundSwitch() {
        // The icon is swapped together with the mute state, so voice_close shows while muted and
        // voice_open while sound is on.
        if (soundOn) {
            mVideoView.setMuted(true);
            mVideoSoundSwitchView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_voice_close));
            soundOn = false;
        } else {
            mVideoView.setMuted(false);
            mVideoSoundSwitchView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_voice_open));
            soundOn = true;
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateSkipText() {
        if (countdown > 0) {
            mSkipView.setText(String.format("%d 跳过", countdown));
        } else {
            mSkipView.setText("跳过");
        }
    }

    private void showLaunchImage() {
        ImageLoader.getInstance().displayImage("file://"
                        + getActivity().getFilesDir().getAbsolutePath()
                        + "/"
                        + launchMessage.getLocalName(),
                mLaunchImageView);
    }

    private void playLaunchVideo() {
        mVideoView.setAllowMeteredNetwork(true);
        // The source is the cached file in getFilesDir(), parsed as a plain path without a scheme.
        mVideoView.setMediaDataSource(new VideoViewDataSource(
                        Uri.parse(
                                getActivity().getFilesDir().getAbsolutePath()
                                        + "/"
                                        + launchMessage.getLocalName()
                        )
                )
        );
        mVideoView.setOnGenerateGestureDetectorListener(null);
        // Registering this fragment lets onStateChanged end the launch. The statistics URL is
        // reported when playback is set up.
        mVideoView.addVideoStateListener(this);
        TrackingUrlHelper.report(statisticUrl);
    }

    private void startCountdown() {
        // The handler is created lazily and reused; cancelCountdown drops it, so a later start
        // builds a fresh one. The first tick comes one second after the call.
        if (handler == null) {
            handler = new LaunchHandler(this);
        }

        handler.sendEmptyMessageDelayed(MSG_CODE, 1000);
    }

    private void cancelCountdown() {
        if (handler != null) {
            // Passing null removes every pending tick, so no queued message can call finishLaunch
            // after a cancel.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @SuppressLint("DefaultLocale")
    private void tickSkipText() {
        if (countdown >= 0) {
            mSkipView.setText(String.format("%d 跳过", countdown));
        }
    }

    private void finishLaunch() {
        // The countdown is cancelled before notifying, so no pending tick fires after the launch
        // has ended.
        cancelCountdown();
        if (listener != null) {
            listener.onLaunchFinish();
        }
    }

    private void setDisplayMode(int mode) {
        // The skip text comes from the countdown the caller assigned just before. Only the two
        // image modes start the countdown.
        updateSkipText();
        switch (mode) {
            case UI_MODE_THUMBNAIL:
                mLaunchImageView.setVisibility(View.VISIBLE);
                mVideoContainer.setVisibility(View.GONE);
                mAdFlagView.setVisibility(View.INVISIBLE);
                mVideoAdTipView.setVisibility(View.INVISIBLE);
                mSkipView.setVisibility(View.VISIBLE);
                mVideoSoundSwitchView.setVisibility(View.INVISIBLE);

                startCountdown();
                break;

            case UI_MODE_THUMBNAIL_WITH_AD:
                mLaunchImageView.setVisibility(View.VISIBLE);
                mVideoContainer.setVisibility(View.GONE);
                mAdFlagView.setVisibility(View.VISIBLE);
                mVideoAdTipView.setVisibility(View.INVISIBLE);
                mSkipView.setVisibility(View.VISIBLE);
                mVideoSoundSwitchView.setVisibility(View.INVISIBLE);

                startCountdown();
                break;

            case UI_MODE_VIDEO:
                mLaunchImageView.setVisibility(View.GONE);
                mVideoContainer.setVisibility(View.VISIBLE);
                mAdFlagView.setVisibility(View.VISIBLE);
                mVideoAdTipView.setVisibility(View.VISIBLE);
                mSkipView.setVisibility(View.VISIBLE);
                mVideoSoundSwitchView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stores raw JSON, which is parsed only when read, through createGson.
     */
    public static void saveLaunchMessage(String content) {
        CachePreferences.getInstance().putString(LAUNCH_MESSAGE, content);
    }

    public static void clearLaunchMessage() {
        // Stores an empty string, which every reader here treats as no cached message because each
        // checks TextUtils.isEmpty.
        CachePreferences.getInstance().putString(LAUNCH_MESSAGE, "");
    }

    @Override
    public void onStateChanged(int code, int state) {
        // Only state 0x100 ends the launch; any other state, and every volume change, is ignored.
        if (state == 0x100) {
            finishLaunch();
        }
    }

    @Override
    public void onVolumeChanged(int curVolume, int maxVolume) {

    }

    /**
     * Holds the fragment weakly so queued ticks do not keep it alive. A tick that arrives after
     * the fragment is gone or its view is destroyed does nothing and posts no further tick.
     */
    private static class LaunchHandler extends Handler {
        private WeakReference<LaunchFragment> fragmentRef;

        LaunchHandler(LaunchFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LaunchFragment fragment = fragmentRef.get();

            if (fragment == null || fragment.getView() == null) {
                return;
            }

            // Decrements, shows the new value, then posts the next tick one second later while
            // time remains; a countdown of 1 becomes 0 and finishes the launch.
            fragment.countdown--;
            fragment.tickSkipText();

            if (fragment.countdown > 0) {
                sendEmptyMessageDelayed(MSG_CODE, 1000);
            } else {
                fragment.finishLaunch();
            }
        }
    }
}
