/*
 * Runs each dispatched block on a fixed pool built in the constructor; at most threads blocks run
 * at once, and the rest wait in the pool's queue.
 */
package scheduling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import async.TaskDispatcher;
import continuations.ExecutionContext;

/** Dispatcher over a fixed pool of background threads. */
public final class WorkerDispatcher extends TaskDispatcher {
    private final ExecutorService executor;

    public WorkerDispatcher(int threads) {
        // A zero or negative threads value makes this throw IllegalArgumentException.
        this.executor = Executors.newFixedThreadPool(threads);
    }

    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        executor.execute(block);
    }
}
