/*
 * Animator listener that makes a view visible as soon as its show or hide animation starts. When
 * the animation ends, it applies the requested final visibility, unless the animation was
 * cancelled.
 */
package com.dorrono.lib.view;

import android.animation.Animator;
import android.view.View;

import androidx.core.view.ViewCompat;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

public final class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final View view;
    final VisibilityUtils.VisibilityAnimatorOwner state;
    final int endVisibility;
    private boolean cancelled;

    public VisibilityAnimatorListener(View view, VisibilityUtils.VisibilityAnimatorOwner state, int endVisibility) {
        this.view = view;
        this.state = state;
        this.endVisibility = endVisibility;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs on every end, including after a cancel, because Animator calls onAnimationEnd
        // after onAnimationCancel. The listener therefore always leaves the owner's running set.
        state.runningListeners.unregister(this);
        if (!cancelled) {
            view.setVisibility(endVisibility);
            if (endVisibility != View.VISIBLE) {
                // Puts alpha back to 1 after a hide, so a faded-out alpha of 0 does not stay on
                // the hidden view.
                ViewCompat.setAlpha(view, 1F);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
