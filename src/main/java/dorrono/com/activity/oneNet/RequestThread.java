/*
 * Runs a prepared OkHttp call synchronously on its own thread and decodes the body with the
 * charset from Content-Type. It posts the decoded text to the main-thread handler as a
 * SuccessNotifier. A non-2xx response becomes an exception carrying the status message, so it
 * reaches postCallback the same way a network error does.
 */
package dorrono.com.activity.oneNet;

import okhttp3.Headers;
import okhttp3.Response;

class RequestThread extends Thread {

  final HttpRequest2 request;
  final DoneCallback callback;

  RequestThread(HttpRequest2 request, DoneCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override public void run() {
    try {
      Response response = request.call.execute();
      if (response.isSuccessful()) {
        Headers headers = response.headers();
        String charset = request.parseCharset(headers, HttpRequest2.DEFAULT_CHARSET);
        String result = new String(response.body().bytes(), charset);
        // With a null callback, the thread returns only after the body has been read.
        if (callback == null) {
          return;
        }
        request.handler.post(new SuccessNotifier(this, result));
      } else {
        throw new Exception(response.message());
      }
    } catch (Exception e) {
      e.printStackTrace();
      request.postCallback(callback, e);
    }
  }
}
