/*
 * Implements IShare with ShareSDK's OnekeyShare dialog. Each platform method calls share with a
 * fixed Platform. share copies the ShareBody fields into an OnekeyShare, maps the Platform to a
 * ShareSDK name, adds the app's ic_launcher drawable as a custom logo and shows the dialog. All
 * ShareSDK results pass through one PlatformActionListener, which posts to the main looper and
 * maps the name back to a Platform before calling the stored listener. ShareSDK must be
 * initialised through init first.
 */
package com.dorrono.libs.vmshare.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorrono.libs.vmshare.IShare;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.dorrono.libs.vmshare.Platform;
import com.dorrono.libs.vmshare.Resource;
import com.dorrono.libs.vmshare.ShareBody;
import com.dorrono.libs.vmshare.ShareResultListener;

import java.util.HashMap;

/**
 * 使用sharesdk实现
 *
 */
public class ShareSDKImpl implements IShare {

    private Context context;
    /**
     * Bound to the main looper, so the result listener runs on the main thread whatever thread
     * ShareSDK calls back on.
     */
    private Handler handler;

    public ShareSDKImpl(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void shareSina(ShareBody body, ShareResultListener listener) {
        share(Platform.SINA, body, listener);
    }

    @Override
    public void shareQQ(ShareBody body, ShareResultListener listener) {
        share(Platform.QQ, body, listener);
    }

    @Override
    public void shareQZone(ShareBody body, ShareResultListener listener) {
        share(Platform.QZONE, body, listener);
    }

    @Override
    public void shareWechat(ShareBody body, ShareResultListener listener) {
        share(Platform.WEIXIN, body, listener);
    }

    @Override
    public void shareWechatCircle(ShareBody body, ShareResultListener listener) {
        share(Platform.WEIXIN_CIRCLE, body, listener);
    }

    /**
     * Only one listener is held, and each share call overwrites it, so the most recently passed
     * listener receives every outcome.
     */
    private ShareResultListener listener;

    /**
     * A single instance serves every share call, and each Runnable reads listener when it runs,
     * not when it is posted.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(final cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // platformTransformUp returns null for any name outside the five mapped
                        // ones, so onSuccess can receive null.
                        listener.onSuccess(platformTransformUp(platform.getName()));
                    }
                }
            });
        }

        @Override
        public void onError(final cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
            // The Throwable is printed on ShareSDK's thread and is not passed on; the listener
            // only gets the Platform.
            throwable.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail(platformTransformUp(platform.getName()));
                    }
                }
            });
        }

        @Override
        public void onCancel(final cn.sharesdk.framework.Platform platform, int i) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCancel(platformTransformUp(platform.getName()));
                    }
                }
            });
        }
    };

    /**
     * Called from ShareManager.init with the application context, before any instance exists.
     */
    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * 指定分享方式
     */
    @Override
    public void share(Platform platform, ShareBody body, ShareResultListener listener) {
        // Set before show so that callbacks from this dialog see it.
        this.listener = listener;
        OnekeyShare oks = new OnekeyShare();
        oks.setText(body.getContent());
        oks.setSite(body.getSite());
        oks.setTitle(body.getTitle());
        oks.setTitleUrl(body.getTitleUrl());
        oks.setImageUrl(body.getImageUrl());
        oks.setSiteUrl(body.getSiteUrl());
        oks.setImagePath(body.getImagePath());
        oks.setUrl(body.getUrl());
        oks.setCallback(platformActionListener);
        // For example, Platform.WEIXIN_CIRCLE becomes "WechatMoments".
        oks.setPlatform(platformTransformDown(platform));
        // Resource throws a RuntimeException if the app has no drawable named ic_launcher, so the
        // dialog never appears in that case.
        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), Resource.getDrawableByName("ic_launcher"));
        String label = "ShareSDK";
        // The custom logo is given no click listener.
        oks.setCustomerLogo(enableLogo, label, null);
        oks.show(context);
    }


    public String platformTransformDown(Platform platform) {
        // All five constants have a case, so this empty default survives only for a constant with
        // no case; a null platform throws NullPointerException at the switch.
        String platformDown = "";
        switch (platform) {

            case SINA:
                platformDown = "SinaWeibo";
                break;
            case QQ:
                platformDown = "QQ";
                break;
            case QZONE:
                platformDown = "QZone";
                break;
            case WEIXIN_CIRCLE:
                platformDown = "WechatMoments";
                break;
            case WEIXIN:
                platformDown = "Wechat";
                break;
        }
        return platformDown;
    }

    /**
     * Reverses platformTransformDown. Unknown names give null, and a null name throws
     * NullPointerException at the string switch.
     */
    public Platform platformTransformUp(String platform) {
        Platform result = null;
        switch (platform) {
            case "SinaWeibo":
                result = Platform.SINA;
                break;
            case "QQ":
                result = Platform.QQ;
                break;
            case "QZone":
                result = Platform.QZONE;
                break;
            case "WechatMoments":
                result = Platform.WEIXIN_CIRCLE;
                break;
            case "Wechat":
                result = Platform.WEIXIN;
                break;
        }
        return result;
    }
}
