/*
 * Forwards a click on a video item's switch control to that item's view holder, with rapid repeat
 * clicks filtered out by the debouncing superclass.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VideoControlSwitchClickListener extends DebouncingOnClickListener {
  final ArticleDetailAdapter$VideoViewHolder_ViewBinding binding;

  final ArticleDetailAdapter.VideoViewHolder holder;

  VideoControlSwitchClickListener(
      ArticleDetailAdapter$VideoViewHolder_ViewBinding binding,
      ArticleDetailAdapter.VideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View p0) {
    // A quick double tap is filtered before reaching the holder, so the switch handler is not
    // entered twice at once.
    holder.onVideoControlSwitchClick();
  }
}
