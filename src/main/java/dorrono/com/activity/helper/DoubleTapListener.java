/*
 * Smoothly scrolls a helper's list back to the top on a double tap.
 */
package dorrono.com.activity.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import dorrono.com.activity.util.Logger2;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final AbsLoadMoreRecyclerViewHelper helper;

    DoubleTapListener(AbsLoadMoreRecyclerViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger2.log(AbsLoadMoreRecyclerViewHelper.TAG, "onDoubleTap");

        helper.refreshLayout.getLoadMoreRecylerView().smoothScrollToPosition(0);
        // SimpleOnGestureListener's onDoubleTap reports the tap as not handled, and that result is
        // passed on.
        return super.onDoubleTap(e);
    }
}
