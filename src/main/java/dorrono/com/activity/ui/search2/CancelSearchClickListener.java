/*
 * Click listener that forwards a tap to the search activity's cancelSearch, after ButterKnife's
 * debouncing base class has filtered out rapid repeat clicks.
 */
package dorrono.com.activity.ui.search2;

class CancelSearchClickListener extends butterknife.internal.DebouncingOnClickListener {
  final SearchListActivity activity;
  final SearchListActivity_ViewBinding viewBinding;

  CancelSearchClickListener(SearchListActivity_ViewBinding viewBinding,
      SearchListActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(android.view.View view) {
    activity.cancelSearch();
  }
}
