package app.web;

import java.io.PrintStream;

/**
 * Log sink used instead of android.util.Log when mode is 13: entries go to the given stream, or to
 * standard error without one.
 */
public final class FallbackLogger {
    private static volatile PrintStream out = System.err;
    public int mode;

    public FallbackLogger(PrintStream stream) {
        if (stream != null) {
            out = stream;
            mode = 13;
        }
    }

    public static void log(String level, String tag, String message, Throwable cause) {
        PrintStream stream = out;
        stream.println(level.toUpperCase() + "/" + tag + ": " + message);
        if (cause != null) {
            cause.printStackTrace(stream);
        }
    }
}
