/*
 * Runs one HTTP GET on its own thread and reports to the listeners of the HttpRequest that started
 * it. On status 200 the done listener gets the response twice, first as a reader and then as a
 * stream. Other statuses, bad URLs and I/O errors go to the fail listener, and only the non-200
 * case passes the status code. Listeners run on this background thread.
 */
package vip.proxy.android.sdk.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpGetThread extends Thread {
    final String url;
    final HttpRequest request;

    HttpGetThread(HttpRequest request, String url) {
        this.request = request;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            URL imgURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgURL
                    .openConnection();
            // getResponseCode sends the request and reads the status. Only exactly 200 counts as
            // success, so other 2xx codes go to the fail listener.
            if (200 == conn.getResponseCode()) {
                InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                if (request.doneListener != null) {
                    // Both overloads are called in turn, reader first and then stream, and both
                    // read from this one connection's response.
                    request.doneListener.onRequestDone(reader);
                    request.doneListener.onRequestDone(conn.getInputStream());
                }
                reader.close();
                conn.getInputStream().close();
            } else {
                if (request.failListener != null) request.failListener.onRequestFail(conn.getResponseCode());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL gets the no-argument failure call, the same as an I/O error.
            if (request.failListener != null) request.failListener.onRequestFail();
        } catch (IOException e) {
            e.printStackTrace();
            if (request.failListener != null) request.failListener.onRequestFail();
        }
    }
}
