/*
 * Binds the privacy dialog's content TextView and attaches debounced click listeners to its cancel
 * and OK views. unbind reverses all three, so the views stop holding references to the dialog.
 */
package dorrono.com.activity.views.userprivate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class UserPrivacyDialog_ViewBinding implements Unbinder {
    private UserPrivacyDialog target;

    private View cancelView;
    private View okView;

    @UiThread
    public UserPrivacyDialog_ViewBinding(final UserPrivacyDialog target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups throw if the layout lacks the id. The quoted text names the
        // field or method in that error.
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.user_privacy_content, "field 'mContentView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.user_privacy_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new CancelClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.user_privacy_ok, "method 'onOKClick'");
        okView = view;
        view.setOnClickListener(new OkClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        UserPrivacyDialog target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentView = null;

        // Clearing the listeners releases the CancelClickListener and OkClickListener, which hold
        // the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
