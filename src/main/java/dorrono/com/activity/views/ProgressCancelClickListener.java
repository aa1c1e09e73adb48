/*
 * Lets a tap end the CircleProgressView countdown early. It cancels the timer so ticks stop,
 * clears the click listener so a second tap does nothing, then calls finishListener just as
 * CircleProgressHandler does.
 */
package dorrono.com.activity.views;

import android.view.View;

class ProgressCancelClickListener implements View.OnClickListener {
    final CircleProgressView progressView;

    ProgressCancelClickListener(CircleProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onClick(View v) {
        progressView.timer.cancel();
        progressView.setOnClickListener(null);
        if (progressView.finishListener != null) {
            progressView.finishListener.onFinish();
        }
    }
}
