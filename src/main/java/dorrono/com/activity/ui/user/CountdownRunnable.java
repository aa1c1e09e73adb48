/*
 * Each run lowers the helper's shared remaining count by one and reports the new value to any
 * listener. It then reposts the helper's tick one second later while the count stays above zero.
 */
package dorrono.com.activity.ui.user;

class CountdownRunnable implements Runnable {
  final TimerHelper helper;

  CountdownRunnable(TimerHelper helper) {
    this.helper=helper;
  }

  @Override
  public void run() {
    helper.remaining--;
    if (helper.listener != null) {
      helper.listener.onTimeChange(helper.remaining);
    }
    // With remaining at 1, the count drops to 0, the listener receives 0, and nothing is reposted.
    if (helper.remaining > 0) {
      helper.handler.postDelayed(helper.tick, 1000);
    }
  }
}
