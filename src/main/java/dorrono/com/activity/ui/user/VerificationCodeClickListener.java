/*
 * Debounced click listener that forwards each accepted click on its view to the verification code
 * activity's onClick. The binding reference is stored but not read here.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VerificationCodeClickListener extends DebouncingOnClickListener {
  final VerificationCodeActivity activity;

  final VerificationCodeActivity_ViewBinding binding;

  VerificationCodeClickListener(VerificationCodeActivity_ViewBinding binding,
    VerificationCodeActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onClick(p1);
  }
}
