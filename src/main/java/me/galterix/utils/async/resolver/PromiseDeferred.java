/*
 * Pairs a promise with the handle that settles it: a private Promise subclass exposes the
 * protected settle, isSettled and post methods, and the deferred routes resolve, reject, done and
 * postDelayed to them. resolve and reject return a null Void so they can stand as return values
 * where a Locker is expected. Only the first resolve or reject takes effect, because settle
 * ignores later calls.
 */
package me.galterix.utils.async.resolver;

import android.os.Looper;

import androidx.annotation.NonNull;

import me.galterix.utils.async.Promise;

/**
 * A promise settled from outside: whoever holds the deferred resolves or rejects it, and
 * promise() hands out the promise it settles.
 */
public class PromiseDeferred<T> implements Promise.Locker<T> {

    /**
     * The one promise this deferred settles; promise() returns this same object on every call.
     */
    private final DeferredPromise<T> promise;

    private PromiseDeferred(Looper looper) {
        promise = new DeferredPromise<>(looper);
    }

    /**
     * The promise belongs to the calling thread's looper.
     */
    public static <T> PromiseDeferred<T> make() {
        // currentLooper falls back to the main looper on a thread without a looper of its own.
        return make(Promise.currentLooper());
    }

    public static <T> PromiseDeferred<T> make(@NonNull Looper looper) {
        return new PromiseDeferred<>(looper);
    }

    @NonNull
    public Promise<T> promise() {
        return promise;
    }

    @Override
    public Void resolve(T value) {
        promise.settleWith(value, null);
        return null;
    }

    @Override
    public Void resolve() {
        // Resolves with null, so callbacks see a null value and no exception.
        return resolve(null);
    }

    @Override
    public Void reject(Exception e) {
        promise.settleWith(null, e);
        return null;
    }

    @Override
    public boolean done() {
        return promise.settled();
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        promise.postDelayed(runnable, delayMillis);
    }

    /**
     * Lets the deferred call Promise's protected settle, isSettled and post from another package.
     */
    private static final class DeferredPromise<T> extends Promise<T> {
        DeferredPromise(Looper looper) {
            super(looper);
        }

        void settleWith(T value, Exception error) {
            settle(value, error);
        }

        boolean settled() {
            return isSettled();
        }

        void postDelayed(Runnable runnable, long delayMillis) {
            post(runnable, delayMillis);
        }
    }
}
