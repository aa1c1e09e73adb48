/*
 * Runs the splash screen: it zooms the background image, fetches the latest open-screen ad config
 * and caches its image, and routes onward only after both the READ_PHONE_STATE permission promise
 * and a 2500 ms timer resolve. Routing reads the cached "openScreen" preference and the image file
 * in mCacheDir; these are written by the network callback, so an ad fetched now may show on this
 * launch or a later one, depending on which finishes first. When a cached ad is shown, its
 * countdown ending, or the return from a tapped ad's detail page, continues to push handling. Push
 * handling opens the detail named in the push extras, or else the guide on first launch, or else
 * the main screen.
 */
package dorrono.com.activity.ui.login;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.OpenScreen;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.Api23PermissionUtil;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;

public class SplashActivity extends BaseActivity implements View.OnClickListener, CircleProgressView.onFinishListener {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Together with GUIDE_VERSION this forms the preference key "guide_1"; changing either string
     * gives a new key with no stored value, so the guide would show again.
     */
    private static String GUIDE_KEY = "guide_";
    private static String GUIDE_VERSION = "1";
    private ImageView mSplashBackGroundImageView;
    private AnimatorSet mSlashImageViewAnimatorSet;
    private Handler handler;
    /**
     * Milliseconds used both for the background zoom and for the minimum wait before routing, so
     * the animation ends about when routing starts.
     */
    private int SPLASH_DISPLAY_LENGHT = 2500;
    /**
     * key is the guide preference key; value is its stored string, read once in onCreate and null
     * until goMainOrGuide has stored "true" on an earlier launch.
     */
    private String key, value;
    /**
     * Last parsed open-screen config; onClick reads its id, click type and content, so it must be
     * set by the time the ad image can be tapped.
     */
    private OpenScreen mData;
    private File mCacheDir;
    private CircleProgressView circleProgressView;
    private boolean isFromPush;
    /**
     * Only read in goMainOrGuide: when false and the app's activity list holds more than one
     * activity, the splash just finishes instead of opening the main screen.
     */
    public boolean isGoMain = true;
    private Api23PermissionUtil api23Util;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mCacheDir = getCacheDir();
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        mSplashBackGroundImageView = (ImageView) findViewById(R.id.splashImageView);
        startSplashIvAnimation();
        // Push launches carry "category" and "id" extras that goPush reads later.
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        // Must exist before initPromis, whose timer promise posts to this handler.
        handler = new Handler();
        key = GUIDE_KEY + GUIDE_VERSION;
        // A null result means first launch; startNextActivity then skips the ad and goMainOrGuide
        // opens the guide.
        value = CachePreferences.getInstance().get(false, key, null);
        // The fetch runs in parallel with the wait, so the ad cache may or may not be updated
        // before routing.
        getMessage();
        createIcon();
        // update umeng
        MobclickAgent.updateOnlineConfig(this.getApplicationContext());
        initPromis();
    }

    /**
     * Combines two promises so routing waits for whichever finishes later: the permission outcome
     * and the 2500 ms timer. For example, if the permission dialog is answered after 4 s, routing
     * happens at 4 s; if at once, at 2.5 s.
     */
    private void initPromis() {
        api23Util = new Api23PermissionUtil(this, Manifest.permission.READ_PHONE_STATE);

        // Api23PermissionUtil settles this promise; it gets dialog results through
        // onRequestPermissionsResult below.
        Promise<String> promiseIMEI = api23Util.requestPermissionPromise();
        Promise<String> promiseStartMainActivity = Promise.make(new Promise.DirectFunction<String>() {
            @Override
            public void run(final Promise.Locker<String> locker) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.info(TAG, "time up");
                        locker.resolve("2.5s");
                    }
                }, SPLASH_DISPLAY_LENGHT);
            }
        });

        java.util.List<Promise<String>> promises = new ArrayList<>();
        promises.add(promiseIMEI);
        promises.add(promiseStartMainActivity);

        // The resolved values are ignored; only completion matters. A rejection goes to reject,
        // which closes the splash without routing anywhere.
        Promise.all(promises).then(new DirectResolver<Object[], Object>() {
            @Override
            public Object resolve(Object[] newValue) {
                startNextActivity();
                return null;
            }

            @Override
            public Object reject(Exception exception) {
                Logger2.info(TAG, "reject");
                finish();
                return null;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.info(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the dialog outcome so the util can settle the permission promise that
        // startNextActivity waits on.
        api23Util.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the cached ad if one qualifies, otherwise continues straight to push handling.
     */
    private void startNextActivity() {
        Logger2.info(TAG, "startNextActivity");
        // The ad is considered only after the guide has been seen, so a first launch never shows
        // it.
        if (value != null) {
            String theNewStr = CachePreferences.getInstance().get(false, "openScreen", null);
            Logger2.info(TAG, "startNextActivity theNewStr : " + theNewStr);
            if (theNewStr != null) {
                mData = JSON.parseObject(theNewStr, OpenScreen.class);
                File pic = new File(mCacheDir, mData.getLocalName());
                // Both the is_show flag and the image file on disk are required; if the file was
                // cleared from the cache, the ad is skipped.
                if (mData.getIs_show() && pic.exists()) {
                    showOpenScreen(mData.getLocalName());
                    return;
                }
            }
        }
        goPush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSplashIvAnimation();
        // Drops the pending timer so its promise is not resolved after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Detaches the countdown so its finish cannot call onFinish and route from a destroyed
        // activity.
        if (circleProgressView != null) circleProgressView.removeListener();
    }

    private void startSplashIvAnimation() {
        mSlashImageViewAnimatorSet = new AnimatorSet();
        // Scales both axes from 1.0 to 1.05, a 5% zoom, run together over SPLASH_DISPLAY_LENGHT.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mSplashBackGroundImageView, "scaleX", 1.0f, 1.05f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mSplashBackGroundImageView, "scaleY", 1.0f, 1.05f);
        mSlashImageViewAnimatorSet.setDuration(SPLASH_DISPLAY_LENGHT);
        mSlashImageViewAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mSlashImageViewAnimatorSet.play(scaleX).with(scaleY);
        mSlashImageViewAnimatorSet.start();
    }

    private void stopSplashIvAnimation() {
        if (mSlashImageViewAnimatorSet != null) {
            mSlashImageViewAnimatorSet.cancel();
        }
    }

    @SuppressWarnings("unchecked")
    private void initOpenSreen() {
        // Performs the same ad-or-push check as startNextActivity, but on its own
        // SPLASH_DISPLAY_LENGHT timer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    String theNewStr = CachePreferences.getInstance().get(false, "openScreen", null);
                    if (theNewStr != null) {
                        mData = JSON.parseObject(theNewStr, OpenScreen.class);
                        File pic = new File(mCacheDir, mData.getLocalName());
                        if (mData.getIs_show() && pic.exists()) {
                            showOpenScreen(mData.getLocalName());
                            return;
                        }
                    }
                }
                goPush();
            }
        }, SPLASH_DISPLAY_LENGHT);

    }

    private void showOpenScreen(String name) {
        // Reveals the ad layer over the splash image; the countdown view inside it controls when
        // routing continues.
        findViewById(R.id.openScrenLayout).setVisibility(View.VISIBLE);
        ImageView image = (ImageView) findViewById(R.id.openScrenImage);
        ImageLoader.getInstance().displayImage("file://" + mCacheDir.getAbsolutePath() + "/" + name, image);
        circleProgressView = (CircleProgressView) findViewById(R.id.progress);
        // Passes this activity, which implements onFinishListener, so the countdown's end reaches
        // onFinish.
        circleProgressView.initView(this);
        // Only the image is clickable; onClick also checks the view id before navigating.
        image.setOnClickListener(this);
    }


    @SuppressWarnings("unchecked")
    private void getMessage() {
        RequestParams requestParams = new RequestParams();
        // The parser returns the first element of the "data" array as an OpenScreen, or null when
        // the array is missing or empty.
        HttpClientApi.post(getApplicationContext(), "index/openScreen", requestParams, new BaseParser() {
            @Override
            public Object parseIType(JSONObject json) throws JSONException {
                JSONArray arry = json.optJSONArray("data");
                return arry != null && arry.length() > 0 ? JSON.parseObject(arry.get(0).toString(), OpenScreen.class) : null;
            }
        }, new HttpResponseHandler() {
            @Override
            public void onSuccess(Object iType) {
                Logger2.info(TAG, "onSuccess : " + iType);
                if (iType == null) {
                    // No ad on the server clears the cached config, so the next routing check
                    // shows no ad.
                    CachePreferences.getInstance().remove(false, "openScreen");
                } else {
                    final OpenScreen data = (OpenScreen) iType;
                    // Trimmed before comparison so whitespace alone does not count as a new image
                    // URL.
                    data.setImage(data.getImage().trim());
                    String theNewStr = CachePreferences.getInstance().get(false, "openScreen", null);
                    OpenScreen last = JSON.parseObject(theNewStr, OpenScreen.class);
                    // A new image is downloaded when nothing is cached, the URL changed, or the
                    // previously saved file is gone; otherwise the existing file is reused.
                    if (theNewStr == null || (!data.getImage().equals(last.getImage()))
                            || !new File(getCacheDir(), last.getLocalName()).exists()) {
                        String imgName = data.getImage();
                        ImageLoader.getInstance().loadImage(imgName, new ImageLoadingListener() {


                            @Override
                            public void onLoadingStarted(String string, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String string, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String string, View view, Bitmap bitmap) {
                                try {
                                    // The name is a UUID followed directly by "jpg" with no dot;
                                    // the same name is stored in the config so routing can find
                                    // the file.
                                    data.setLocalName(CommonUtil.generateUuid() + "jpg");
                                    File img = new File(mCacheDir, data.getLocalName());
                                    FileOutputStream fOut = new FileOutputStream(img);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                    fOut.flush();
                                    fOut.close();
                                    // The new config is saved only after its image is written, so
                                    // the cached config keeps pointing at the old file until the
                                    // download completes; failure or cancellation leaves the old
                                    // cache as it was.
                                    CachePreferences.getInstance().put(false, "openScreen", JSON.toJSONString(data));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String string, View view) {
                            }
                        });
                    } else {
                        // Same image: keep the saved file name and store the fresh config, which
                        // may carry a changed is_show flag or click target.
                        data.setLocalName(last.getLocalName());
                        CachePreferences.getInstance().put(false, "openScreen", JSON.toJSONString(data));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, boolean isServerError) {
                // Nothing beyond the base handling, so on failure the cached config stays and may
                // still be shown.
                super.onFailure(statusCode, responseString, isServerError);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // A click log for this ad's id is posted for any clicked view before the id check; the
        // response is ignored.
        RequestParams params1 = new RequestParams();
        params1.put("type", 6);
        params1.put("operation_type", 1);
        params1.put("operation_id", mData.getId());
        HttpClientApi.post(mContext, "Log/log", params1, null, new HttpResponseHandler());
        if (view.getId() == R.id.openScrenImage) {
            Bundle bundle = new Bundle();
            // Click type 1 opens a web page, 2 a movie detail or, when is_album is "1", an album
            // detail, and 3 an album detail; any other value starts nothing and the countdown
            // keeps running.
            switch (mData.getClick_type()) {
                case 1:
                    // Stops the countdown so it cannot route while the detail is open; routing
                    // resumes in onActivityResult under request code 2 or 77.
                    circleProgressView.removeListener();
                    bundle.putString("TITLE_KEY", "活动详情");
                    bundle.putString("URL_KEY", mData.getContent());
                    ActivityUtil.next(this, ActiveWebViewActivity.class, bundle, 2);
                    break;
                case 2:
                    circleProgressView.removeListener();
                    bundle.putString("id", mData.getContent());
                    bundle.putString("imageUrl", mData.getImage());
                    if ("1".equals(mData.getIs_album())) {
                        bundle.putBoolean("is_album", true);
                        ActivityUtil.next(this, BackDetailActivity.class, bundle, 77);
                    } else {
                        ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 77);
                    }
                    break;
                case 3:
                    circleProgressView.removeListener();
                    bundle.putString("id", mData.getContent());
                    ActivityUtil.next(mContext, BackDetailActivity.class, bundle, 77);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 77 come from ad clicks and continue to push handling; code 9 comes from a
        // push detail and goes on to the guide or main screen.
        if (requestCode == 2 || requestCode == 77) {
            goPush();
        } else if (requestCode == 9) {
            goMainOrGuide();
        }
    }

    private void goPush() {
        if (isFromPush) {
            // "web" treats id as a URL, "video" and "album" as content ids; any other category
            // starts nothing from here.
            String category = getIntent().getStringExtra("category");
            String id = getIntent().getStringExtra("id");
            Bundle bundle = new Bundle();
            if (category.equals("web")) {
                bundle.putString("TITLE_KEY", "详情");
                bundle.putString("URL_KEY", id);
                ActivityUtil.next(mContext, ActiveWebViewActivity.class, bundle, 9);
            } else if (category.equals("video")) {
                bundle.putString("id", id);
                ActivityUtil.next(mContext, MovieDetailActivity.class, bundle, 9);
            } else if (category.equals("album")) {
                bundle.putBoolean("is_album", true);
                bundle.putString("id", id);
                ActivityUtil.next(this, BackDetailActivity.class, bundle, 9);
            }
        } else {
            goMainOrGuide();
        }
    }

    private void goMainOrGuide() {
        if (value == null) {
            // Stores "true" under the guide key before opening the guide, so later launches read a
            // non-null value and skip it.
            CachePreferences.getInstance().put(false, key, "true");
            ActivityUtil.next(this, GuideActivity.class, null, 0, R.anim.fade_in, R.anim.fade_out, true);
        } else {
            // With isGoMain true, the default, the main screen always opens here.
            if (!isGoMain && MyApplication.getInstance().getActivityList().size() != 1) {
                finish();
            } else {
                ActivityUtil.next(this, MainActivity.class, null, 0, R.anim.fade_in, R.anim.fade_out, true);
            }
        }
    }

    private void createIcon() {
        // Copies the bundled /assets/ic_launcher.png from the classpath into the cache as
        // ic_launcher1.png once; later launches find the file and skip the copy.
        File icon = new File(getCacheDir(), "ic_launcher1.png");
        if (!icon.exists()) {
            try {
                icon.createNewFile();
                InputStream is = getClass().getResourceAsStream("/assets/ic_launcher.png");
                FileOutputStream fOut = new FileOutputStream(icon);
                int ch;
                // Copies one byte per read call until read returns -1 at the end of the stream.
                while ((ch = is.read()) != -1) {
                    fOut.write(ch);
                }
                fOut.flush();
                fOut.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {
        // The ad countdown's end continues the same way as returning from an ad's detail page.
        goPush();
    }
}
