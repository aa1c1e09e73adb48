/*
 * Butter Knife binding for HotVideoCardViewHolder. The constructor looks up the three
 * small-hot-card views in source and writes them into the holder's fields, and unbind clears them
 * again. The parent constructor runs first, so the cover fields are already set.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.internal.Utils;
import dorrono.com.activity.R;

/**
 * Adds the small hot card's views on top of the cover view and cover click bound by the parent
 * binding.
 */
public class HotVideoCardViewHolder_ViewBinding extends CardViewHolder_ViewBinding {
  private HotVideoCardViewHolder target;

  @UiThread
  public HotVideoCardViewHolder_ViewBinding(HotVideoCardViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is not in the layout or the view is not a TextView.
    // The quoted field name goes into that message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_small_hot_card_title, "field 'titleView'", TextView.class);
    target.categoryAndDurationView = Utils.findRequiredViewAsType(source, R.id.faxian_list_small_hot_card_category_and_duration, "field 'categoryAndDurationView'", TextView.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.faxian_list_small_hot_card_bottom_layout, "field 'bottomLayout'");
  }

  @Override
  public void unbind() {
    HotVideoCardViewHolder target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.categoryAndDurationView = null;
    target.bottomLayout = null;

    // This class's fields are cleared before the parent's, the reverse of the binding order.
    super.unbind();
  }
}
