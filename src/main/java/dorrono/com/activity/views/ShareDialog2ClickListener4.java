/*
 * Delegates a click to ShareDialog2.onViewClicked, passing the tapped view. Taps that arrive
 * before the debouncing base class re-enables itself are dropped.
 */
package dorrono.com.activity.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareDialog2ClickListener4 extends DebouncingOnClickListener {
    final ShareDialog2_ViewBinding binding;
    final ShareDialog2 dialog;

    ShareDialog2ClickListener4(ShareDialog2_ViewBinding binding,
            ShareDialog2 dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View view) {
        dialog.onViewClicked(view);
    }
}
