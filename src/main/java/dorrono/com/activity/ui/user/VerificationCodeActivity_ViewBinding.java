/*
 * Binds VerificationCodeActivity to its layout: five views are looked up and stored in the
 * activity's fields, and the send-code and submit views each get a listener of their own class.
 * unbind clears the fields, removes both listeners through views kept in this object, and rejects
 * a second call with IllegalStateException.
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

public class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  private View sendCodeView;

  private View submitView;

  @UiThread
  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves as both the mSendCode field, cast to TextView, and the click target, so a
    // wrong widget type fails at bind time.
    view = Utils.findRequiredView(source, R.id.verfication_send_code, "field 'mSendCode' and method 'onClick'");
    target.mSendCode = Utils.castView(view, R.id.verfication_send_code, "field 'mSendCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new VerificationCodeClickListener(this, target));
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.verificationcode_submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.verificationcode_submit, "field 'mSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new VerificationCodeClickListener2(this, target));
    target.mCode = Utils.findRequiredViewAsType(source, R.id.verificationcode_code, "field 'mCode'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.verificationcode_phone, "field 'mPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as cleared, so a repeat call fails at once.
    this.target = null;

    target.mSendCode = null;
    target.mTitle = null;
    target.mSubmit = null;
    target.mCode = null;
    target.mPhone = null;

    this.sendCodeView.setOnClickListener(null);
    this.sendCodeView = null;
    this.submitView.setOnClickListener(null);
    this.submitView = null;
  }
}
