/*
 * Debounced click listener that sends each accepted click to the user info activity's single
 * onClick handler. The binding field is kept but unused here.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserInfoClickListener extends DebouncingOnClickListener {
  final UserInfoActivity activity;

  final UserInfoActivity_ViewBinding binding;

  UserInfoClickListener(UserInfoActivity_ViewBinding binding, UserInfoActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onClick(p1);
  }
}
