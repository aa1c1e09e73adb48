/*
 * Checks on a background thread that a proxy on the local loopback address answers at the given
 * port. It sends a GET to the /ajax2/ping path and reads the whole body. The check passes only if
 * the status is 200 and the body equals expectedResult. Every outcome, including timeouts and
 * other throwables, ends in a single call to the request's callback, if one is set.
 */
package vip.proxy.android.sdk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

class ProxyCheckThread extends Thread {
    final HttpRequest request;
    final String expectedResult;
    final int port;
    final int connectTimeout;
    final int readTimeout;

    /**
     * The timeouts are in milliseconds, as HttpURLConnection expects; they are passed straight to
     * setConnectTimeout and setReadTimeout.
     */
    ProxyCheckThread(HttpRequest request, int port, int connectTimeout, int readTimeout, String expectedResult) {
        this.request = request;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.expectedResult = expectedResult;
    }

    @Override
    public void run() {
        final String pingPath = String.format("http://127.0.0.1:%d/ajax2/ping", port);
        Log.d("p2p", String.format("checkProxyAsync: enter! url=%s, tmo=(%d, %d)", pingPath, connectTimeout, readTimeout));
        boolean result = false;
        BufferedReader reader = null;
        try {
            URL url = new URL(pingPath);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.setConnectTimeout(connectTimeout);
            httpConn.setReadTimeout(readTimeout);
            httpConn.connect();
            int statusCode = httpConn.getResponseCode();
            Log.d("p2p", String.format("checkProxyAsync: connect ok! statusCode=%d", statusCode));
            if (HttpURLConnection.HTTP_OK == statusCode) {
                InputStream in = httpConn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String value = "";
                String line;
                // readLine strips line terminators, so a body of "ok" plus a newline compares as
                // "ok", and a multi-line body is joined with no separators.
                while (null != (line = reader.readLine())) {
                    value += line;
                }

                // Calling equals on expectedResult means a null expected value throws here; the
                // Throwable catch then leaves result false.
                if (expectedResult.equals(value)) {
                    result = true;
                    Log.d("p2p", String.format("checkProxyAsync: PASS: http data ok! "));
                } else {
                    Log.e("p2p", String.format("checkProxyAsync: NO-PASS: result failed. result=%s, expection=%s", value, expectedResult));
                }
            } else {
                Log.e("p2p", String.format("checkProxyAsync: NO-PASS: HTTP failed. Check Proxy! statusCode=%d", statusCode));
            }
        } catch (SocketTimeoutException ex) {
            // This clause comes before the IOException clause because SocketTimeoutException is
            // its subclass; in the other order, this clause could never be reached.
            Log.e("p2p", String.format("checkProxyAsync: NO-PASS: socket timeout. Check Proxy! message=%s", ex.getMessage()));
        } catch (IOException ex) {
            Log.e("p2p", String.format("checkProxyAsync: NO-PASS: IOException found! message=%s", ex.getMessage()));
        } catch (Throwable ex) {
            // Catches runtime errors as well, so the callback below still runs and reports false.
            Log.e("p2p", String.format("checkProxyAsync: NO-PASS: Throwable found! message=%s", ex.getMessage()), ex);
        } finally {
            // The reader exists only after a 200 reply, so other paths have nothing to close here.
            if (null != reader) {
                try {
                    reader.close();
                    Log.d("p2p", String.format("checkProxyAsync: close socket ok"));
                } catch (IOException ex) {
                    Log.e("p2p", String.format("checkProxyAsync: Error in close input-stream: message=%s", ex.getMessage()));
                }
            }
        }
        Log.d("p2p", String.format("checkProxyAsync: ok=%b.", result));
        // Runs after the finally block on this worker thread, not on the thread that started the
        // check.
        if (null != request.callback) {
            request.callback.onCheckResult(result);
        }
    }
}
