/*
 * A timer tick that adds sweepStep to the view's sweepAngle. While the angle stays at or under 360
 * it requests a redraw through postInvalidate, which can be called off the UI thread.
 */
package dorrono.com.activity.views;

import android.os.Handler;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final CircleProgressView progressView;
    final Handler handler;

    ProgressTimerTask(CircleProgressView progressView, Handler handler) {
        this.progressView = progressView;
        this.handler = handler;
    }

    @Override
    public void run() {
        progressView.sweepAngle += progressView.sweepStep;
        // The test is strictly greater than 360. With a step of 10 starting at 0, tick 36 reaches
        // exactly 360 and still redraws, and tick 37 sends the finish message and cancels the
        // timer.
        if (progressView.sweepAngle > 360) {
            handler.sendEmptyMessage(0);
            progressView.timer.cancel();
        } else {
            progressView.postInvalidate();
        }
    }
}
