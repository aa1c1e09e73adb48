/*
 * Handles the message that ProgressTimerTask sends after a full sweep, on the handler's own
 * thread. It reacts to any message: it clears the view's click listener so cancel taps stop, then
 * calls finishListener if one is set.
 */
package dorrono.com.activity.views;

import android.os.Handler;
import android.os.Message;

class CircleProgressHandler extends Handler {
    final CircleProgressView progressView;

    CircleProgressHandler(CircleProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void handleMessage(Message msg) {
        progressView.setOnClickListener(null);
        if (progressView.finishListener != null) {
            progressView.finishListener.onFinish();
        }
    }
}
