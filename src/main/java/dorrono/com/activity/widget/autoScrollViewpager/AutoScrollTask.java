/*
 * Runs on the Timer's background thread, so it only posts an AdvanceRunnable to the activity's UI
 * thread, where the pager may be changed.
 */
package dorrono.com.activity.widget.autoScrollViewpager;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {
    final MyImgScrollViewPager pager;

    AutoScrollTask(MyImgScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.activity.runOnUiThread(new AdvanceRunnable(this));
    }
}
