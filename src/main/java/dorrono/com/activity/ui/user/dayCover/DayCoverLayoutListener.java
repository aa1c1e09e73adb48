/*
 * Runs the card's entry animation after its first layout. The card starts invisible and shifted up
 * by 30% of its height, then animates to full opacity and its rest position over 500 ms, after
 * which DayCoverAnimationListener reveals the close button.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

class DayCoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final DayCoverActivity activity;

  final View view;

  DayCoverLayoutListener(DayCoverActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void onGlobalLayout() {
    view.setVisibility(View.VISIBLE);

    // The listener removes itself, so later layout passes do not restart the animation.
    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    ViewCompat.setAlpha(view, 0);
    // For a card 1000 px tall, the start offset is -300 px, so the card slides down 300 px into
    // place.
    ViewCompat.setTranslationY(view, -0.3f * view.getHeight());

    ViewCompat.animate(view)
        .alpha(1)
        .translationY(0)
        .setDuration(500)
        .setListener(new DayCoverAnimationListener(this))
        .start();
  }
}
