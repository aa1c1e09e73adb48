/*
 * Hides the view's error overlay if one exists; INVISIBLE keeps its layout space, unlike GONE.
 */
package com.dorrono.libs.webviewlib2;

import android.view.View;

class HideErrorViewRunnable implements Runnable {

    final MagicWebView webView;

    HideErrorViewRunnable(MagicWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        if (webView.errorView != null) {
            webView.errorView.setVisibility(View.INVISIBLE);
        }
    }
}
