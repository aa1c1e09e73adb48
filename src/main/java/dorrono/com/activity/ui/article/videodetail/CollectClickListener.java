/*
 * Sends a tap on the collect layout to VideoDetailFragment.collect, which passes the toggle to the
 * host activity. The debouncing base class lets only the first tap of a burst through.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CollectClickListener extends DebouncingOnClickListener {
  final VideoDetailFragment_ViewBinding binding;

  final VideoDetailFragment fragment;

  CollectClickListener(VideoDetailFragment_ViewBinding binding, VideoDetailFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.collect();
  }
}
