package tasks;

/** Work put off until later; execute() runs it. */
public final class PendingTask {
    private final Runnable work;

    public PendingTask(Runnable work) {
        this.work = work;
    }

    public void execute() {
        work.run();
    }
}
