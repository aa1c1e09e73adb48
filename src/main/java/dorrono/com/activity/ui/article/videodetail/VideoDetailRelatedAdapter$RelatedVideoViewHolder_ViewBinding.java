/*
 * Binds a related video card holder on top of the cover binding. The superclass constructor runs
 * first. Then this class sets the title, category-and-duration and bottom layout fields, and sends
 * cover taps to coverClick. unbind clears its own fields and listener, then calls the superclass
 * unbind.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.holder.CoverViewHolder_ViewBinding;

public class VideoDetailRelatedAdapter$RelatedVideoViewHolder_ViewBinding extends CoverViewHolder_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private VideoDetailRelatedAdapter.RelatedVideoViewHolder target;

  private View viewVideoCover;

  @UiThread
  public VideoDetailRelatedAdapter$RelatedVideoViewHolder_ViewBinding(final VideoDetailRelatedAdapter.RelatedVideoViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_small_hot_card_title, "field 'titleView'", TextView.class);
    target.categoryAndDurationView = Utils.findRequiredViewAsType(source, R.id.faxian_list_small_hot_card_category_and_duration, "field 'categoryAndDurationView'", TextView.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.faxian_list_small_hot_card_bottom_layout, "field 'bottomLayout'");
    // The cover view is kept so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.video_cover_id, "method 'coverClick'");
    viewVideoCover = view;
    view.setOnClickListener(new RelatedCoverClickListener(this, target));
  }

  @Override
  public void unbind() {
    VideoDetailRelatedAdapter.RelatedVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.categoryAndDurationView = null;
    target.bottomLayout = null;

    viewVideoCover.setOnClickListener(null);
    viewVideoCover = null;

    // Own fields are cleared first, then the superclass fields. A repeat call throws before
    // reaching super.
    super.unbind();
  }
}
