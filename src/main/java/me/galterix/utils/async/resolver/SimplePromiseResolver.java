package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * Chains a resolved value into another promise; rejections pass through untouched.
 */
public interface SimplePromiseResolver<T, R> {
    /**
     * Called only for a resolved value; a rejection skips it and reaches the next promise as is.
     */
    Promise<R> resolve(T result);
}
