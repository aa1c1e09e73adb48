/*
 * Drives a float ValueAnimator between two values and passes every frame to the caller's update
 * listener, which applies the value (the search module uses it as a list height). show() runs from
 * the show value toward the hide value and hide() runs the reverse, each recording the new state
 * in a flag that toggle() reads. A new call cancels any running animation and continues from its
 * current value, scaling the duration so the speed stays constant.
 */
package dorrono.com.activity.ui.search2;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * 筛选列表的显示隐藏动画控制器
 */
public class FilterAnimationController{
    private ValueAnimator animator;
    private static final long DURATION = 700;
    private float showValue;
    private float hideValue;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Animator.AnimatorListener animatorListener;
    private float valueRange;
    private boolean shown;

    public FilterAnimationController(float show, float hide,
                                     ValueAnimator.AnimatorUpdateListener updateListener,
                                     Animator.AnimatorListener animatorListener) {
        this.showValue = show;
        this.hideValue = hide;
        this.updateListener = updateListener;
        this.animatorListener = animatorListener;

        // valueRange is the full distance used to scale durations in animate, which divides by it,
        // so equal show and hide values are rejected here.
        float range = hide - show;
        valueRange = Math.abs(range);
        if (valueRange == 0) {
            throw new IllegalArgumentException("hideValue should not be equal to showValue");
        }
    }

    public void hide() {
        hide(DURATION);
    }

    /**
     * The flag is set before animating, so isShown and toggle report the target state even while
     * the animation is still running.
     */
    public void show(long duration) {
        shown = true;
        animate(showValue, hideValue, duration);
    }

    public void show() {
        show(DURATION);
    }

    public void toggle() {
        if (shown) {
            hide();
        } else {
            show();
        }
    }

    public void hide(long duration) {
        shown = false;
        animate(hideValue, showValue, duration);
    }

    public boolean isShown() {
        return shown;
    }

    private void animate(float start, float end, long duration) {
        if (animator != null) {
            animator.cancel();
            // Starting from the cancelled animator's current value lets a reversal part-way
            // through begin where the view actually is, instead of jumping to the given start.
            start = (float) animator.getAnimatedValue();
        }
        animator = ValueAnimator.ofFloat(start, end);

        //持续时间是根据开始结束的位置决定的，这样就能保证移动速度一致
        float movedValue = Math.abs(start - end);
        // For example, with a range of 1000 and 700 ms, reversing at value 400 back to 0 moves 400
        // and gets 400 / 1000 * 700 = 280 ms; a duration of 0 finishes the animation at once.
        long animeDuration = (long) (movedValue / valueRange * duration);
        animator.setDuration(animeDuration);
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }
}
