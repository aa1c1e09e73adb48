/*
 * Debounced click listener created by the view binding; each accepted tap calls delSearchContent
 * on the SearchListActivity passed to the constructor.
 */
package dorrono.com.activity.ui.search2;

class DeleteContentClickListener extends butterknife.internal.DebouncingOnClickListener {
  final SearchListActivity activity;
  final SearchListActivity_ViewBinding viewBinding;

  DeleteContentClickListener(SearchListActivity_ViewBinding viewBinding,
      SearchListActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(android.view.View view) {
    activity.delSearchContent();
  }
}
