/*
 * Entry point for every JS-to-Native message. A message with a callbackId is a reply that fires a
 * stored callback; any other message is a request posted to a named or default BridgeHandler.
 */
package com.dorrono.libs.webviewlib2;

import android.webkit.JavascriptInterface;

class JsMessageInterface {
    final MagicWebView webView;

    JsMessageInterface(MagicWebView webView) {
        this.webView = webView;
    }

    /**
     * 负责接收来自js端发来的消息
     *
     * @param data         消息本身内容
     * @param callbackId   本次的校验回调Id，用来从 Callback Map 中找出 Callback，并在 WebViewJavascriptBridge 中执 Callback。
     * @param responseData 与 callbackId 中的 callback 绑定
     * @param responseId   本次返回的跳转id
     * @param handlerName  需要使用native中的哪一个handler
     */
    @JavascriptInterface
    public void _handleMessageFromJs(final String data, String callbackId, String responseData,
                                     String responseId, String handlerName) {
        // A callbackId marks a reply to an earlier Native call, and responseData is its result.
        if (callbackId != null) {
            CallbackFunction function = webView.callbacks.get(callbackId);
            if (function == null) {
                webView.logDebug("Warning: No callback for " + callbackId);
                return;
            }
            function.onCallback(responseData);
            // Removed after firing so each callback runs once; a repeated id then hits the warning
            // path above.
            webView.callbacks.remove(callbackId);
        } else {
            CallbackFunction callbackFunction = null;
            // A ResponseCallback is built only when JS expects an answer; otherwise the handler
            // receives null.
            if (responseId != null) {
                callbackFunction = new ResponseCallback(this, responseId);
            }
            BridgeHandler handler;
            if (handlerName != null) {
                //Java对Js所提供特定方法
                handler = webView.handlers.get(handlerName);
                // An unknown handlerName drops the message with no fallback to the default
                // handler.
                if (handler == null) {
                    webView.logDebug("Warning: No handler for " + handlerName);
                    return;
                }
            } else {
                handler = webView.defaultHandler;
            }
            try {
                webView.post(new HandlerRunnable(this, handler, data, callbackFunction));
            } catch (Exception exception) {
                webView.logDebug("WebViewJavascriptBridge: WARNING: java handler threw. " + exception.getMessage());
            }
        }
    }


}
