/*
 * Debounced click listener for the close button that forwards each accepted click to the
 * activity's onViewClicked. The binding is stored but unused.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DayCoverCloseClickListener extends DebouncingOnClickListener {
  final DayCoverActivity activity;

  final DayCoverActivity_ViewBinding binding;

  DayCoverCloseClickListener(DayCoverActivity_ViewBinding binding, DayCoverActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onViewClicked(p1);
  }
}
