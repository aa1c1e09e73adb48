/*
 * Connects a video row's thumbnail, duration, rate, share and name views to VideoViewHolder fields
 * and makes the whole row layout clickable. Each lookup throws if the view is missing or has
 * another type. A click on the row goes through a debounced VideoClickListener to the holder's
 * itemClick; unbind clears the fields, detaches that listener and throws if it is called twice.
 */
package dorrono.com.activity.ui.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.widget.CustomRate;

public class HistoryAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.VideoViewHolder target;

  private View historyItemLayoutView;

  @UiThread
  public HistoryAdapter$VideoViewHolder_ViewBinding(final HistoryAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", CustomRate.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The row layout is not stored on the holder, so it is kept here for unbind to detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.historyItemLayout, "method 'itemClick'");
    historyItemLayoutView = view;
    view.setOnClickListener(new VideoClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.duration = null;
    target.rate = null;
    target.share = null;
    target.name = null;

    historyItemLayoutView.setOnClickListener(null);
    historyItemLayoutView = null;
  }
}
