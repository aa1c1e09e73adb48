package app.image.core;

/**
 * Where the data for a loaded image came from.
 */
public enum DataSource {
    /** Image data was loaded from the network. */
    NETWORK,

    /** Image data was loaded from the disc cache. */
    DISC_CACHE,

    /** Image data was loaded from the memory cache. */
    MEMORY_CACHE
}
