package me.galterix.utils.async;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.PromiseDeferred;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

/**
 * A value that settles once, with a result or an exception. Every promise belongs to a Looper:
 * its function runs there and the callbacks given to then/done are posted there, never run
 * inside the call that settles it.
 */
public class Promise<T> {

    private final Handler handler;
    /**
     * Callbacks waiting for the settle. Emptied when it happens.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean settled;
    /**
     * Written once under the lock. Callbacks read it only after being posted, which comes after
     * the write.
     */
    private T value;
    private Exception error;

    protected Promise(@NonNull Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * The looper of the calling thread, or the main looper for a thread without one.
     */
    @NonNull
    public static Looper currentLooper() {
        final Looper looper = Looper.myLooper();
        // A thread without a looper gets the main looper, so its callbacks run on the main thread.
        return looper != null ? looper : Looper.getMainLooper();
    }

    /**
     * Settles this promise; only the first call counts.
     */
    protected final boolean settle(T value, Exception error) {
        // Copied under the lock and posted outside it, so no callback ever runs inside settle.
        final List<Runnable> callbacks;
        synchronized (this) {
            // A second settle changes nothing and returns false. For example, a resolve after a
            // reject is ignored.
            if (settled) {
                return false;
            }
            settled = true;
            this.value = value;
            this.error = error;
            callbacks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable callback : callbacks) {
            handler.post(callback);
        }
        return true;
    }

    protected final synchronized boolean isSettled() {
        return settled;
    }

    protected final void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    private void whenSettled(Runnable callback) {
        synchronized (this) {
            // Checked under the same lock as settle, so a callback is either in the copied list or
            // posted here, never lost.
            if (!settled) {
                pending.add(callback);
                return;
            }
        }
        // Even when already settled, the callback is posted and never run in this call.
        handler.post(callback);
    }

    /**
     * Settles the locker as the given promise settles; a null promise resolves it with null.
     */
    private static <T> void follow(final Promise<? extends T> source, final Locker<T> target) {
        // A function that resolves with null instead of a promise resolves the target with null.
        if (source == null) {
            target.resolve(null);
            return;
        }
        source.whenSettled(new Runnable() {
            @Override
            public void run() {
                if (source.error != null) {
                    target.reject(source.error);
                } else {
                    target.resolve(source.value);
                }
            }
        });
    }

    public static <T> Promise<T> make(DirectFunction<T> function) {
        return make(function, currentLooper());
    }

    /**
     * Runs the function on the looper; the function settles the promise through its locker, at
     * once or later. An exception thrown by the function rejects the promise.
     */
    public static <T> Promise<T> make(final DirectFunction<T> function, Looper looper) {
        final PromiseDeferred<T> deferred = PromiseDeferred.make(looper);
        // Posted with no delay, so make returns before the function runs, even on the same looper.
        deferred.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    function.run(deferred);
                } catch (Exception e) {
                    // If the function already settled the promise, this does nothing, since only
                    // the first settle counts.
                    deferred.reject(e);
                }
            }
        }, 0);
        return deferred.promise();
    }

    public static <T> Promise<T> make(PromiseFunction<T> function) {
        return make(function, currentLooper());
    }

    /**
     * Like the DirectFunction form, but the function resolves with another promise, which this
     * one then follows.
     */
    public static <T> Promise<T> make(final PromiseFunction<T> function, Looper looper) {
        final PromiseDeferred<T> deferred = PromiseDeferred.make(looper);
        // The inner promise carries the promise the function resolves with. A throw in the
        // function rejects it.
        final Promise<Promise<? extends T>> inner = make(new DirectFunction<Promise<? extends T>>() {
            @Override
            public void run(Locker<Promise<? extends T>> locker) {
                function.run(locker);
            }
        }, looper);
        inner.whenSettled(new Runnable() {
            @Override
            public void run() {
                if (inner.error != null) {
                    deferred.reject(inner.error);
                } else {
                    // From here the result follows the given promise. null resolves it with null.
                    follow(inner.value, deferred);
                }
            }
        });
        return deferred.promise();
    }

    public static <T> Promise<T> resolve(T value) {
        final PromiseDeferred<T> deferred = PromiseDeferred.make();
        // Settled here, but then/done callbacks still arrive only by post.
        deferred.resolve(value);
        return deferred.promise();
    }

    public static <T> Promise<T> reject(Exception e) {
        final PromiseDeferred<T> deferred = PromiseDeferred.make();
        deferred.reject(e);
        return deferred.promise();
    }

    /**
     * Resolves with the results in list order once every promise has resolved; rejects with the
     * first rejection.
     */
    public static Promise<Object[]> all(List<? extends Promise<?>> promises) {
        final PromiseDeferred<Object[]> deferred = PromiseDeferred.make();
        final Object[] results = new Object[promises.size()];
        final int[] left = {promises.size()};
        // An empty list resolves at once with an empty array, and the loop does nothing.
        if (promises.isEmpty()) {
            deferred.resolve(results);
        }
        for (int i = 0; i < promises.size(); i++) {
            final int index = i;
            final Promise<?> promise = promises.get(i);
            promise.whenSettled(new Runnable() {
                @Override
                public void run() {
                    if (promise.error != null) {
                        // After the first rejection, later results and rejections do nothing,
                        // since the first settle wins.
                        deferred.reject(promise.error);
                        return;
                    }
                    boolean last;
                    // Promises on different loopers may call back at the same time, so the slots
                    // and the count share one lock.
                    synchronized (results) {
                        results[index] = promise.value;
                        // For example, with three promises the third result takes left to 0 and
                        // resolves with all three.
                        last = --left[0] == 0;
                    }
                    if (last) {
                        deferred.resolve(results);
                    }
                }
            });
        }
        return deferred.promise();
    }

    /**
     * Settles as the first of the promises settles.
     */
    public static Promise<Object> race(Promise<?>... promises) {
        final PromiseDeferred<Object> deferred = PromiseDeferred.make();
        // Every promise may settle the result, and the first callback to run wins. With no
        // promises the result never settles. A null entry resolves it with null.
        for (Promise<?> promise : promises) {
            follow(promise, deferred);
        }
        return deferred.promise();
    }

    /**
     * Rejects with the exception after the delay.
     */
    public static <T> Promise<T> timeout(long millis, final Exception e) {
        final PromiseDeferred<T> deferred = PromiseDeferred.make();
        // Runs on the deferred's looper after millis.
        deferred.postDelayed(new Runnable() {
            @Override
            public void run() {
                deferred.reject(e);
            }
        }, millis);
        return deferred.promise();
    }

    /**
     * The resolver's return value, from resolve or from reject, resolves the returned promise; an
     * exception it throws rejects it.
     */
    public <R> Promise<R> then(final DirectResolver<T, R> resolver) {
        // The new promise uses this promise's looper, so the resolver runs there.
        final PromiseDeferred<R> deferred = PromiseDeferred.make(handler.getLooper());
        whenSettled(new Runnable() {
            @Override
            public void run() {
                try {
                    // The value from resolver.reject resolves the result, so a handled error
                    // continues as a success.
                    deferred.resolve(error != null ? resolver.reject(error) : resolver.resolve(value));
                } catch (Exception e) {
                    deferred.reject(e);
                }
            }
        });
        return deferred.promise();
    }

    /**
     * On success the returned promise follows the resolver's promise; a rejection passes through.
     */
    public <R> Promise<R> then(final SimplePromiseResolver<T, R> resolver) {
        final PromiseDeferred<R> deferred = PromiseDeferred.make(handler.getLooper());
        whenSettled(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    // A rejection passes on without calling the resolver.
                    deferred.reject(error);
                    return;
                }
                try {
                    follow(resolver.resolve(value), deferred);
                } catch (Exception e) {
                    deferred.reject(e);
                }
            }
        });
        return deferred.promise();
    }

    public void done(final DoneResolver<T> resolver) {
        whenSettled(new Runnable() {
            @Override
            public void run() {
                // error is null on success. value may be null either way.
                resolver.callback(error, value);
            }
        });
    }

    /**
     * Settles a promise from its function or from whoever holds it.
     */
    public interface Locker<T> {
        Void resolve(T value);

        Void resolve();

        Void reject(Exception e);

        /**
         * Whether the promise is already settled.
         */
        boolean done();

        /**
         * Runs the runnable on the promise's looper after the delay.
         */
        void postDelayed(Runnable runnable, long delayMillis);
    }

    public interface DirectFunction<T> {
        void run(Locker<T> locker);
    }

    public interface PromiseFunction<T> {
        void run(Locker<Promise<? extends T>> locker);
    }
}
