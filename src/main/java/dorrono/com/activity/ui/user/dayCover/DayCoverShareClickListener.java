/*
 * Debounced click listener for the share button that forwards each accepted click to the
 * activity's onViewClicked. Its binding is kept but unused.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DayCoverShareClickListener extends DebouncingOnClickListener {
  final DayCoverActivity activity;

  final DayCoverActivity_ViewBinding binding;

  DayCoverShareClickListener(DayCoverActivity_ViewBinding binding, DayCoverActivity activity) {
    this.binding=binding;
    this.activity=activity;
  }

  @Override
  public void doClick(View p1) {
    activity.onViewClicked(p1);
  }
}
