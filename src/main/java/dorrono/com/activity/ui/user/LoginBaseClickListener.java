/*
 * Debounced click listener that passes each accepted click to the login activity's onClick. The
 * binding it keeps is stored but not read here.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginBaseClickListener extends DebouncingOnClickListener {
  final LoginBaseActivity activity;

  final LoginBaseActivity_ViewBinding binding;

  LoginBaseClickListener(LoginBaseActivity_ViewBinding binding, LoginBaseActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onClick(p1);
  }
}
