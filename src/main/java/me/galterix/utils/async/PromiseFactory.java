package me.galterix.utils.async;

import me.galterix.utils.async.resolver.PromiseDeferred;

/**
 * A task that can be run again and again, each run settling the deferred it is given.
 */
public abstract class PromiseFactory<T> implements Promise.DirectFunction<T> {

    /**
     * Returns the promise of the deferred passed in, so a fresh deferred gives each run its own
     * promise.
     */
    public Promise<T> make(PromiseDeferred<T> deferred) {
        run(deferred);
        return deferred.promise();
    }
}
