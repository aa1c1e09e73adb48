/*
 * Supplies fade-in and fade-out for a view, each a 250 ms alpha animation returned as a
 * ViewPropertyAnimator.
 */
package com.dorrono.lib.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

final class FadeAnimateProvider implements VisibilityUtils.VisibilityAnimateProvider {
    @NonNull
    @Override
    public Object onAppear(@NonNull View player) {
        // Only a view that is not yet visible starts from transparent; a visible view fades in
        // from its current alpha.
        if (player.getVisibility() != View.VISIBLE) {
            ViewCompat.setAlpha(player, 0);
        }
        return player.animate()
                .setDuration(250L)
                .alpha(1);
    }

    @NonNull
    @Override
    public Object onDisappear(@NonNull View player) {
        // Only alpha is animated here; the view's visibility is not changed.
        return player.animate()
                .setDuration(250L)
                .alpha(0);
    }
}
