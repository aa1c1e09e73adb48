/*
 * Fade animation for VisibilityUtils targets: appearing views fade to full opacity and
 * disappearing views fade to transparent, both over 200 ms with no start delay.
 */
package dorrono.com.activity.videoplay;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

final class FadeAnimateProvider implements VisibilityUtils.VisibilityAnimateProvider {
    @NonNull
    @Override
    public Object onAppear(@NonNull View target) {
        // Only a view that is not yet visible is reset to transparent first, so a visible view
        // that is partly faded continues from its current alpha.
        if (target.getVisibility() != View.VISIBLE) {
            ViewCompat.setAlpha(target, 0);
        }
        target.bringToFront();
        return target.animate()
                .setStartDelay(0)
                .setDuration(200)
                .alpha(1);
    }

    @NonNull
    @Override
    public Object onDisappear(@NonNull View target) {
        return target.animate()
                .setStartDelay(0)
                .setDuration(200)
                .alpha(0);
    }
}
