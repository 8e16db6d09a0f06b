package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** An executor that load jobs run their steps on. */
public final class TaskExecutor implements Executor {
    private final ExecutorService service;

    public TaskExecutor(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
