/*
 * Attached to the login button, this listener sends taps into WebViewAuthDialog.onClick.
 * ButterKnife's debouncing base class ignores a tap that arrives before it re-enables itself, so a
 * quick double tap counts once.
 */
package dorrono.com.activity.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AuthViewClickListener extends DebouncingOnClickListener {
    final WebViewAuthDialog_ViewBinding binding;
    final WebViewAuthDialog dialog;

    AuthViewClickListener(WebViewAuthDialog_ViewBinding binding,
            WebViewAuthDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onClick(view);
    }
}
