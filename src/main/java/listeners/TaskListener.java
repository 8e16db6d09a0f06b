package listeners;

/**
 * Follows a background task: its start, status and messages, and its end.
 */
public interface TaskListener {
    void onStarted();

    void onFinished();

    void onStatus(String status);

    void onMessage(String message);
}
