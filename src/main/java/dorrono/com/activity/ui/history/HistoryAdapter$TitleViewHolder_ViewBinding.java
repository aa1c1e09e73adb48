/*
 * Puts the history_title TextView of an inflated title row into TitleViewHolder.titleView; the
 * lookup throws when the id is missing or is not a TextView. unbind clears that field and the
 * target, and a second call throws IllegalStateException.
 */
package dorrono.com.activity.ui.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class HistoryAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.TitleViewHolder target;

  @UiThread
  public HistoryAdapter$TitleViewHolder_ViewBinding(HistoryAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.history_title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
