/*
 * Handles a bridge message from the web page of a WebViewActivity by opening
 * LandScapeVideoActivity for the video it describes, then telling the activity that playback has
 * started.
 */
package dorrono.com.activity.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrono.libs.webviewlib2.BridgeHandler;
import com.dorrono.libs.webviewlib2.CallbackFunction;

import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.videoplay.LandScapeVideoActivity;

class WebViewBridgeHandler implements BridgeHandler {

    final WebViewActivity activity;

    WebViewBridgeHandler(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onHandler(String msg, @Nullable CallbackFunction callBack) {
        // A null or empty message does nothing; otherwise msg must be a JSON object, and its title
        // and url fields go into the launch bundle, as null if they are absent.
        if (!TextUtils.isEmpty(msg)) {
            JSONObject jsonObject = JSON.parseObject(msg);
            String mTitle = jsonObject.getString("title");
            String mVideoPlayUrl = jsonObject.getString("url");
            Bundle bundle = new LandScapeVideoActivity.IntentBuilder().setUrl(mVideoPlayUrl).setAllowMeteredNetwork(false).setTitle(mTitle).build();
            ActivityUtil.next(
                    activity,
                    LandScapeVideoActivity.class,
                    bundle,
                    100
            );

            activity.onVideoPlayStarted();
        }
    }
}
