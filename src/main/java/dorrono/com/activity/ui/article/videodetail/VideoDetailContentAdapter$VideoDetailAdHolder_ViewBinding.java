/*
 * Binds the ad holder's cover image and routes debounced clicks on it to onCoverClick, then undoes
 * both in unbind, which may be called only once.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class VideoDetailContentAdapter$VideoDetailAdHolder_ViewBinding implements Unbinder {
  private VideoDetailContentAdapter.VideoDetailAdHolder target;

  private View coverClickView;

  @UiThread
  public VideoDetailContentAdapter$VideoDetailAdHolder_ViewBinding(
      final VideoDetailContentAdapter.VideoDetailAdHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_video_detail_ad_cover, "field 'coverView' and method 'onCoverClick'");
    // Searching inside the cover view for its own id finds that same view, because a view's lookup
    // checks its own id first; this call adds the ImageView type check.
    target.coverView = Utils.findRequiredViewAsType(view, R.id.item_video_detail_ad_cover, "field 'coverView'", ImageView.class);
    coverClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoverClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailContentAdapter.VideoDetailAdHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;

    // Clearing the listener here drops its captured reference to the holder.
    coverClickView.setOnClickListener(null);
    coverClickView = null;
  }
}
