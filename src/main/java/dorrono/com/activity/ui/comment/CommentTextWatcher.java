/*
 * A text watcher tied to one CommentBar that re-checks the send button after each edit. Only
 * afterTextChanged does work.
 */
package dorrono.com.activity.ui.comment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the bar's send button only while the comment text is not empty.
 */
class CommentTextWatcher implements TextWatcher {
    final CommentBar bar;

    CommentTextWatcher(CommentBar bar) {
        this.bar = bar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (bar.sendButton != null) {
            // trim makes whitespace-only text count as empty, so "   " leaves the button disabled.
            // A bar without a send button is skipped.
            bar.sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        }
    }
}
