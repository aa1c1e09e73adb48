/*
 * Binds FaxianBannerViewHolder's title and ad-tag views by id, after CardViewHolder_ViewBinding
 * binds the cover and its click, and clears them on unbind before delegating upward.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class FaxianBannerViewHolder_ViewBinding extends CardViewHolder_ViewBinding {
  private FaxianBannerViewHolder target;

  @UiThread
  public FaxianBannerViewHolder_ViewBinding(FaxianBannerViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_banner_item_title, "field 'titleView'", TextView.class);
    // The ad tag is bound as a plain View because bindData only toggles its visibility.
    target.adTagView = Utils.findRequiredView(source, R.id.faxian_list_banner_item_ad_tag, "field 'adTagView'");
  }

  @Override
  public void unbind() {
    FaxianBannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    target.titleView = null;
    target.adTagView = null;

    super.unbind();
  }
}
