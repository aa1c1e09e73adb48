/*
 * Debounced click listener that passes each accepted click on to the user info activity's onClick.
 * It stores the binding without reading it.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserInfoClickListener6 extends DebouncingOnClickListener {
  final UserInfoActivity activity;

  final UserInfoActivity_ViewBinding binding;

  UserInfoClickListener6(UserInfoActivity_ViewBinding binding, UserInfoActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onClick(p1);
  }
}
