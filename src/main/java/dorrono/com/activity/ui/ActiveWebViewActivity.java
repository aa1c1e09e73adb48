/*
 * WebView screen that adds a "handlerNewView" JS bridge for opening native screens and intercepts
 * URL loading. dorrono URIs go to WebpageUtil, alipay/alipays and weixin URLs go to external apps,
 * and everything not yet handled is offered to ListRouter before the WebView loads it. Both the
 * back key and the banner back button step back through the page history before the activity
 * exits.
 */
package dorrono.com.activity.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.ListRouter;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.WebpageUtil;

/**
 * webview activity：<br/>
 * 处理 dorrono 协议、支付宝、微信的跳转，以及页面通过 JS 打开新页面的请求。
 */
public class ActiveWebViewActivity extends WebViewActivity {

    private static final String TAG = ActiveWebViewActivity.class.getSimpleName();
    public static final String HANDLER_NEWVIEW = "handlerNewView";

    @Override
    protected void registerBridgeHandlers() {
        super.registerBridgeHandlers();

        // Registered after the parent's handlers so pages can ask to open native screens through
        // the "handlerNewView" bridge.
        webView.registerHandler(HANDLER_NEWVIEW, (data, function) -> {
            // Calls made while the activity is finishing, or during rapid repeated taps, return
            // early and skip the JS callback, so the page gets no reply.
            if (isFinishing() || ScreenUtil.isFastClick()) {
                return;
            }

            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // "type" must be an int and "id" a string; a missing key throws, is printed,
                    // and the page still gets the status reply. Types 0, 1 and 2 open a video, a
                    // web page or a series; any other type opens nothing.
                    int type = jsonObject.getInt("type");
                    String id = jsonObject.getString("id");

                    Bundle bundle = new Bundle();
                    if (type == 0) {
                        // video
                        ActivityRouter.openVideoDetailDefault(this, id);
                    } else if (type == 1) {
                        // 新片场
                        String videoId = String.format(GlobalConfig.BASE_XINPIANCHANG_HOST + "/u" + "%s?qingapp=app_new", id);
                        // For id "123" the URL becomes BASE_XINPIANCHANG_HOST +
                        // "/u123?qingapp=app_new", passed to WebViewActivity under URL_KEY.
                        bundle.putString("URL_KEY", videoId);
                        ActivityUtil.next(this, WebViewActivity.class, bundle, 2);
                    } else if (type == 2) {
                        // series
                        ActivityRouter.openSeriesWebPage(this, id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (function != null) {
                // The reply is the same status whether or not a screen opened.
                function.onCallback("{'status':'0'}");
            }
        });
    }

    /**
     * 按手机端返回键。
     */
    @Override
    public void onBackPressed() {
        // 1、优先判断webview能否goBack。
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        // 2、exitActivity。
        exitActivity();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.debug(TAG, "ActiveWebViewActivity onCreate");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            //判断跳转第三方软件，
            if ("dorrono".equals(uri.getScheme())) {
                // A dorrono URI the scheme handler declines falls through to ListRouter.
                if (WebpageUtil.handleWebpageJump(this, uri)) {
                    return true;
                }
            } else if ("alipay".equals(uri.getScheme()) || "alipays".equals(uri.getScheme())) {
                // If no app handles the alipay URI, returning false lets the WebView try to load
                // it itself.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } catch (Exception exception) {
                    return false;
                }
            } else if (url.startsWith("weixin:")) {
                // weixin URLs always return true, so the WebView never loads them; when starting
                // the app fails, a toast says the WeChat client is not installed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception exception) {
                    Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // Remaining URLs, including dorrono URIs that WebpageUtil declined, go to ListRouter;
            // returning false lets the WebView load the URL normally.
            if (ListRouter.handleUrl(this, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_back:
                // The banner back button goes through onBackPressed so it steps back in history,
                // while the close icon exits at once.
                onBackPressed();
                break;
            case R.id.webview_close_imageview:
                exitActivity();
                break;
            default:
                super.onClick(v);
        }
    }
}
