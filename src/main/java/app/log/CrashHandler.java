/*
 * Logs an uncaught exception with the thread's name, id and details through Logger2, then passes
 * it on to the handler stored in defaultHandler.
 */
package app.log;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    // handler that was installed before this one, receives every crash after logging
    public Thread.UncaughtExceptionHandler defaultHandler;


    public CrashHandler() {
        this.defaultHandler = null;
    }


    public final void handleUncaughtException(Thread currentThread, Throwable throwable) {
        // A thread named main with id 2 gives the tag text "main[2]".
        final String threadName = currentThread.getName(), threadId = "[" + currentThread.getId() + "]";
        Logger2.logErrorWithCause("UncaughtException in thread " + threadName + threadId, "thread details: " + currentThread.toString(), throwable);
        this.defaultHandler.uncaughtException(currentThread, throwable);
    }


    // interface-methods

    @Override
    public final void uncaughtException(Thread currentThread, Throwable throwable) {
        handleUncaughtException(currentThread, throwable);
    }

}
