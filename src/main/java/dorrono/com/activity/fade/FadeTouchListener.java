/*
 * Dims a view while it is pressed and restores it on release or cancel by animating its alpha over
 * 350 ms. The running animator is kept in the view's animator_fade tag, so a new fade first
 * cancels one still in progress. Every touch still passes to the darkening listener's onTouch,
 * whose result is returned.
 */
package dorrono.com.activity.fade;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import dorrono.com.activity.R;
import dorrono.com.activity.util.ImageDarkenUtils;

public class FadeTouchListener extends ImageDarkenUtils.DarkenTouchListener {

  public FadeTouchListener(View view) {
    this.view = view;
  }

  private View view;

  public void fadeOut() {

    Object o = view.getTag(R.id.animator_fade);
    if (o != null && o instanceof Animator) {
      Animator animator = (Animator) o;
      if (animator.isRunning()) {
        animator.cancel();
      }
    }

    // With one value the animator starts from the view's current alpha, so a fade cancelled midway
    // carries on from where it stopped.
    final Animator animator = ObjectAnimator.ofFloat(view, "alpha", 0f);
    view.setTag(R.id.animator_fade, animator);
    animator.setDuration(350);
    animator.start();
  }

  public void fadeIn() {

    Object o = view.getTag(R.id.animator_fade);
    if (o != null && o instanceof Animator) {
      Animator animator = (Animator) o;
      if (animator.isRunning()) {
        animator.cancel();
      }
    }
    final Animator animator = ObjectAnimator.ofFloat(view, "alpha", 1f);
    view.setTag(R.id.animator_fade, animator);
    animator.setDuration(350);
    animator.start();
  }

  @SuppressLint("ClickableViewAccessibility") @Override
  public boolean onTouch(View v, MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        fadeOut();
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        fadeIn();
        break;
    }
    return super.onTouch(v, event);
  }
}
