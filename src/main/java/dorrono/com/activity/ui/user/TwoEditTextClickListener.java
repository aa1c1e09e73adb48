/*
 * Debounced click listener that passes each accepted click to the activity's onClick. The stored
 * binding reference is never read in this class.
 */
package dorrono.com.activity.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TwoEditTextClickListener extends DebouncingOnClickListener {
  final TwoEditTextActivity activity;

  final TwoEditTextActivity_ViewBinding binding;

  TwoEditTextClickListener(TwoEditTextActivity_ViewBinding binding, TwoEditTextActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onClick(p1);
  }
}
