package app.async;

import java.util.concurrent.Executor;

/** Executor that the work plumbing runs its background steps on. */
public final class ClickListener implements Executor {
    private final Executor executor;

    public ClickListener(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
