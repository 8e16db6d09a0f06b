package app.tasks;

/**
 * Tells the screens that a background task finished: message names the task or holds its result.
 */
public final class TaskEvent {
    public final String message;

    public TaskEvent(String message) {
        this.message = message;
    }
}
