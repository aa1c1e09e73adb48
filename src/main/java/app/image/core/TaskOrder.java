package app.image.core;

/**
 * Defines order of tasks processing
 */
public enum TaskOrder {

    /** Tasks are processing First-In-First-Out (FIFO) */
    FIFO,

    /** Tasks are processing Last-In-First-Out (LIFO) */
    LIFO
}
