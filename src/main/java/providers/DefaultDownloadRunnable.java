/*
 * Sends every exception it is handed to Logger2 under the tag "Coroutine" and does not rethrow it.
 */
package providers;

import app.log.DownloadRunnable;
import app.log.Logger2;

/**
 * Logs an uncaught coroutine failure.
 */
public final class DefaultDownloadRunnable implements DownloadRunnable {
    @Override
    public void handleException(Throwable exception) {
        Logger2.logErrorWithCause("Coroutine", "Uncaught exception", exception);
    }
}
