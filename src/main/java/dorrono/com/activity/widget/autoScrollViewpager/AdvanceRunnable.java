/*
 * Advances the owning pager by one page; AutoScrollTask posts it to the UI thread on every timer
 * tick.
 */
package dorrono.com.activity.widget.autoScrollViewpager;

class AdvanceRunnable implements Runnable {
    final AutoScrollTask task;

    AdvanceRunnable(AutoScrollTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.pager.setCurrentItem(task.pager.getCurrentItem() + 1);
    }
}
