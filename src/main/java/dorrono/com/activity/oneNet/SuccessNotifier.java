/*
 * A Runnable run on the main looper that passes the decoded response text, with a null error, to
 * the callback held by the RequestThread that fetched it, printing anything the callback throws.
 */
package dorrono.com.activity.oneNet;

class SuccessNotifier implements Runnable {

  final RequestThread thread;
  final String result;

  SuccessNotifier(RequestThread thread, String result) {
    this.thread = thread;
    this.result = result;
  }

  @Override
  public void run() {
    try {
      thread.callback.callback(null, result);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
