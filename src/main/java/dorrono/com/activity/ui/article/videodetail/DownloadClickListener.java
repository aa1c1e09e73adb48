/*
 * Sends a tap on the download layout to VideoDetailFragment.download, which passes the request to
 * the host activity. The debouncing base class lets only the first tap of a burst through.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DownloadClickListener extends DebouncingOnClickListener {
  final VideoDetailFragment_ViewBinding binding;

  final VideoDetailFragment fragment;

  DownloadClickListener(VideoDetailFragment_ViewBinding binding, VideoDetailFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.download();
  }
}
