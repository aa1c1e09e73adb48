/*
 * Animation frame listener that turns each animated integer alpha into a translucent black color
 * and applies it to the image as a DARKEN color filter, which produces the press mask.
 */
package dorrono.com.activity.util;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.widget.ImageView;

final class DarkenUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageView imageView;

    DarkenUpdateListener(ImageView view) {
        imageView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        int color = ImageDarkenUtils.alphaToColor(alpha);
        imageView.setColorFilter(color, PorterDuff.Mode.DARKEN);
    }
}
