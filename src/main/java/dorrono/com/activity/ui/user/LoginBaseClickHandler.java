/*
 * Click listener that passes each click its ButterKnife debouncing base accepts to
 * LoginBaseActivity.onClick, keeping the binding and activity it was built with.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginBaseClickHandler
    extends DebouncingOnClickListener {
  final LoginBaseActivity_ViewBinding binding;

  final LoginBaseActivity activity;

  LoginBaseClickHandler(LoginBaseActivity_ViewBinding binding,
      LoginBaseActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
