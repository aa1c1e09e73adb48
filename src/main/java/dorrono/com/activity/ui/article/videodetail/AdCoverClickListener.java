/*
 * Sends a tap on the ad cover to the holder's onCoverClick. The DebouncingOnClickListener base
 * keeps one enabled flag shared by all its listeners, so a burst of taps reaches doClick only
 * once.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AdCoverClickListener extends DebouncingOnClickListener {
  final VideoDetailContentAdapter$VideoDetailAdHolder_ViewBinding binding;

  final VideoDetailContentAdapter.VideoDetailAdHolder holder;

  AdCoverClickListener(VideoDetailContentAdapter$VideoDetailAdHolder_ViewBinding binding,
      VideoDetailContentAdapter.VideoDetailAdHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.onCoverClick();
  }
}
