// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the SDK can't be had): keeps the
// share fields; show() reports the platform's outcome ("cancelled" / "no client" unless a test set
// a result with ShareSDK.setTestResult).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * show() opens no share panel here, unlike ShareSDK's OnekeyShare; it shares at once to the set
 * platform, or to an empty name. setCustomerLogo keeps only the label and drops the logo and
 * listener.
 */
public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setText(String text) {
        params.put("text", text);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        params.put("logoLabel", label);
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void show(Context context) {
        Object name = params.get("platform");
        Platform platform = ShareSDK.getPlatform(name == null ? "" : name.toString());
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
