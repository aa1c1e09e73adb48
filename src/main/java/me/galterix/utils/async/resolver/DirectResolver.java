package me.galterix.utils.async.resolver;

/**
 * Handles a settled promise; what either method returns resolves the next promise.
 */
public interface DirectResolver<T, R> {
    R resolve(T result);

    /**
     * Returning normally from reject recovers: its value resolves the next promise.
     */
    R reject(Exception e);
}
