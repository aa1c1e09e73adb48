/*
 * Routes a click on the article detail screen's share control to the activity's share action
 * through a debouncing listener.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareClickListener extends DebouncingOnClickListener {
  final ArticleDetailActivity_ViewBinding binding;

  final ArticleDetailActivity activity;

  ShareClickListener(
      ArticleDetailActivity_ViewBinding binding, ArticleDetailActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    // Debouncing keeps a double tap from starting share() twice in quick succession.
    activity.share();
  }
}
