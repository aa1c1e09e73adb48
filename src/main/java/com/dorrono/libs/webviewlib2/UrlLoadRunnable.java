/*
 * Loads the stored URL into the web view when run, so a load can be deferred by posting it.
 */
package com.dorrono.libs.webviewlib2;

class UrlLoadRunnable implements Runnable {
    final MagicWebView webView;
    final String url;

    UrlLoadRunnable(MagicWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        webView.loadUrl(url);
    }
}
