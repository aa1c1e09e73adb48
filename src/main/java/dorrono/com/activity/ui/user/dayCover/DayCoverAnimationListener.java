/*
 * Reacts to the end of the card's entry animation by showing the close button and fading it in
 * over 300 ms. Start and cancel do nothing, so a cancelled animation never reveals the button.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

class DayCoverAnimationListener implements ViewPropertyAnimatorListener {
  final DayCoverLayoutListener holder;

  DayCoverAnimationListener(DayCoverLayoutListener listener) {
    this.holder = listener;
  }

  @Override
  public void onAnimationStart(View p1) {
  }

  @Override
  public void onAnimationEnd(View p1) {
    // The field becomes null after unbind, so an animation that ends after the views are cleared
    // returns without touching them.
    if (holder.activity.dayCoverClose == null) {
      return;
    }
    
    holder.activity.dayCoverClose.setVisibility(View.VISIBLE);
    
    VisibilityUtils.fadeIn(holder.activity.dayCoverClose, 300);
  }

  @Override
  public void onAnimationCancel(View p1) {
  }
}
