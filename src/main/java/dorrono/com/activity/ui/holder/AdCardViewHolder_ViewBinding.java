/*
 * Butter Knife view binding for AdCardViewHolder. The constructor first lets
 * CardViewHolder_ViewBinding bind the cover and its click, then looks up each of the eight ad
 * views by id and stores it in the holder's package-private fields. unbind nulls those fields
 * before handing off to the parent.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class AdCardViewHolder_ViewBinding extends CardViewHolder_ViewBinding {
  /**
   * Set for the life of the binding; unbind sets it back to null, which marks the binding as
   * cleared.
   */
  private AdCardViewHolder target;

  @UiThread
  public AdCardViewHolder_ViewBinding(AdCardViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is absent from source and names the field in the message;
    // the AsType calls also check that the view is a TextView.
    target.videoAndWebViewLayout = Utils.findRequiredView(source, R.id.item_faxianlist_ad_video_and_webview, "field 'videoAndWebViewLayout'");
    target.albumViewLayout = Utils.findRequiredView(source, R.id.item_faxianlist_ad_album, "field 'albumViewLayout'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_normal_title, "field 'titleView'", TextView.class);
    target.categoryAndDurationView = Utils.findRequiredViewAsType(source, R.id.faxian_list_normal_category_and_duration, "field 'categoryAndDurationView'", TextView.class);
    target.bottomView = Utils.findRequiredView(source, R.id.faxian_list_normal_bottom_layout, "field 'bottomView'");
    target.albumTitleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_album_viewpager_item_title, "field 'albumTitleView'", TextView.class);
    target.albumSubTitleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_album_viewpager_item_subtitle, "field 'albumSubTitleView'", TextView.class);
    target.albumBottomLayout = Utils.findRequiredView(source, R.id.faxian_list_album_bottom_layout, "field 'albumBottomLayout'");
  }

  @Override
  public void unbind() {
    AdCardViewHolder target = this.target;
    // Calling unbind a second time fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoAndWebViewLayout = null;
    target.albumViewLayout = null;
    target.titleView = null;
    target.categoryAndDurationView = null;
    target.bottomView = null;
    target.albumTitleView = null;
    target.albumSubTitleView = null;
    target.albumBottomLayout = null;

    // Subclass fields are cleared first; the parent chain then removes the cover click and the
    // cover field.
    super.unbind();
  }
}
