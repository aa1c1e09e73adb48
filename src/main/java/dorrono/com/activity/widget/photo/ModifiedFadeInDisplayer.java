/*
 * Implements a Universal Image Loader displayer that sets the bitmap at once and then fades the
 * view in, depending on where the image came from. Before a view's first fade, animateWithParent
 * puts the view inside a new FrameLayout that shows a placeholder background, and it tags the view
 * so later loads reuse that wrapper. A CircleImageView is given its bitmap but is never wrapped or
 * animated. animateDarkenMask separately animates a black colour filter over an ImageView.
 */
package dorrono.com.activity.widget.photo;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import dorrono.com.activity.R;
import com.dorrono.libs.views.CircleImageView;

public class ModifiedFadeInDisplayer implements BitmapDisplayer {
    private final int durationMillis;

    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;

    /**
     * The single-argument form fades images from the network, the disk cache and the memory cache
     * alike.
     */
    public ModifiedFadeInDisplayer(int durationMillis) {
        this(durationMillis, true, true, true);
    }

    public ModifiedFadeInDisplayer(int durationMillis, boolean animateFromNetwork,
                           boolean animateFromDisk, boolean animateFromMemory) {
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);

        // For example, with animateFromMemory false, a memory-cache hit shows the bitmap with no
        // fade.
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
                (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE) ||
                (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            animate(imageAware.getWrappedView(), durationMillis);
        }
    }

    public static void animate(View view, int durationMillis) {
        if (view != null) {
            animateWithParent(view, durationMillis);
        }
    }

    private static void animateWithParent(View view, int durationMillis) {
        if (view instanceof CircleImageView) return;
        // The tag records that the view already sits in its wrapper, so displaying into the same
        // view again does not nest another FrameLayout.
        if (view.getTag(R.id.tag_parent) == null) {
            // wrap the view once in a FrameLayout showing the placeholder while fading in
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            FrameLayout frameLayout = new FrameLayout(view.getContext());
            frameLayout.setLayoutParams(lp);

            ViewGroup parent = ((ViewGroup) view.getParent());
            // Reinserting the wrapper at the view's old index, with the view's layout params,
            // keeps the same position and size in the parent.
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(frameLayout, index);

            frameLayout.addView(view);
            view.setTag(R.id.tag_parent, true);
            frameLayout.setBackgroundResource(R.drawable.default_image);
        }
        animateAlpha(view, durationMillis);
    }

    private static void animateAlpha(View view, int durationMillis) {
        // The view fades from fully transparent to opaque, and the decelerate interpolator puts
        // most of the change early in the duration.
        AlphaAnimation fadeImage = new AlphaAnimation(0F, 1F);
        fadeImage.setDuration(durationMillis);
        fadeImage.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fadeImage);
    }
    public static void animateDarkenMask(final ImageView view, boolean darken, int duration) {

        int maxAlpha = 255;
        int minAlpha = 0;
        int end = darken ? minAlpha : 0;
        view.getTag(R.id.item_animation);
        ValueAnimator animator = ValueAnimator.ofInt(maxAlpha, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                // Turns the animated 0 to 255 value into a black ARGB colour, for example 128
                // becomes 0x80000000.
                alpha = getMaskColor(alpha);
                // DARKEN keeps the darker of the image and the mask for each channel, so a more
                // opaque black mask darkens the image more.
                view.setColorFilter(alpha, PorterDuff.Mode.DARKEN);

            }
        });
        animator.setDuration(duration);
        animator.start();

    }

    /**
     * Shifts the value into the alpha byte and leaves the RGB bits at zero, which gives black.
     */
    private static int getMaskColor(int alpha) {
        return alpha << 24 | 0x000000;
    }
}
