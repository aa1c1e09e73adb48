/*
 * Feeds every touch on the view into the helper's gesture detector.
 */
package dorrono.com.activity.helper;

import android.view.MotionEvent;
import android.view.View;

class RecyclerTouchListener implements View.OnTouchListener {
    final AbsLoadMoreRecyclerViewHelper helper;

    RecyclerTouchListener(AbsLoadMoreRecyclerViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        helper.gestureDetector.onTouchEvent(event);
        // Returning true marks each event as consumed by this listener.
        return true;
    }
}
