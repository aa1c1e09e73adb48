/*
 * Binds TwoEditTextActivity to its layout. Two password fields, the title and the submit button
 * are looked up by id from the given root, which is the window's decor view by default, and the
 * button gets a TwoEditTextClickListener. A required id missing from the layout makes the lookup
 * throw. unbind nulls those fields and detaches the listener, and a second unbind throws
 * IllegalStateException.
 */
package dorrono.com.activity.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class TwoEditTextActivity_ViewBinding implements Unbinder {
  private TwoEditTextActivity target;

  private View submitView;

  @UiThread
  public TwoEditTextActivity_ViewBinding(TwoEditTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TwoEditTextActivity_ViewBinding(final TwoEditTextActivity target, View source) {
    this.target = target;

    View view;
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPassword'", EditText.class);
    target.mRepeatPassword = Utils.findRequiredViewAsType(source, R.id.login_repeat_password, "field 'mRepeatPassword'", EditText.class);
    // One lookup serves both the mSubmit field and the click listener; castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.login_setpassword_submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.login_setpassword_submit, "field 'mSubmit'", Button.class);
    // Kept here so unbind can still detach the listener after target.mSubmit has been cleared.
    submitView = view;
    view.setOnClickListener(new TwoEditTextClickListener(this, target));
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoEditTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassword = null;
    target.mRepeatPassword = null;
    target.mSubmit = null;
    target.mTitle = null;

    this.submitView.setOnClickListener(null);
    this.submitView = null;
  }
}
