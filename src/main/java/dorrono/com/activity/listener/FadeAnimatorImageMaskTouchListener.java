/*
 * Fades the held view to fully transparent while a finger is down and back to fully opaque on
 * release or cancel, then passes the event on to the ImageMaskTouchListener superclass. Each fade
 * first cancels whatever animator is stored in the view's R.id.animator_fade tag. It then starts a
 * new 350 ms alpha animation and stores that animator in the same tag, so the two fades never run
 * at once.
 */
package dorrono.com.activity.listener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import dorrono.com.activity.R;
import dorrono.com.activity.util.ImageMaskUtils;

/**
 * 点击时视图的渐隐、恢复动画
 */
public class FadeAnimatorImageMaskTouchListener extends ImageMaskUtils.ImageMaskTouchListener {

    /**
     * The view whose alpha is animated; it need not be the view that receives the touch events.
     */
    private View view;

    public FadeAnimatorImageMaskTouchListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fadeInvisible();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                fadeVisible();
                break;
            default:
                break;
        }

        // The superclass decides whether the event is consumed, so the fade does not change how
        // touches are handled.
        return super.onTouch(v, event);
    }

    /**
     * 视图渐变到完全透明
     */
    public void fadeInvisible() {
        // 立即停止其它动画
        Object previousAnimator = view.getTag(R.id.animator_fade);
        if (previousAnimator != null && previousAnimator instanceof Animator) {
            Animator anim = (Animator) previousAnimator;
            if (anim.isRunning()) {
                anim.cancel();
            }
        }

        // 创建新动画
        ObjectAnimator fadeInvisible = ObjectAnimator.ofFloat(view, "alpha", 0f);
        // Storing the animator lets the opposite fade find and cancel it mid-flight; ofFloat with
        // a single value starts from the current alpha, so a cancelled fade continues smoothly
        // from where it stopped.
        view.setTag(R.id.animator_fade, fadeInvisible);

        // 播放动画
        fadeInvisible.setDuration(350);
        fadeInvisible.start();
    }

    /**
     * 视图复原
     */
    public void fadeVisible() {
        // 立即停止其它动画
        Object previousAnimator = view.getTag(R.id.animator_fade);
        if (previousAnimator != null && previousAnimator instanceof Animator) {
            Animator anim = (Animator) previousAnimator;
            if (anim.isRunning()) {
                anim.cancel();
            }
        }

        // 创建新动画
        ObjectAnimator fadeVisible = ObjectAnimator.ofFloat(view, "alpha", 1f);
        view.setTag(R.id.animator_fade, fadeVisible);

        // 播放动画
        fadeVisible.setDuration(350);
        fadeVisible.start();

    }

}
