/*
 * Sends links with the dorrono scheme to WebpageUtil.handleWebpageJump with the hosting activity.
 * Every other URL, and any dorrono link the helper declines, goes to WVJBWebViewClient's own
 * handling.
 */
package dorrono.com.activity.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.github.lzyzsd.WVJBWebViewClient;

/**
 * WebViewClient with a JS bridge that sends dorrono: scheme URLs to the app's own page navigation.
 */
public class VMWebViewClient extends WVJBWebViewClient {

    private static final String TAG = VMWebViewClient.class.getSimpleName();

    public static final String SCHEME = "dorrono";
    private Activity activity;

    public VMWebViewClient(Activity activity, WebView webView) {
        super(webView);
        this.activity = activity;
    }

    public VMWebViewClient(Activity activity, WebView webView, WVJBHandler webViewJavascriptBridgeHandler) {
        super(webView, webViewJavascriptBridgeHandler);
        this.activity =  activity;
    }

    /*通过这个方法处理vmovier scheme的页面间跳转*/
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.info(TAG,"shouldOverrideUrlLoading : "+url);
        if (!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            // The comparison is exact and case-sensitive, so a scheme written Dorrono would not
            // match.
            if (SCHEME.equals(uri.getScheme())) {
                // Returning true stops the WebView from loading the URL; a false result from the
                // helper falls through to the superclass.
                if (WebpageUtil.handleWebpageJump(activity,uri)){
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);

    }
}
