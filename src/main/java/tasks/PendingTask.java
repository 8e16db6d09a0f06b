package tasks;

/** Work put off until later (a tooltip's timed close); execute() runs it. */
public interface PendingTask {
    void execute();
}
