/*
 * Handles process-wide start-up and shared state. onCreate stores the instance, starts a work
 * thread and brings up the app's helpers in a fixed order. It then picks the offline video folder
 * and configures the image loader. BaseActivity screens are tracked through addActivity and
 * removeActivity, and the last one added counts as current. The class also sends Umeng events and
 * runs logout across both user stores.
 */
package dorrono.com.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import com.dorrono.libs.magichttp.HttpManager;
import com.dorrono.libs.statisticslib.StatisticsUtil;

import app.player.looper.LooperHolder;
import app.share.ShareManager;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.cache.SPCacheManager;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.http2.SessionHeaderInterceptor;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.oneNet.OneNetApi;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.download.SdCardUtil;
import dorrono.com.activity.ui.user.dayCover.DayCoverManager;
import dorrono.com.activity.ui.download2.DownloadManagerHolder;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.DorronoStatistics;
import dorrono.com.activity.util.FeedbackHelper;
import dorrono.com.activity.util.ResourceHelper;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.TitanManager;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.util.ToastHelper;
import dorrono.com.activity.util.VMUpdateUtil;

/**
 * The application: starts the app-wide helpers, keeps the list of live BaseActivity screens and a
 * started work thread, and sends the Umeng click events.
 */
public class MyApplication extends Application {

    /**
     * Set at the start of onCreate, and null before that.
     */
    private static MyApplication instance;
    private static long lastShowADTime;

    /**
     * Kept in the order of the addActivity calls, and getCurrentActivity reads its end.
     */
    private final List<BaseActivity> activityList = new ArrayList<>();
    private HandlerThread workThread;

    public static MyApplication getInstance() {
        return instance;
    }

    public static void setLastShowADTime(long time) {
        lastShowADTime = time;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Started before the helpers below, so it is already running for any caller of
        // getWorkThread.
        workThread = new HandlerThread("work");
        workThread.start();

        // CachePreferences comes first because initVideoDir reads the storage setting from it.
        CachePreferences.init(this);
        SessionManager.init(this);
        SPCacheManager.init(this);
        UserManager.init();
        ScreenUtil.initScreenSize(this);
        GlobalConfig.version = CommonUtil.getVersionName(this);
        GlobalConfig.useServer();
        UrlConfig.init(this);
        // Every queue from HttpManager sends through this client, and so through
        // SessionHeaderInterceptor.
        HttpManager.init(this, new OkHttpClient.Builder()
                .addInterceptor(new SessionHeaderInterceptor(this)).build());
        StatisticsTracker.initialize(this);
        DorronoStatistics.init(this);
        StatisticsUtil.init(this);
        ShareManager.init(this);
        com.dorrono.libs.vmshare.ShareManager.init(this);
        ResourceHelper.setContext(this);
        ToastHelper.init(this);
        OneNetApi.init(this);
        VMUpdateUtil.init(this);
        LooperHolder.init(this);
        TitanManager.getInstance().init(this);
        TitanManager.getInstance().start();
        FeedbackHelper.init(this);
        DayCoverManager.init(this);
        initVideoDir();
        // Storage paths, then the download engine: it reads the mobile-download setting now and
        // hears later changes (DownloadSwitchEvent) from the settings screen.
        DownloadManagerHolder.getDownloadManager();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(GlobalConfig.imageOption).build());
    }

    /**
     * The offline cache folder: below the storage chosen in the settings ("CACHE_STORAGE_PATH"),
     * else below the internal storage, else in the app's own files.
     */
    private void initVideoDir() {
        // Without a saved setting, the first path SdCardUtil reports is used. If that list is
        // empty, the folder becomes the app's files dir plus /video/.
        String root = CachePreferences.getInstance().get(false, "CACHE_STORAGE_PATH", null);
        if (root == null) {
            ArrayList<String> paths = SdCardUtil.getInternalAndExternalSDPath(this);
            root = paths.isEmpty() ? null : paths.get(0);
        }
        GlobalConfig.VIDEO_DIR = root != null ? root + SdCardUtil.getVideoSubDir(this)
                : getFilesDir().getPath() + "/video/";
    }

    public void clickStatistics(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * clickStatistics and both trackEvent overloads send the same Umeng event.
     */
    public void trackEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public void trackEvent(Activity activity, String event) {
        MobclickAgent.onEvent(activity, event);
    }

    public void addActivity(BaseActivity activity) {
        activityList.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        // Removing a screen that is not in the list does nothing.
        activityList.remove(activity);
    }

    public List<BaseActivity> getActivityList() {
        // The live list is returned, not a copy.
        return activityList;
    }

    /**
     * The screen opened last that is still alive.
     */
    public BaseActivity getCurrentActivity() {
        // null when no screen is in the list.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    public HandlerThread getWorkThread() {
        return workThread;
    }

    /**
     * Signs out of both user stores, drops the token and tells the screens ("dorrono.logout").
     */
    public void logout(Activity activity) {
        // UserManager and SessionManager both hold the user, so each is cleared; the broadcast
        // goes out with the given activity as its context.
        UserManager.logoutUser();
        SessionManager.clearUser();
        SessionManager.setAuth(null);
        activity.sendBroadcast(new Intent("dorrono.logout"));
    }
}
