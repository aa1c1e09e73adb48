/*
 * Binds the series row holder's avatar image, name and intro text views by id, and clears them in
 * unbind. Clicks on this row aren't wired here; the holder sets its own item click listener when
 * it binds data.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class VideoDetailContentAdapter$VideoSeriesViewHolder_ViewBinding implements Unbinder {
  private VideoDetailContentAdapter.VideoSeriesViewHolder target;

  @UiThread
  public VideoDetailContentAdapter$VideoSeriesViewHolder_ViewBinding(
      VideoDetailContentAdapter.VideoSeriesViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is of another class.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.item_video_detail_series_author_avatar, "field 'avatar'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_series_author_name, "field 'nameView'", TextView.class);
    target.introView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_series_intro, "field 'introView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailContentAdapter.VideoSeriesViewHolder target = this.target;
    // unbind runs once; a second call sees the null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nameView = null;
    target.introView = null;
  }
}
