/*
 * Slides a view down by its own height to hide it and back to zero translation to show it. Both
 * moves take 200 ms with the default interpolator.
 */
package com.dorrono.lib.view;

import android.view.View;

import androidx.annotation.NonNull;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

final class SlideDownVisibilityProvider implements VisibilityUtils.VisibilityAnimateProvider {

    @Override
    @NonNull
    public Object onAppear(@NonNull View view) {
        return view.animate().setDuration(200L)
                .translationY(0);
    }

    @Override
    @NonNull
    public Object onDisappear(@NonNull View view) {
        // For example, a view 80 pixels tall ends with translationY 80, just below its slot.
        return view.animate().setDuration(200L)
                .translationY(view.getHeight());
    }
}
