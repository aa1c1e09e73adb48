/*
 * Binds and clears the single cover ImageView for CoverViewHolder. Every subclass binding in this
 * package calls this constructor first and this unbind last.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class CoverViewHolder_ViewBinding implements Unbinder {
  private CoverViewHolder target;

  @UiThread
  public CoverViewHolder_ViewBinding(CoverViewHolder target, View source) {
    this.target = target;

    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.video_cover_id, "field 'coverImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImageView = null;
  }
}
