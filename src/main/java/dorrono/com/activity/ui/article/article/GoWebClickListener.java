/*
 * Forwards a click on the video row's go-web text to the holder's goWebClick, which calls the
 * adapter's video listener; the debouncing base drops repeat clicks arriving in quick succession.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GoWebClickListener extends DebouncingOnClickListener {
  final ArticleDetailAdapter$VideoViewHolder_ViewBinding  binding;

  final ArticleDetailAdapter.VideoViewHolder  holder;

  GoWebClickListener(ArticleDetailAdapter$VideoViewHolder_ViewBinding binding, ArticleDetailAdapter.VideoViewHolder holder) {
    this.binding=binding;
    this.holder=holder;
  }

  @Override
  public void doClick(View view) {
    holder.goWebClick();
  }
}
