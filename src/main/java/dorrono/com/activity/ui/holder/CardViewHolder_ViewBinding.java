/*
 * Wires CardViewHolder's cover click. After the parent binding finds the cover ImageView, a
 * debouncing listener on the same id forwards taps to coverClick, and unbind removes that
 * listener.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class CardViewHolder_ViewBinding extends CoverViewHolder_ViewBinding {
  private CardViewHolder target;

  private View coverView;

  @UiThread
  public CardViewHolder_ViewBinding(final CardViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.video_cover_id, "method 'coverClick'");
    coverView = view;
    // Butter Knife's debouncing listener suppresses rapid repeated clicks, so a quick double tap
    // calls coverClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coverClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener is detached before the view reference is dropped, so the view no longer calls
    // into the holder.
    coverView.setOnClickListener(null);
    coverView = null;

    super.unbind();
  }
}
