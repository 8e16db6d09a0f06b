package tasks;

/**
 * The source and the backend a pooled decode task is created for.
 */
public final class TaskHolder {
    public final Object source;
    public final Object backend;

    public TaskHolder(Object source, Object backend) {
        this.source = source;
        this.backend = backend;
    }
}
