/*
 * Holds the done and fail listeners for requests it launches on background threads, and runs a
 * blocking proxy check. checkProxy creates a new instance, starts a ProxyCheckThread, then waits
 * on that instance's monitor. The wait ends when onCheckResult stores the result and calls
 * notifyAll, or when the timeout runs out. requestGet and postJson return at once, and their
 * results arrive through the listeners on the worker threads.
 */
package vip.proxy.android.sdk.util;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;

public class HttpRequest implements ProxyCheckCallback{
    private static final String TAG = "p2p";

    /**
     * Written by onCheckResult and read by checkProxySync, both under this object's lock. It stays
     * false if no result arrives.
     */
    private boolean proxyResult = false;
    ProxyCheckCallback callback = this;
    OnRequestDoneListener doneListener;
    OnRequestFailListener failListener;

    public HttpRequest() {

    }

    public HttpRequest(OnRequestDoneListener d, OnRequestFailListener f) {
        this.doneListener = d;
        this.failListener = f;
    }

    private void startProxyCheck(int proxyPort, int proxyTimeout, int socketTimeout, String hosts) {
        Thread pc = new ProxyCheckThread(this, proxyPort, proxyTimeout, socketTimeout, hosts);
        pc.start();
    }

    /**
     * Starts a proxy check on a background thread and waits for its result.
     *
     * @param timeout the time to wait for the result, in milliseconds.
     * @return check proxy result, false if no result arrived in time.
     */
    public static boolean checkProxy(int proxyPort, int proxyTimeout, int socketTimeout, String hosts, int timeout) {
        // A new instance per call gives each check its own lock and result, so checks running at
        // the same time don't wake each other.
        HttpRequest http = new HttpRequest();
        return http.checkProxySync(proxyPort, proxyTimeout, socketTimeout, hosts, timeout);
    }

    private synchronized boolean checkProxySync(int proxyPort, int proxyTimeout, int socketTimeout, String hosts, int timeout) {
        boolean ret = false;
        Log.d(TAG, String.format("checkProxySync: <1> enter!"));
        long t = timeout;

        // The thread starts while this method holds the lock, so its onCheckResult blocks until
        // wait releases the lock. That way a result can't be signalled before the wait begins and
        // get lost.
        startProxyCheck(proxyPort, proxyTimeout, socketTimeout, hosts);

        try {
            // wait(0) waits without a time limit, and a negative timeout throws
            // IllegalArgumentException, which the Throwable branch catches before returning false.
            // If the time runs out without a notify, proxyResult is still false.
            wait(t);
            ret = this.proxyResult;
            Log.d(TAG, String.format("checkProxySync: <2> wait ok, result=%b", ret));
        } catch(InterruptedException e) {
            // ret is still false here, because the assignment after wait was skipped.
            Log.e(TAG, String.format("checkProxySync: <3> wait interrupted, result=%b.", ret));
        } catch (Throwable e){
            Log.e(TAG, String.format("checkProxySync: <4> Throwable found! message=%s", e.getMessage()), e);
        }

        return ret;
    }

    public void requestGet(String url) {
        Thread getThread = new HttpGetThread(this, url);
        getThread.start();
    }

    public void postJson(String url, String json) {
        Thread thread = new PostJsonThread(this, url, json);
        thread.start();
    }

    @Override
    public synchronized void onCheckResult(boolean ok) {
        Log.d(TAG, String.format("checkProxySync: recv ok=%b.", ok));
        this.proxyResult = ok;
        // Wakes the waiting checkProxySync. If its wait has already timed out, the stored value is
        // never read.
        notifyAll();
    }

    /**
     * 请求成功回调.
     */
    public interface OnRequestDoneListener {
        /**
         * Two overloads, so HttpGetThread can hand over the response body both as a reader and as
         * a raw stream.
         */
        public void onRequestDone(InputStreamReader isr);
        public void onRequestDone(InputStream is);
    }
    /**
     * 请求失败回调.
     */
    public interface OnRequestFailListener {
        public void onRequestFail();
        /**
         * The int variant carries the HTTP status of a non-200 response.
         */
        public void onRequestFail(int code);
    }
}
