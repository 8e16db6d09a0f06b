package app.common;

/**
 * Where errors of scheduled tasks end up: they go to the thread's uncaught exception handler, as
 * nobody else is waiting for the task.
 */
public final class CollectionBase {
    private CollectionBase() {
    }

    public static void handleError(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        } else {
            error.printStackTrace();
        }
    }
}
