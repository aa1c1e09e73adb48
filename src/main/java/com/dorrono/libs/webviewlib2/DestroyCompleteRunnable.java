/*
 * When run, sets the system-destroy flag through setShouldUseSystemDestroySP(true), then refreshes
 * the view's cached useSystemDestroy field from getShouldUseSystemDestroy.
 */
package com.dorrono.libs.webviewlib2;

class DestroyCompleteRunnable implements Runnable {
    final MagicWebView webView;

    DestroyCompleteRunnable(MagicWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.setShouldUseSystemDestroySP(true);
        //再次获取最新的使用系统销毁机制的标志
        webView.useSystemDestroy = webView.getShouldUseSystemDestroy();
        webView.logDebug("destroy-----> 3: " + webView.useSystemDestroy);
    }
}
