/*
 * Forwards a click on a video item's poster area to that item's view holder, with rapid repeat
 * clicks filtered out by the debouncing superclass.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PosterLayoutClickListener extends DebouncingOnClickListener {
  final ArticleDetailAdapter$VideoViewHolder_ViewBinding binding;

  final ArticleDetailAdapter.VideoViewHolder holder;

  PosterLayoutClickListener(
      ArticleDetailAdapter$VideoViewHolder_ViewBinding binding,
      ArticleDetailAdapter.VideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View p0) {
    // The holder passed at construction decides what a poster tap does; this class only relays the
    // click.
    holder.onPosterLayoutClick();
  }
}
