/*
 * Gives an ImageView a dark translucent mask that is shown at rest and cleared while the view is
 * pressed. The setDarkenMask overloads fill in defaults and end in applyDarkenMask, which stores
 * the mask alpha and the touch animation duration as view tags and installs the touch listener.
 * animateDarkenMask animates between alpha values, and on each frame DarkenUpdateListener turns
 * the alpha into a black color through alphaToColor. The running animator is kept in the
 * item_animation tag, so the next call can cancel it and continue from its current value.
 */
package dorrono.com.activity.util;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import dorrono.com.activity.R;

public class ImageDarkenUtils {

    private static int DEFAULT_DARK_ALPHA = 0x3f;
    private static int DEFAULT_DURATION = 300;

    @Deprecated
    public static void setDarkenMask2(ImageView imageView, boolean dark) {
        setDarkenMask(imageView, dark);
    }

    public static void setDarkenMask(ImageView imageView, boolean dark, int darkAlpha) {
        setDarkenMask(imageView, dark, darkAlpha, DEFAULT_DURATION);
    }

    public static void setDarkenMask(ImageView imageView, boolean dark) {
        setDarkenMask(imageView, dark, DEFAULT_DARK_ALPHA, DEFAULT_DURATION);
    }

    public static void setDarkenMask(ImageView imageView, boolean dark, DarkenTouchListener touchListener) {
        applyDarkenMask(imageView, dark, DEFAULT_DARK_ALPHA, DEFAULT_DURATION, DEFAULT_DURATION, touchListener);
    }

    public static void setDarkenMask(ImageView imageView, boolean dark, int darkAlpha, int animDuration) {
        setDarkenMask(imageView, dark, darkAlpha, animDuration, DEFAULT_DURATION);
    }

    public static void setDarkenMask(ImageView imageView, boolean dark, int darkAlpha, int animDuration, int scrollAnimDuration) {
        applyDarkenMask(imageView, dark, darkAlpha, animDuration, scrollAnimDuration, defaultListener);
    }


    public static void applyDarkenMask(ImageView imageView, boolean dark, int darkAlpha, int animDuration, int scrollAnimDuration, DarkenTouchListener touchListener) {
        if (imageView == null) return;
        imageView.setTag(R.id.item_dark_alpha, darkAlpha);
        imageView.setTag(R.id.item_mask_duration, scrollAnimDuration);
        if (dark) {
            // A clickable view consumes the gesture in its own touch handling, so the listener,
            // whose onTouch returns false in every branch, still receives the later UP or CANCEL.
            imageView.setClickable(true);
            imageView.setOnTouchListener(touchListener);
            animateDarkenMask(imageView, true, 10);
        } else {
            imageView.setOnTouchListener(null);
            animateDarkenMask(imageView, false, 10);
        }
    }

    /**
     * 遮罩变化动效
     */
    public static void animateDarkenMask(ImageView imageView, boolean dark, int animDuration) {
        int finalAlpha = DEFAULT_DARK_ALPHA;
        if (imageView.getTag(R.id.item_dark_alpha) != null)
            finalAlpha = (int) imageView.getTag(R.id.item_dark_alpha);
        if (!dark) {
            finalAlpha = 0x00;
        }
        Object tag = imageView.getTag(R.id.item_animation);
        int initAlpha = 0x00;
        if (tag != null && tag instanceof ValueAnimator) {
            ValueAnimator previousAnimator = (ValueAnimator) tag;
            previousAnimator.cancel();
            previousAnimator.removeAllUpdateListeners();
            // Starting from the cancelled animator's current value avoids a visible jump; for
            // example, if a fade-in stopped at 0x20 and the mask is then cleared, the new
            // animation runs from 0x20 to 0x00.
            initAlpha = (int) previousAnimator.getAnimatedValue();
        }
        // There is nothing to animate when the value is already at the target, for example when
        // clearing a mask that was never shown, where both values are 0.
        if (initAlpha == finalAlpha) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(initAlpha, finalAlpha);
        animator.addUpdateListener(new DarkenUpdateListener(imageView));
        imageView.setTag(R.id.item_animation, animator);
        animator.setDuration(animDuration);
        animator.start();
    }

    private static DarkenTouchListener defaultListener = new DarkenTouchListener();

    /**
     * Shifts the alpha into the top byte of an otherwise black ARGB color, so 0x3f becomes
     * 0x3F000000; the input is expected to lie between 0 and 255.
     */
    static int alphaToColor(int alpha) {
        return (alpha << 24);
    }

    /**
     * 可以拓展的暗化遮罩触摸事件
     */
    public static class DarkenTouchListener implements View.OnTouchListener {

        @CallSuper
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!(v instanceof ImageView)) return false;
            int duration = DEFAULT_DURATION;
            if (v.getTag(R.id.item_mask_duration) != null) {
                duration = (int) v.getTag(R.id.item_mask_duration);
            }
            ImageView imageView = ((ImageView) v);
            // A press clears the mask, and a release or cancel restores it, each over the duration
            // stored by applyDarkenMask or the 300 ms default.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animateDarkenMask(imageView, false, duration);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    animateDarkenMask(imageView, true, duration);
                    break;
                default:
                    return false;
            }
            return false;
        }
    }
}
