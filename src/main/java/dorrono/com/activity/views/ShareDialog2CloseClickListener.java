/*
 * Unlike the other ShareDialog2 listeners, this one calls onCloseViewClicked without passing the
 * view, because a single button maps to this action.
 */
package dorrono.com.activity.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareDialog2CloseClickListener extends DebouncingOnClickListener {
    final ShareDialog2_ViewBinding binding;
    final ShareDialog2 dialog;

    ShareDialog2CloseClickListener(ShareDialog2_ViewBinding binding,
            ShareDialog2 dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onCloseViewClicked();
    }
}
