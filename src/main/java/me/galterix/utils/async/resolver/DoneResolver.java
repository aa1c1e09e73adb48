package me.galterix.utils.async.resolver;

/**
 * Told once when a promise settles: the exception on rejection, otherwise the value.
 */
public abstract class DoneResolver<T> {
    /**
     * Check e first, because a successful promise may carry a null value.
     */
    public abstract void callback(Exception e, T value);
}
