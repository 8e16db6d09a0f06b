package com.cyrotia.mtg.codec;

/**
 * The logger the instruction codec writes to; the platform supplies the implementation.
 */
public interface IDaLogger {

    void d(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable exception);

    /**
     * Warnings go to the debug output unless an implementation says otherwise.
     */
    default void w(String tag, String message) {
        d(tag, message);
    }
}
