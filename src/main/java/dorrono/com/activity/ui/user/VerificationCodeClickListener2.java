/*
 * Debounced click listener that passes each accepted click to the verification code activity's
 * shared onClick handler. It holds the binding without using it in this class.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VerificationCodeClickListener2 extends DebouncingOnClickListener {
  final VerificationCodeActivity activity;

  final VerificationCodeActivity_ViewBinding binding;

  VerificationCodeClickListener2(VerificationCodeActivity_ViewBinding binding,
    VerificationCodeActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onClick(p1);
  }
}
