/*
 * Runnable that, when run, sets the tag of the view given at construction to null.
 */
package dorrono.com.activity.util;

import android.view.View;

final class ClearTagRunnable implements Runnable {
    final View view;

    ClearTagRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setTag(null);
    }
}
