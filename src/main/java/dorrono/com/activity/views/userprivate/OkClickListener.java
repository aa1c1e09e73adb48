/*
 * Sends a click on the privacy dialog's OK view to that dialog's confirm handler. The base
 * listener first filters out rapid repeated clicks.
 */
package dorrono.com.activity.views.userprivate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OkClickListener extends DebouncingOnClickListener {
    final UserPrivacyDialog_ViewBinding binding;
    final UserPrivacyDialog dialog;

    OkClickListener(UserPrivacyDialog_ViewBinding binding, UserPrivacyDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View p0) {
        dialog.onOKClick();
    }
}
