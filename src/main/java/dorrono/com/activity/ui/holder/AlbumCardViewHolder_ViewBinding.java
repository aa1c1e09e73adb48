/*
 * Binds AlbumCardViewHolder's four album views by id, after CardViewHolder_ViewBinding has bound
 * the cover and its click, and clears them on unbind before delegating to the parent.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class AlbumCardViewHolder_ViewBinding extends CardViewHolder_ViewBinding {
  private AlbumCardViewHolder target;

  @UiThread
  public AlbumCardViewHolder_ViewBinding(AlbumCardViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is missing from source, so the layout must contain all four
    // views.
    target.promoteView = Utils.findRequiredView(source, R.id.faxian_list_album_viewpager_item_promote, "field 'promoteView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_album_viewpager_item_title, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_album_viewpager_item_subtitle, "field 'subTitleView'", TextView.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.faxian_list_album_bottom_layout, "field 'bottomLayout'");
  }

  @Override
  public void unbind() {
    AlbumCardViewHolder target = this.target;
    // A repeated unbind throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promoteView = null;
    target.titleView = null;
    target.subTitleView = null;
    target.bottomLayout = null;

    // The parent then removes the cover click listener and clears the cover field.
    super.unbind();
  }
}
