/*
 * Forwards a click on a video item's back control to that item's view holder, with rapid repeat
 * clicks filtered out by the debouncing superclass.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VideoControlBackClickListener extends DebouncingOnClickListener {
  final ArticleDetailAdapter$VideoViewHolder_ViewBinding binding;

  final ArticleDetailAdapter.VideoViewHolder holder;

  VideoControlBackClickListener(
      ArticleDetailAdapter$VideoViewHolder_ViewBinding binding,
      ArticleDetailAdapter.VideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View p0) {
    // Each video row's binding creates its own instance, so the click reaches the holder of the
    // row that was tapped.
    holder.onVideoControlBackClick();
  }
}
