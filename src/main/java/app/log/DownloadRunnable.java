package app.log;

/**
 * Handles a coroutine failure nobody caught, before the thread's own handler does.
 */
public interface DownloadRunnable {
    void handleException(Throwable exception);
}
