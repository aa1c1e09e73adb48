/*
 * Click listener on ButterKnife's debouncing base that hands each accepted click to
 * LoginBaseActivity.onClick, holding the binding and activity given at construction.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginBaseClickHandlerCopy
    extends DebouncingOnClickListener {
  final LoginBaseActivity_ViewBinding binding;

  final LoginBaseActivity activity;

  LoginBaseClickHandlerCopy(LoginBaseActivity_ViewBinding binding,
      LoginBaseActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
