/*
 * Turns a call to hide the given time bar, with false, into a Runnable that can be posted to run
 * later.
 */
package com.dorrono.lib.view;

class TimeBarHideRunnable implements Runnable {
    final DorroNoTimeBar timeBar;

    TimeBarHideRunnable(DorroNoTimeBar timeBar) {
        this.timeBar = timeBar;
    }

    @Override
    public void run() {
        timeBar.hide(false);
    }
}
