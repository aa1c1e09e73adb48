/*
 * Binds FaxianDeepVViewHolder's title, subtitle and title layout by id, after
 * CardViewHolder_ViewBinding binds the cover and its click, and nulls them on unbind before
 * delegating to the parent.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class FaxianDeepVViewHolder_ViewBinding extends CardViewHolder_ViewBinding {
  private FaxianDeepVViewHolder target;

  @UiThread
  public FaxianDeepVViewHolder_ViewBinding(FaxianDeepVViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_deepv_item_title, "field 'titleView'", TextView.class);
    // The escaped quotes are the same characters as the plain quotes in the other messages.
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_deepv_item_sub_title, "field \'subTitleView\'", TextView.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.faxian_list_deepv_item_layout, "field 'titleLayout'");
  }

  @Override
  public void unbind() {
    FaxianDeepVViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind is caught by the null check
    // above.
    this.target = null;

    target.titleView = null;
    target.subTitleView = null;
    target.titleLayout = null;

    super.unbind();
  }
}
