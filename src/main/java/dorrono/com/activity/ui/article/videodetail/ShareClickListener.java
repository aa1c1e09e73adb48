/*
 * Sends a tap on the share layout to VideoDetailFragment.share, which passes it to the host
 * activity. The debouncing base class lets only the first tap of a burst through.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareClickListener extends DebouncingOnClickListener {
  final VideoDetailFragment_ViewBinding binding;

  final VideoDetailFragment fragment;

  ShareClickListener(VideoDetailFragment_ViewBinding binding, VideoDetailFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.share();
  }
}
