/*
 * Slide animation for VisibilityUtils targets: appearing views return to translationY 0, and
 * disappearing views move up by their own height, both over 100 ms.
 */
package dorrono.com.activity.videoplay;

import android.view.View;

import androidx.annotation.NonNull;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

final class SlideFromTopAnimateProvider implements VisibilityUtils.VisibilityAnimateProvider {
    @NonNull
    @Override
    public Object onAppear(@NonNull View target) {
        return target.animate()
                .setDuration(100)
                .translationY(0);
    }

    @NonNull
    @Override
    public Object onDisappear(@NonNull View target) {
        return target.animate()
                .setDuration(100)
                .translationY(-target.getHeight());
    }
}
