/*
 * Click listener that reloads the web view; the clicked View itself is ignored.
 */
package com.dorrono.libs.webviewlib2;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MagicWebView webView;

    ReloadClickListener(MagicWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        webView.reload();
    }
}
