/*
 * Routes a click on the article detail screen's collect control to the activity's collect action
 * through a debouncing listener.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ActivityCollectClickListener extends DebouncingOnClickListener {
  final ArticleDetailActivity_ViewBinding binding;

  final ArticleDetailActivity activity;

  ActivityCollectClickListener(
      ArticleDetailActivity_ViewBinding binding, ArticleDetailActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    // DebouncingOnClickListener suppresses rapid repeat clicks, so collect() runs only for clicks
    // that get past that filter.
    activity.collect();
  }
}
