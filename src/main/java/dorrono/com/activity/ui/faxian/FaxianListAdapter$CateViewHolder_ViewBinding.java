package dorrono.com.activity.ui.faxian;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

/**
 * Binds the horizontal RecyclerView of a category row.
 */
public class FaxianListAdapter$CateViewHolder_ViewBinding implements Unbinder {
  private FaxianListAdapter.CateViewHolder target;

  @UiThread
  public FaxianListAdapter$CateViewHolder_ViewBinding(FaxianListAdapter.CateViewHolder target, View source) {
    this.target = target;

    // Checks that the view exists and that its type is RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.faxian_list_cate_recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaxianListAdapter.CateViewHolder target = this.target;
    // A repeated unbind() throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nested list reference is dropped, so the holder no longer reaches it after unbind().
    target.recyclerView = null;
  }
}
