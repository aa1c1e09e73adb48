/*
 * Fades a view in or out by animating its alpha to 1 or 0 over 200 ms, and returns the configured
 * animator.
 */
package com.dorrono.lib.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

final class FadeVisibilityProvider implements VisibilityUtils.VisibilityAnimateProvider {

    @NonNull
    @Override
    public Object onAppear(@NonNull View view) {
        // Only a view that is not currently visible starts from transparent, so an already visible
        // view fades in from its current alpha.
        if (view.getVisibility() != View.VISIBLE) {
            ViewCompat.setAlpha(view, 0F);
        }
        return view.animate()
                .setDuration(200L)
                .alpha(1F);
    }

    @NonNull
    @Override
    public Object onDisappear(@NonNull View view) {
        return view.animate()
                .setDuration(200L)
                .alpha(0F);
    }
}
