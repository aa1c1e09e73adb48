/*
 * Sends a tap on a comment's praise control to the holder's praise method. The debouncing base
 * class shares one enabled flag, so a quick double tap reaches doClick only once.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PraiseClickListener extends DebouncingOnClickListener {
  final BaseCommentAdapter$CommentViewHolder_ViewBinding binding;

  final BaseCommentAdapter.CommentViewHolder holder;

  PraiseClickListener(BaseCommentAdapter$CommentViewHolder_ViewBinding binding, BaseCommentAdapter.CommentViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.praise();
  }
}
