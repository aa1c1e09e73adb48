/*
 * Receives the pass or fail result of a local proxy ping check.
 */
package vip.proxy.android.sdk.util;

interface ProxyCheckCallback {
    void onCheckResult(boolean ok);
}
