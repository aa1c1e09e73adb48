/*
 * Debounced click handler for a history row's layout; it calls the holder's itemClick, which
 * passes the holder and its bound HistoryDetail to the video click listener, if one is set.
 */
package dorrono.com.activity.ui.history;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VideoClickListener extends DebouncingOnClickListener {
  final HistoryAdapter$VideoViewHolder_ViewBinding binding;

  final HistoryAdapter.VideoViewHolder holder;

  VideoClickListener(HistoryAdapter$VideoViewHolder_ViewBinding binding,
      HistoryAdapter.VideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View p0) {
    holder.itemClick();
  }
}
