/*
 * Debounced click listener that calls retry on the SearchListActivity it was created with whenever
 * its view is tapped.
 */
package dorrono.com.activity.ui.search2;

class RetryClickListener extends butterknife.internal.DebouncingOnClickListener {
  final SearchListActivity activity;
  final SearchListActivity_ViewBinding viewBinding;

  RetryClickListener(SearchListActivity_ViewBinding viewBinding, SearchListActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(android.view.View view) {
    activity.retry();
  }
}
