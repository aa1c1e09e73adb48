/*
 * Debounced click listener that passes the tapped view to SearchFilterModule.selectByOrderFilter,
 * which closes the other filter pages and toggles the sort-order page.
 */
package dorrono.com.activity.ui.search2;

class OrderFilterClickListener extends butterknife.internal.DebouncingOnClickListener {
  final SearchFilterModule module;
  final SearchFilterModule_ViewBinding viewBinding;

  OrderFilterClickListener(SearchFilterModule_ViewBinding viewBinding,
      SearchFilterModule module) {
    this.viewBinding = viewBinding;
    this.module = module;
  }

  @Override
  public void doClick(android.view.View view) {
    module.selectByOrderFilter(view);
  }
}
