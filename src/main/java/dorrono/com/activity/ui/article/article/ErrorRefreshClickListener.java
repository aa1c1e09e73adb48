/*
 * Forwards a click on the article detail error view to the activity so that it can reload, with
 * rapid repeat clicks filtered out.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ErrorRefreshClickListener extends DebouncingOnClickListener {
  final ArticleDetailActivity_ViewBinding binding;

  final ArticleDetailActivity activity;

  ErrorRefreshClickListener(
      ArticleDetailActivity_ViewBinding binding, ArticleDetailActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    // Because of debouncing, a burst of taps on the error view leads to a single refresh request.
    activity.clickErrorToRefresh();
  }
}
