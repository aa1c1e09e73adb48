/*
 * Routes a click on the article detail screen's close control to the activity's closeActivity
 * action through a debouncing listener.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseClickListener extends DebouncingOnClickListener {
  final ArticleDetailActivity_ViewBinding binding;

  final ArticleDetailActivity activity;

  CloseClickListener(
      ArticleDetailActivity_ViewBinding binding, ArticleDetailActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    // Repeat taps arriving in quick succession are filtered by the superclass before reaching
    // closeActivity().
    activity.closeActivity();
  }
}
