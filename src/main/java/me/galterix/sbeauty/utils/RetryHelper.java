/*
 * Runs a promise-producing task and retries it on failure under a FailoverPolicy, pausing for the
 * network when the policy asks. execute() stores the outer deferred and starts an attempt. Each
 * failure bumps retryCount and asks the policy whether and when to retry, then either schedules
 * the next attempt on a Handler or registers the ConnectivityObserver, whose connected callback
 * resumes the run. When the outer promise finishes by any route, one done callback unregisters the
 * observer, cancels a pending retry, rejects the in-flight attempt and resets all state so the
 * helper can run again.
 */
package me.galterix.sbeauty.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;
import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.PromiseDeferred;

/**
 * 该可重复执行任务封装了"实现"网络断开后会等待连接再进行重试
 * RetryModule完成重试操作后将自动解注册网络监听
 * RetryModule只会在done状态时才能再次使用
 *
 */
public class RetryHelper<T> implements ConnectivityListener {

    private static final String TAG = RetryHelper.class.getSimpleName();

    private final PromiseFactory<T> promiseFactory;
    private final FailoverPolicy policy;
    private final ConnectivityObserver connectivityObserver;
    private Handler handler = null;
    private Runnable retryRunnable = null;
    private PromiseDeferred<T> deferred = null;
    private PromiseDeferred<T> internalDeferred = null;
    /**
     * This is -1 while idle and 0 once execute() starts. The first failure makes it 1 before the
     * policy sees it.
     */
    private int retryCount = -1;

    public RetryHelper(Context context, PromiseFactory<T> factory, FailoverPolicy policy) {
        this.promiseFactory = factory;
        this.policy = policy;
        this.connectivityObserver = new ConnectivityObserver(context, this);
    }

    private static void logd(String msg) {
        Log.d(TAG, msg);
    }

    private static void logw(String msg) {
        Log.w(TAG, msg);
    }

    @MainThread
    private void internalExecute(final PromiseDeferred<T> deferred) {
        logd("execute retryCount = " + retryCount);
        // The outer deferred may already be finished, for example by the caller, while a retry or
        // network wait was pending.
        if (deferred.done()) { // dismiss cancelled task
            return;
        }
        // A fresh inner deferred per attempt lets the done callback reject exactly the attempt
        // still in flight.
        internalDeferred = PromiseDeferred.make();
        promiseFactory.make(internalDeferred).then(new DirectResolver<T, Void>() {
            @Override
            public Void reject(final Exception e) {
                if (deferred.done()) { // dismiss cancelled task
                    return null;
                }
                ++retryCount;
                // A false answer ends retrying and passes this attempt's exception to the outer
                // promise.
                if (!policy.failover(retryCount, e, connectivityObserver.isConnected())) {
                    logd("terminate the retry process");
                    return deferred.reject(e);
                }
                long interval = policy.interval(retryCount);
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (deferred.done()) { // dismiss cancelled deferred
                            return;
                        }
                        // When offline and the policy wants to wait, no attempt is made now.
                        // onConnectivityChanged starts the next one once connected.
                        if (!connectivityObserver.isConnected()
                                && policy.waitNetwork(retryCount)) { // wait for network connection
                            connectivityObserver.register();
                            return;
                        }
                        internalExecute(deferred);
                    }
                };
                // Created lazily with no Looper argument, so it binds to the calling thread's
                // looper, the main one under @MainThread. Cleanup sets it back to null.
                if (handler == null) {
                    handler = new Handler();
                }
                // An interval of 0 or less runs the retry synchronously inside this reject
                // callback.
                if (interval > 0) {
                    handler.postDelayed(retryRunnable, interval);
                } else {
                    retryRunnable.run();
                }
                return null;
            }

            @Override
            public Void resolve(T result) { // forward the resolved value
                logd("task done");
                return deferred.resolve(result);
            }
        });
    }

    @MainThread
    public Promise<T> execute() {
        return execute(PromiseDeferred.<T>make());
    }

    @Override
    public void onConnectivityChanged(boolean newState) {
        // Only a transition to connected acts. Unregistering first keeps a later change from
        // starting a second attempt.
        if (newState) { // Connected
            connectivityObserver.unregister();
            // deferred is null once the run has completed and cleanup has run.
            if (deferred != null) {
                internalExecute(deferred);
            }
        }
    }

    /**
     * @param deferred The deferred which providing the exposed promise
     */
    @MainThread
    public Promise<T> execute(@NonNull final PromiseDeferred<T> deferred) {
        // A second call while a run is active only logs. The guard checks this.deferred, which
        // cleanup clears.
        if (this.deferred == null) {
            retryCount = 0;
            this.deferred = deferred;
            internalExecute(deferred);
        } else {
            logw("This RetryModule has been executed!");
        }
        Promise<T> p = deferred.promise();
        p.done(new DoneResolver<T>() {
            @Override
            public void callback(Exception e, T value) {
                // Runs on resolve, reject or outside cancellation alike. Rejecting
                // internalDeferred signals the attempt in flight, whose reject handler then sees
                // the outer deferred done and returns.
                connectivityObserver.unregister();
                if (handler != null && retryRunnable != null) {
                    handler.removeCallbacks(retryRunnable);
                }
                if (internalDeferred != null) {
                    internalDeferred.reject(new InterruptedException("Retry is done"));
                }
                internalDeferred = null;
                handler = null;
                RetryHelper.this.deferred = null;
                retryCount = -1;
                retryRunnable = null;
            }
        });
        return p;
    }

    /**
     * Each method receives retryCount after it was incremented for the latest failure, so the
     * first call sees 1.
     */
    public interface FailoverPolicy {

        /**
         * Retries without limit, 3000 ms apart, and always waits for the network when offline.
         */
        FailoverPolicy FOREVER_3_SECONDS = new FailoverPolicy() {
            @Override
            public boolean failover(int retryCount, Exception exception, boolean isConnected) {
                return true;
            }

            @Override
            public long interval(int retryCount) {
                return TimeUnit.SECONDS.toMillis(3);
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };

        /**
         * Same as FOREVER_3_SECONDS but 5000 ms apart.
         */
        FailoverPolicy FOREVER_5_SECONDS = new FailoverPolicy() {
            @Override
            public boolean failover(int retryCount, Exception exception, boolean isConnected) {
                return true;
            }

            @Override
            public long interval(int retryCount) {
                return TimeUnit.SECONDS.toMillis(5);
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };

        /**
         * Example: failure 1 waits 2000 ms, failure 2 waits 4000 ms, and failure 3 gives failover
         * false, so at most three attempts run.
         */
        FailoverPolicy BASIC_RETRY = new FailoverPolicy() {
            @Override
            public boolean failover(int retryCount, Exception e, boolean isConnected) {
                return retryCount < 3;
            }

            @Override
            public long interval(int retryCount) {
                return retryCount * 2000; // In milliseconds
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };

        /**
         * Decide whether do the next retry if the async task failed
         *
         * @param retryCount  The retry count to judge
         * @param exception   The cause
         * @param isConnected The connectivity state when the async task failed
         * @return whether do the retry job
         */
        boolean failover(int retryCount, Exception exception, boolean isConnected);

        /**
         * Delay in milliseconds before the next attempt. Values of 0 or less retry at once.
         */
        long interval(int retryCount);

        /**
         * Decide whether wait the connectivity
         *
         * @param retryCount The retry count to judge
         * @return Whether wait the next connectivity
         */
        boolean waitNetwork(int retryCount);
    }
}
