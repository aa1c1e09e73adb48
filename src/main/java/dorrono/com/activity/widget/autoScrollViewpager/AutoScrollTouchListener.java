/*
 * Pauses auto-scroll while a finger is on the pager and restarts the timer when the gesture ends
 * or is cancelled; returning false leaves the touch for the pager to handle as usual.
 */
package dorrono.com.activity.widget.autoScrollViewpager;

import android.view.MotionEvent;
import android.view.View;

class AutoScrollTouchListener implements View.OnTouchListener{
    final MyImgScrollViewPager pager;

    AutoScrollTouchListener(MyImgScrollViewPager pager){
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pager.startTimer();
        } else {
            pager.stopTimer();
        }
        return false;
    }
}
