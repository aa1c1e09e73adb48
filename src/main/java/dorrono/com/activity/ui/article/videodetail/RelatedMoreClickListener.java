/*
 * Sends a tap on the related section's "more" control to the holder's clickMore. The debouncing
 * base class shares one enabled flag across its listeners, so a rapid burst of taps gives one
 * call.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RelatedMoreClickListener extends DebouncingOnClickListener {
  final VideoDetailContentAdapter$RelatedVideoViewHolder_ViewBinding binding;

  final VideoDetailContentAdapter.RelatedVideoViewHolder holder;

  RelatedMoreClickListener(VideoDetailContentAdapter$RelatedVideoViewHolder_ViewBinding binding,
      VideoDetailContentAdapter.RelatedVideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.clickMore();
  }
}
