/*
 * Forwards a click on a video item's play control to that item's view holder, with rapid repeat
 * clicks filtered out by the debouncing superclass.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayClickListener extends DebouncingOnClickListener {
  final ArticleDetailAdapter$VideoViewHolder_ViewBinding binding;

  final ArticleDetailAdapter.VideoViewHolder holder;

  PlayClickListener(
      ArticleDetailAdapter$VideoViewHolder_ViewBinding binding,
      ArticleDetailAdapter.VideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View p0) {
    // The holder, not the activity, handles playback, so each video row gets its own listener
    // instance.
    holder.onPlayClick();
  }
}
