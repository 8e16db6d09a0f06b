/*
 * A future completed once from outside. complete stores the outcome under the object's lock, wakes
 * blocked get calls, and then runs the queued listeners outside the lock. cancel and setFuture
 * both end in complete, so whichever comes first wins and the later ones have no effect. get
 * reports a stored CancelledFuture as CancellationException and a stored Throwable as
 * ExecutionException.
 */
package futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed from outside: with a value, with another future's outcome, or by
 * cancellation. value holds the outcome, a CancelledFuture once cancelled.
 */
public class ResultFuture implements ListenableFuture<Object> {
    public volatile Object value;
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private volatile boolean done;

    public boolean complete(Object result) {
        synchronized (this) {
            // Only the first completion counts; later calls return false and leave value as it
            // was.
            if (done) {
                return false;
            }
            value = result;
            done = true;
            notifyAll();
        }
        // Listeners run after the monitor is released, so a slow listener does not hold up threads
        // waking from get.
        runListeners();
        return true;
    }

    public void setFuture(ListenableFuture future) {
        // The listener runs on the thread that completes the source future. A cancelled source
        // cancels this future. A failed source completes this one with the failure's cause, which
        // get then wraps again in ExecutionException.
        future.addListener(() -> {
            if (future.isCancelled()) {
                cancel(false);
                return;
            }
            try {
                complete(future.get());
            } catch (ExecutionException e) {
                complete(e.getCause());
            } catch (InterruptedException e) {
                complete(e);
            }
        }, Runnable::run);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new CancelledFuture(mayInterruptIfRunning));
    }

    @Override
    public boolean isCancelled() {
        return value instanceof CancelledFuture;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return outcome();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so early wakeups never stretch the wait: two seconds from
        // now stays the same end however often timedWait returns.
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return outcome();
    }

    private Object outcome() throws ExecutionException {
        if (value instanceof CancelledFuture) {
            throw new CancellationException();
        }
        if (value instanceof Throwable) {
            throw new ExecutionException((Throwable) value);
        }
        return value;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        // The check is done under the lock, so a listener is either queued before runListeners
        // copies the list or run at once; it cannot fall between the two.
        synchronized (this) {
            if (!done) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    private void runListeners() {
        ArrayList<Runnable> copy;
        synchronized (this) {
            // Copying and clearing under the lock makes each queued listener run exactly once.
            copy = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable task : copy) {
            task.run();
        }
    }
}
