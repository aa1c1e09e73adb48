/*
 * Opens ShareSDK's one-key share panel for a chosen platform and reports the result through a
 * ShareCallback on the main thread. share copies every ShareData field into a new OnekeyShare,
 * fixes the target platform by name, attaches a logo bitmap and shows the panel. The shared
 * ShareListener then posts a success, fail or cancel notifier, which reads callback and toPlatform
 * from this object. The handler, callback and oneKeyShare fields are package-visible so those
 * helper classes can use them.
 */
package com.dorrono.libs.vmshare.share.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import app.share.CollectItem;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.dorrono.libs.vmshare.share.ShareData;
import app.share.util.ResourceHelper;

public class ShareSdkShare implements IShare {

    static final String TAG = "f";

    private Context context;
    Handler handler;
    /**
     * Replaced by each share call, so results of an earlier share that is still running go to the
     * newest callback.
     */
    ShareCallback callback;
    /**
     * A new panel is built on each call; only the last one is kept here.
     */
    OnekeyShare oneKeyShare;

    /**
     * One listener serves all shares; it carries no per-share state.
     */
    private PlatformActionListener listener = new ShareListener(this);

    public ShareSdkShare(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void share(CollectItem platform, ShareData shareData, ShareCallback shareCallback) {
        callback = shareCallback;
        oneKeyShare = new OnekeyShare();
        oneKeyShare.setText(shareData.getText());
        oneKeyShare.setSite(shareData.getSite());
        oneKeyShare.setTitle(shareData.getTitle());
        oneKeyShare.setTitleUrl(shareData.getTitleUrl());
        oneKeyShare.setImageUrl(shareData.getImageUrl());
        oneKeyShare.setSiteUrl(shareData.getSiteUrl());
        oneKeyShare.setImagePath(shareData.getImagePath());
        oneKeyShare.setUrl(shareData.getUrl());
        oneKeyShare.setCallback(listener);
        // The name comes from toPlatformName, so an item outside the five mapped ones passes an
        // empty string.
        oneKeyShare.setPlatform(toPlatformName(platform));
        // falls back to the app launcher icon when no logo resource is given
        Bitmap logoBitmap = shareData.getLogoResId() > 0 ?
                BitmapFactory.decodeResource(context.getResources(), shareData.getLogoResId()) :
                BitmapFactory.decodeResource(context.getResources(), ResourceHelper.getDrawableId("ic_launcher"));
        oneKeyShare.setCustomerLogo(logoBitmap, "ShareSDK", null);
        // Comes last so the panel opens with every field and the logo already set.
        oneKeyShare.show(context);
    }

    @Override
    public void shareQQ(ShareData shareData, ShareCallback shareCallback) {
        share(CollectItem.QQ, shareData, shareCallback);
    }

    @Override
    public void shareQZone(ShareData shareData, ShareCallback shareCallback) {
        share(CollectItem.QZONE, shareData, shareCallback);
    }

    @Override
    public void shareSina(ShareData shareData, ShareCallback shareCallback) {
        share(CollectItem.SINA, shareData, shareCallback);
    }

    @Override
    public void shareWechat(ShareData shareData, ShareCallback shareCallback) {
        share(CollectItem.WEIXIN, shareData, shareCallback);
    }

    @Override
    public void shareWechatCircle(ShareData shareData, ShareCallback shareCallback) {
        share(CollectItem.WEIXIN_CIRCLE, shareData, shareCallback);
    }

    /**
     * These names match the ones toPlatform accepts, so the two methods round-trip for all five
     * items.
     */
    public String toPlatformName(CollectItem platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QZone";
            case WEIXIN:
                return "Wechat";
            case SINA:
                return "SinaWeibo";
            case WEIXIN_CIRCLE:
                return "WechatMoments";
        }
        return "";
    }

    /**
     * Unlike the login mapper, this maps unknown names to UNKNOWN rather than null, so share
     * callbacks always get a value.
     */
    public CollectItem toPlatform(String platformName) {
        switch (platformName) {
            case "QQ":
                return CollectItem.QQ;
            case "QZone":
                return CollectItem.QZONE;
            case "Wechat":
                return CollectItem.WEIXIN;
            case "SinaWeibo":
                return CollectItem.SINA;
            case "WechatMoments":
                return CollectItem.WEIXIN_CIRCLE;
        }
        return CollectItem.UNKNOWN;
    }

}
