/*
 * Sends a tap on a related video cover to the holder's coverClick, which reports the video's post
 * id. The debouncing base class drops further taps until its re-enable step has run.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RelatedCoverClickListener extends DebouncingOnClickListener {
  final VideoDetailRelatedAdapter$RelatedVideoViewHolder_ViewBinding binding;

  final VideoDetailRelatedAdapter.RelatedVideoViewHolder holder;

  RelatedCoverClickListener(VideoDetailRelatedAdapter$RelatedVideoViewHolder_ViewBinding binding,
      VideoDetailRelatedAdapter.RelatedVideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.coverClick();
  }
}
