/*
 * Sends a click on the privacy dialog's cancel view to that dialog's cancel handler. The base
 * listener first filters out rapid repeated clicks.
 */
package dorrono.com.activity.views.userprivate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final UserPrivacyDialog_ViewBinding binding;
    final UserPrivacyDialog dialog;

    CancelClickListener(UserPrivacyDialog_ViewBinding binding, UserPrivacyDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View p0) {
        dialog.onCancelClick();
    }
}
