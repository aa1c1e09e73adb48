/*
 * Click handler for the retry view; after debouncing, HistoryActivity.onClick matches its id and
 * calls startRefresh on the refresh layout.
 */
package dorrono.com.activity.ui.history;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RetryClickListener extends DebouncingOnClickListener {
  final HistoryActivity_ViewBinding binding;

  final HistoryActivity activity;

  RetryClickListener(HistoryActivity_ViewBinding binding, HistoryActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    activity.onClick(p0);
  }
}
