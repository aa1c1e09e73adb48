/*
 * Hides the given view with GONE when an animator ends. The owner reference is stored but not read
 * in this class.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class DayCoverAnimatorEndListener extends AnimatorListenerAdapter {
  final DayCoverDisplayer owner;

  final View view;

  DayCoverAnimatorEndListener(DayCoverDisplayer owner, View view) {
    this.owner=owner;
    this.view=view;
  }

  @Override
  public void onAnimationEnd(Animator a) {
    view.setVisibility(View.GONE);
  }
}
