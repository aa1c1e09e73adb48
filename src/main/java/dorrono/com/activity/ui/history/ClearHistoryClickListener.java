/*
 * Click handler for the clear-history view; after the debouncing base class filters repeat clicks,
 * HistoryActivity.onClick matches its id and opens the confirmation dialog.
 */
package dorrono.com.activity.ui.history;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearHistoryClickListener extends DebouncingOnClickListener {
  final HistoryActivity_ViewBinding binding;

  final HistoryActivity activity;

  ClearHistoryClickListener(HistoryActivity_ViewBinding binding, HistoryActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    activity.onClick(p0);
  }
}
