/*
 * Forwards clicks accepted by ButterKnife's DebouncingOnClickListener to
 * LoginBaseActivity.onClick; the binding and activity passed in are kept as final fields.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginBaseClickHandlerAlt
    extends DebouncingOnClickListener {
  final LoginBaseActivity_ViewBinding binding;

  final LoginBaseActivity activity;

  LoginBaseClickHandlerAlt(LoginBaseActivity_ViewBinding binding,
      LoginBaseActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
