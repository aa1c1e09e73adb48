/*
 * Click listener that reloads the web view, just like ReloadClickListener; the view argument is
 * unused.
 */
package com.dorrono.libs.webviewlib2;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MagicWebView webView;

    RetryClickListener(MagicWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View view) {
        webView.reload();
    }
}
