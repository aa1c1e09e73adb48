/*
 * Gives an ImageView press feedback by animating a black colour filter whose alpha moves between 0
 * and a configured dark value. Settings live on the view as tags: dark alpha, touch animation
 * length and the running animator. Every public overload ends in the six-argument
 * enableDarkenImageMask, which stores the tags and attaches or removes the touch listener.
 * animateDarkenMask is the one animation path, used both when enabling or disabling and from
 * ImageMaskTouchListener.
 */
package dorrono.com.activity.util;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import androidx.annotation.CallSuper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import dorrono.com.activity.R;

public class ImageMaskUtils {

    /**
     * Dark alpha used when the view has no item_dark_alpha tag; 0x3f is 63 of 255.
     */
    private static int DEFAULT_DARK_ALPHA = 0x3f;    // 25%的alpha
    private static int DEFAULT_DURATION = 300; // 300 毫秒

    /**
     * One shared instance serves every view enabled without its own listener; it keeps no state
     * and reads its settings from the touched view's tags.
     */
    private static ImageMaskTouchListener defaultListener = new ImageMaskTouchListener();

    @Deprecated
    public static void enableDefaultDarkenImageMask(ImageView view, boolean enable) {
        enableDarkenImageMask(view, enable);
    }

    /**
     * 启用遮罩变暗的效果
     * @param view target view
     * @param enable 是否启用true/false
     */
    public static void enableDarkenImageMask(ImageView view, boolean enable) {
        enableDarkenImageMask(view, enable, DEFAULT_DARK_ALPHA, DEFAULT_DURATION);
    }

    /**
     * 启用遮罩变暗的效果
     * @param view target view
     * @param enable 是否启用
     * @param listener 自定义的OnTouchListener, 如果不设置则会采用默认的OnTouchListener
     */
    public static void enableDarkenImageMask(ImageView view, boolean enable, ImageMaskTouchListener listener) {
        enableDarkenImageMask(view, enable, DEFAULT_DARK_ALPHA, DEFAULT_DURATION, DEFAULT_DURATION, listener);
    }

    /**
     * 更具传入的alpha值启用遮罩变暗的效果
     * @param view target view
     * @param enable 是否启用
     * @param darkenAlpha 设置变暗的alpha值
     */
    public static void enableDarkenImageMask(ImageView view, boolean enable, int darkenAlpha) {
        enableDarkenImageMask(view, enable, darkenAlpha, DEFAULT_DURATION);
    }

    /**
     * 根据传入的alpha值启用遮罩变暗的效果
     * @param view target view
     * @param enable 是否启用
     * @param darkenAlpha　变暗的alpha值
     * @param duration 遮罩效果的时长
     */
    public static void enableDarkenImageMask(ImageView view, boolean enable, int darkenAlpha, int duration) {
        enableDarkenImageMask(view, enable, darkenAlpha, duration, DEFAULT_DURATION);
    }

    /**
     * 根据传入的alpha值启用遮罩变暗的效果
     * @param view target view
     * @param enable 是否启用
     * @param darkenAlpha　变暗的alpha值
     * @param duration 遮罩效果的时长
     * @param mask_duration 触摸时遮罩动画的时长
     */
    public static void enableDarkenImageMask(ImageView view, boolean enable, int darkenAlpha, int duration, int mask_duration) {
        enableDarkenImageMask(view, enable, darkenAlpha, duration, mask_duration, defaultListener);
    }

    /**
     * 根据传入的alpha值以及自定义的OnTouchListener启用遮罩变暗的效果
     * @param view target view
     * @param enable 是否启用
     * @param darkenAlpha　变暗的alpha值
     * @param duration　遮罩效果的时长
     * @param mask_duration　触摸时遮罩动画的时长
     * @param listener 自定义的OnTouchListener, 如果不设置则会采用默认的OnTouchListener
     */
    public static void enableDarkenImageMask(ImageView view, boolean enable, int darkenAlpha, int duration, int mask_duration, ImageMaskTouchListener listener) {
        if (view != null) {
            // The tags are written even when disabling, so later animateDarkenMask calls on this
            // view still find the chosen alpha and touch duration.
            view.setTag(R.id.item_dark_alpha, darkenAlpha);
            view.setTag(R.id.item_mask_duration, mask_duration);
            if (enable) {
                view.setClickable(true);
                view.setOnTouchListener(listener);
                // Enabling moves to the dark state over 10 ms, so the image shows darkened at once
                // and a press lightens it.
                animateDarkenMask(view, true, 10);
            } else {
                view.setOnTouchListener(null);
                // If no animator was ever attached, both start and target are 0, so
                // animateDarkenMask returns early without touching the colour filter.
                animateDarkenMask(view, false, 10);
            }

        }
    }

    public static void animateDarkenMask(final ImageView view, boolean animateToDark, int duration) {
        int darkAlpha = view.getTag(R.id.item_dark_alpha) != null ? (int) view.getTag(R.id.item_dark_alpha) : DEFAULT_DARK_ALPHA;
        // 以当前alpha为基础，开始动画，可以解决连续触发事件ImageView显示不透明的bug。
        int fromAlpha = 0, toAlpha = animateToDark ? darkAlpha : 0;
        Object object = view.getTag(R.id.item_animation);
        if (object != null && object instanceof ValueAnimator) {
            ValueAnimator animator = (ValueAnimator) object;
            // Cancelling first and then reading the value lets the new animation continue from
            // where the old one stopped. For example, a press at alpha 40 on the way to 63
            // reverses from 40 rather than jumping. Removing the old listeners keeps it from
            // writing the filter again.
            animator.cancel();
            animator.removeAllUpdateListeners();
            fromAlpha = (int) animator.getAnimatedValue();
        }

        // Nothing to animate when already at the target, such as enabling a view that is already
        // dark.
        if (fromAlpha == toAlpha) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(fromAlpha, toAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int maskColor = getMaskColor((Integer) animation.getAnimatedValue());
                view.setColorFilter(maskColor, PorterDuff.Mode.DARKEN);
            }
        });

        // Stored on the view so the next call can cancel it and pick up its current value.
        view.setTag(R.id.item_animation, animator);
        animator.setDuration(duration);
        animator.start();
    }

    private static int getMaskColor(int alpha) {
        // Puts the alpha in the top byte with zero RGB, giving black at that alpha: 0x3f becomes
        // 0x3f000000, and 0 is fully transparent.
        return alpha << 24;
    }

    public static class ImageMaskTouchListener implements View.OnTouchListener {
        @CallSuper
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (v instanceof ImageView) {
                int duration = v.getTag(R.id.item_mask_duration) != null ? (int) v.getTag(R.id.item_mask_duration) : DEFAULT_DURATION;
                ImageView imageView = (ImageView) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release or cancel fades back to the dark state.
                        animateDarkenMask(imageView, true, duration);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A press fades the darkening out towards alpha 0.
                        animateDarkenMask(imageView, false, duration);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            }

            // The event is left unconsumed, so the view's own click handling still runs.
            return false;
        }
    }
}
