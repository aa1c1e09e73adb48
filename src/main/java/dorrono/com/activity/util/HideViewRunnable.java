/*
 * Runnable that, when run, sets the view's alpha to the value given at construction, hides the
 * view with GONE so it no longer takes layout space, and clears its tag.
 */
package dorrono.com.activity.util;

import android.view.View;

import androidx.core.view.ViewCompat;

final class HideViewRunnable implements Runnable {
    final View view;
    final float alpha;

    HideViewRunnable(View view, float alpha) {
        this.view = view;
        this.alpha=alpha;
    }

    @Override
    public void run() {
        ViewCompat.setAlpha(view, alpha);
        view.setVisibility(View.GONE);
        view.setTag(null);
    }
}
