/*
 * Binds the intro row holder's title, category and intro text views plus the start-article view,
 * and sends debounced clicks on that view to the holder's startArticleDetail. unbind nulls the
 * four fields, removes the click listener, and throws if the binding was already cleared.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class VideoDetailContentAdapter$VideoIntroViewHolder_ViewBinding implements Unbinder {
  private VideoDetailContentAdapter.VideoIntroViewHolder target;

  /**
   * Holds the clicked view apart from the target so the listener can still be removed after target
   * is nulled.
   */
  private View startArticleDetailClickView;

  @UiThread
  public VideoDetailContentAdapter$VideoIntroViewHolder_ViewBinding(
      final VideoDetailContentAdapter.VideoIntroViewHolder target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_intro_title, "field 'titleView'", TextView.class);
    target.cateView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_intro_cate, "field 'cateView'", TextView.class);
    target.introView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_intro_intro, "field 'introView'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.item_video_detail_intro_start_article_detail, "field 'startArticleDetailView' and method 'startArticleDetail'");
    target.startArticleDetailView = view;
    startArticleDetailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startArticleDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailContentAdapter.VideoIntroViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.cateView = null;
    target.introView = null;
    target.startArticleDetailView = null;

    // Without this the view would keep the anonymous listener, and through it the holder.
    startArticleDetailClickView.setOnClickListener(null);
    startArticleDetailClickView = null;
  }
}
