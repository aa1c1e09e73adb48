/*
 * Forwards a click on a video item's retry control to that item's view holder, with rapid repeat
 * clicks filtered out by the debouncing superclass.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VideoRetryClickListener extends DebouncingOnClickListener {
  final ArticleDetailAdapter$VideoViewHolder_ViewBinding binding;

  final ArticleDetailAdapter.VideoViewHolder holder;

  VideoRetryClickListener(
      ArticleDetailAdapter$VideoViewHolder_ViewBinding binding,
      ArticleDetailAdapter.VideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View p0) {
    // Debouncing means repeated taps on retry during one burst produce a single onRetryClick call.
    holder.onRetryClick();
  }
}
