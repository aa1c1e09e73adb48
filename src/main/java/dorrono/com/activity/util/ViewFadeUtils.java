/*
 * Fades a view in or out with the property animator. The duration is scaled by how far the view's
 * alpha still has to travel, so an interrupted fade continues at the same speed. Both methods
 * cancel any animator stored under the item_animation tag and store the new one there, so a
 * fade-out can take over a running fade-in and a fade-in can take over a fade-out. Both must run
 * on the main thread.
 */
package dorrono.com.activity.util;

import android.view.View;

import androidx.annotation.MainThread;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import dorrono.com.activity.R;

public class ViewFadeUtils {

    private ViewFadeUtils() {
    }

    @MainThread
    public static void fadeIn(View animTargetView, long animDuration) {
        if (animTargetView.getVisibility() != View.VISIBLE) {
            ViewCompat.setAlpha(animTargetView, 0f);
            animTargetView.setVisibility(View.VISIBLE);
        }
        // The remaining time scales with the missing opacity: 300 ms at alpha 0.4 gives 180 ms,
        // and a fully opaque view gives 0.
        long remainTime = (long) (animDuration * (1f - ViewCompat.getAlpha(animTargetView)));
        Object tag = animTargetView.getTag(R.id.item_animation);
        if (!(tag == null || !(tag instanceof ViewPropertyAnimatorCompat))) {
            ViewPropertyAnimatorCompat animation = (ViewPropertyAnimatorCompat) tag;
            animation.cancel();
            animTargetView.setTag(R.id.item_animation, null);
        }
        if (remainTime == 0) {
            ViewCompat.setAlpha(animTargetView, 1f);
        } else {
            ViewPropertyAnimatorCompat newAnim = ViewCompat.animate(animTargetView)
                    .alpha(1f)
                    .setDuration(remainTime)
                    .withEndAction(new ClearTagRunnable(animTargetView));
            animTargetView.setTag(R.id.item_animation, newAnim);
            newAnim.start();
        }
    }

    @MainThread
    public static void fadeOut(View animTargetView, long animDuration) {
        float initAlpha = ViewCompat.getAlpha(animTargetView);
        // The remaining time scales with the current alpha: 300 ms at alpha 0.5 gives 150 ms, and
        // an already transparent view gives 0 and is hidden at once.
        long remainTime = (long) (animDuration * (initAlpha - 0f));
        Object tag = animTargetView.getTag(R.id.item_animation);
        if (!(tag == null || !(tag instanceof ViewPropertyAnimatorCompat))) {
            ViewPropertyAnimatorCompat animation = (ViewPropertyAnimatorCompat) tag;
            animation.cancel();
            animTargetView.setTag(R.id.item_animation, null);
        }
        boolean isViewVisible = animTargetView.getVisibility() == View.VISIBLE;
        if (remainTime == 0) {
            ViewCompat.setAlpha(animTargetView, initAlpha);
            animTargetView.setVisibility(View.GONE);
        } else if (!isViewVisible) {
            ViewCompat.setAlpha(animTargetView, initAlpha);
        } else {
            ViewPropertyAnimatorCompat newAnim = ViewCompat.animate(animTargetView)
                    .alpha(0f)
                    .setDuration(remainTime)
                    .withEndAction(new HideViewRunnable(animTargetView, initAlpha));
            animTargetView.setTag(R.id.item_animation, newAnim);
            newAnim.start();
        }
    }
}
