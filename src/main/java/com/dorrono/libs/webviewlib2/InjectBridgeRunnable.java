/*
 * Evaluates the bridge JavaScript source in the page; BridgeInjector posts it.
 */
package com.dorrono.libs.webviewlib2;

class InjectBridgeRunnable implements Runnable {
    final BridgeInjector injector;

    InjectBridgeRunnable(BridgeInjector injector) {
        this.injector = injector;
    }

    @Override
    public void run() {
        injector.webView.runJavascript(MagicWebView.JAVASCRIPT_BRIDGE_JS);
    }
}
