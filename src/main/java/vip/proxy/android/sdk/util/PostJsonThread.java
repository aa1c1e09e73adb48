/*
 * Posts a JSON string over HTTP on its own thread and reports the outcome through the listeners of
 * the HttpRequest it was given. The body is sent as UTF-8 with a matching Content-length. A 200
 * reply hands the response to doneListener, another status passes that code to failListener, and
 * any exception calls failListener with no argument.
 */
package vip.proxy.android.sdk.util;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PostJsonThread extends Thread {
    final HttpRequest mRequest;
    final String mUrl;
    final String mJsonParams;

    PostJsonThread(HttpRequest req, String url, String jsonParams) {
        mRequest = req;
        mUrl = url;
        mJsonParams = jsonParams;
    }

    @Override
    public void run() {
        try {
            final URL urlObj = new URL(mUrl);
            final HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
            // The length header is taken from the encoded bytes, not from the string, so
            // multi-byte characters are counted correctly.
            byte[] jsonBytes = mJsonParams.getBytes("UTF-8");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("ACCEPT", "application/json");
            urlConn.setRequestProperty("Content-length", "" + jsonBytes.length);
            urlConn.setRequestProperty("Content-Type", "application/json");
            // Two-second connect and read limits; a timeout throws, and the catch turns it into
            // the no-argument failure callback.
            urlConn.setConnectTimeout(2 * 1000);
            urlConn.setReadTimeout(2 * 1000);
            OutputStream outputStream = urlConn.getOutputStream();
            outputStream.write(jsonBytes);
            outputStream.close();

            // Reading the status code only after the body stream is closed is what sends the
            // request and waits for the reply.
            if (HttpURLConnection.HTTP_OK == urlConn.getResponseCode()) {
                InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
                // Either listener may be null; each one is checked before it is called.
                if (null != mRequest.doneListener) {
                    mRequest.doneListener.onRequestDone(in);
                    mRequest.doneListener.onRequestDone(urlConn.getInputStream());
                }
                in.close();
                urlConn.getInputStream().close();
            } else {
                if (null != mRequest.failListener)
                    mRequest.failListener.onRequestFail(urlConn.getResponseCode());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (null != mRequest.failListener) mRequest.failListener.onRequestFail();
        }
    }
}
