/*
 * Binds the title, category-and-duration text and bottom layout views of a horizontal category
 * card holder, on top of whatever the parent card binding sets. Unbinding nulls these three fields
 * before handing off to the parent unbind, and a second unbind throws IllegalStateException
 * because target is already null.
 */
package dorrono.com.activity.ui.faxian;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.holder.CardViewHolder_ViewBinding;

public class FaxianHorizontalCateAdapter$CateRecyclerViewHolder_ViewBinding extends CardViewHolder_ViewBinding {
  private FaxianHorizontalCateAdapter.CateRecyclerViewHolder target;

  @UiThread
  public FaxianHorizontalCateAdapter$CateRecyclerViewHolder_ViewBinding(
      FaxianHorizontalCateAdapter.CateRecyclerViewHolder target, View source) {
    // Runs the parent binding on the same target and root view before this class fills its own
    // fields.
    super(target, source);

    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_small_hot_card_title, "field 'titleView'", TextView.class);
    target.categoryAndDurationView = Utils.findRequiredViewAsType(source, R.id.faxian_list_small_hot_card_category_and_duration, "field 'categoryAndDurationView'", TextView.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.faxian_list_small_hot_card_bottom_layout, "field 'bottomLayout'");
  }

  @Override
  public void unbind() {
    FaxianHorizontalCateAdapter.CateRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.categoryAndDurationView = null;
    target.bottomLayout = null;

    // The parent's unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
