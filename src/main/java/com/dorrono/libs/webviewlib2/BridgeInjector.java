/*
 * Exposed to page JavaScript, and calling inject posts the bridge script to run on the view's UI
 * thread.
 */
package com.dorrono.libs.webviewlib2;

import android.webkit.JavascriptInterface;

class BridgeInjector {
    final MagicWebView webView;

    BridgeInjector(MagicWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void inject() {
        webView.logDebug("开始注入");
        webView.post(new InjectBridgeRunnable(this));
    }
}
