package dorrono.com.activity.ui.faxian;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

/**
 * Binds the title text and the "more" indicator of a section header.
 */
public class FaxianListAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private FaxianListAdapter.TitleViewHolder target;

  @UiThread
  public FaxianListAdapter$TitleViewHolder_ViewBinding(FaxianListAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.faxian_list_title_item_title, "field 'titleView'", TextView.class);
    // The "more" view only needs to exist. Any view type is accepted.
    target.moreView = Utils.findRequiredView(source, R.id.faxian_list_title_item_more, "field 'moreView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FaxianListAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A repeated unbind() throws.
    this.target = null;

    target.titleView = null;
    // Both view references are cleared, so the holder keeps none after unbind().
    target.moreView = null;
  }
}
