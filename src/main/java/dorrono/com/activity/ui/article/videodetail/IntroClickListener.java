/*
 * Sends a tap on the intro row to the intro holder's startArticleDetail. The debouncing base class
 * turns itself off after a click and turns back on later, so taps in between are dropped.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class IntroClickListener extends DebouncingOnClickListener {
  final VideoDetailContentAdapter$VideoIntroViewHolder_ViewBinding binding;

  final VideoDetailContentAdapter.VideoIntroViewHolder holder;

  IntroClickListener(VideoDetailContentAdapter$VideoIntroViewHolder_ViewBinding binding,
      VideoDetailContentAdapter.VideoIntroViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.startArticleDetail();
  }
}
