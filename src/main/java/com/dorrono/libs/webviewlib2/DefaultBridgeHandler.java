/*
 * Fallback handler for JS messages that name no handler. It only logs the payload and never
 * invokes the callback, so JS gets no reply.
 */
package com.dorrono.libs.webviewlib2;

import androidx.annotation.Nullable;

class DefaultBridgeHandler implements BridgeHandler {
    final MagicWebView webView;

    DefaultBridgeHandler(MagicWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onHandler(String data, @Nullable CallbackFunction function) {
        webView.logDebug("DefaultHandler : Received message from javascript: " + data);
    }
}
