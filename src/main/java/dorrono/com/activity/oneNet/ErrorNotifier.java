/*
 * A Runnable posted to the main-thread handler that reports a failed request to its callback with
 * a null result; anything the callback throws is printed, not propagated.
 */
package dorrono.com.activity.oneNet;

class ErrorNotifier implements Runnable {

  final HttpRequest2 request;
  final DoneCallback callback;
  final Exception error;

  ErrorNotifier(HttpRequest2 request, DoneCallback callback, Exception error) {
    this.request = request;
    this.callback = callback;
    this.error = error;
  }

  @Override
  public void run() {
    try {
      callback.callback(error, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
