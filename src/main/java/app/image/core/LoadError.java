package app.image.core;

// Bundles the error type and the cause of a failed image load
public class LoadError {
    private final ErrorType type;
    private final Throwable exception;

    /**
     * Both values are stored as given; neither is checked for null.
     */
    public LoadError(ErrorType type, Throwable exception) {
        this.type = type;
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    public ErrorType getType() {
        return type;
    }

    /**
     * The category of a failed load; UNKNOWN covers any failure outside the other four.
     */
    public enum ErrorType {

        /**
         * An input/output error occurred while trying to load the image.
         */
        IO_ERROR,

        /**
         * An error occured while trying to decode the image file.
         */
        DECODING_ERROR,

        /**
         * Network access was denied.
         */
        NETWORK_DENIED,

        /**
         * Image can't be loaded because of OutOfMemoryError
         */
        OUT_OF_MEMORY,

        /**
         * Unknown error occurred while trying to load image.
         */
        UNKNOWN
    }
}
