/*
 * Supplies the show and hide animations for a view that slides up out of place. Showing returns it
 * to zero translation and hiding lifts it by its own height, each over 200 ms with a strong
 * ease-out.
 */
package com.dorrono.lib.view;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

final class DecelerateSlideUpVisibilityProvider implements VisibilityUtils.VisibilityAnimateProvider {

    @NonNull
    @Override
    public Object onAppear(@NonNull View view) {
        return view.animate()
                .setDuration(200L)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(1.5f));
    }

    @NonNull
    @Override
    public Object onDisappear(@NonNull View view) {
        return view.animate()
                .setDuration(200L)
                .translationY(-view.getHeight())
                .setInterpolator(new DecelerateInterpolator(1.5f));
    }
}
