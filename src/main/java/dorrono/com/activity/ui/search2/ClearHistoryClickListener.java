/*
 * Debounced click listener that calls clearHistory on the search activity it was built with, so
 * each accepted tap clears the search history through that activity.
 */
package dorrono.com.activity.ui.search2;

class ClearHistoryClickListener extends butterknife.internal.DebouncingOnClickListener {
  final SearchListActivity activity;
  final SearchListActivity_ViewBinding viewBinding;

  ClearHistoryClickListener(SearchListActivity_ViewBinding viewBinding,
      SearchListActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(android.view.View view) {
    activity.clearHistory();
  }
}
