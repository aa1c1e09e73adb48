/*
 * Binds the views of a related-video row holder to its fields and sends clicks on the title layout
 * to the holder's clickMore. The constructor looks up each view by id in the row's view, and
 * ButterKnife's findRequiredView throws if an id is missing. unbind later nulls those fields and
 * removes the click listener, and it may run only once per binding object.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class VideoDetailContentAdapter$RelatedVideoViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what makes a second unbind throw.
   */
  private VideoDetailContentAdapter.RelatedVideoViewHolder target;

  /**
   * Kept apart from the target so unbind can still remove the listener after the target's fields
   * are cleared.
   */
  private View relatedTitleClickView;

  @UiThread
  public VideoDetailContentAdapter$RelatedVideoViewHolder_ViewBinding(
      final VideoDetailContentAdapter.RelatedVideoViewHolder target, View source) {
    this.target = target;

    View view;
    target.relatedNameView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_related_name, "field 'relatedNameView'", TextView.class);
    target.relatedMore = Utils.findRequiredView(source, R.id.item_video_detail_related_more, "field 'relatedMore'");
    view = Utils.findRequiredView(source, R.id.item_video_detail_related_layout, "field 'relatedTitleLayout' and method 'clickMore'");
    target.relatedTitleLayout = view;
    relatedTitleClickView = view;
    // The debounced listener drops rapid repeat taps before doClick, which forwards to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    target.relatedVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_detail_related_video_layout, "field 'relatedVideoLayout'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_related_video_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailContentAdapter.RelatedVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relatedNameView = null;
    target.relatedMore = null;
    target.relatedTitleLayout = null;
    target.relatedVideoLayout = null;
    target.recyclerView = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    relatedTitleClickView.setOnClickListener(null);
    relatedTitleClickView = null;
  }
}
