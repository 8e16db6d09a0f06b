/*
 * Connects the work to an observer through two optional schedulers. subscribe tells the observer
 * first, then runs the work directly or on a new subscribeOn worker, and deliver reports the
 * outcome directly or on a new observeOn worker. Each worker is disposed after its one task. The
 * shared disposed flag only stops delivery; work that has already started still runs.
 */
package app.rx.observable;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.disposables.Disposable;
import app.scheduling.ClockMode;
import app.scheduling.Observer;
import app.scheduling.Scheduler;

/**
 * One piece of background work and where its result goes: mode 0 runs a Callable and hands its
 * value to onNext, mode 1 runs a Runnable; both then end with onComplete, or with onError when
 * the work throws. The work runs on the subscribeOn scheduler, the observer is called on the
 * observeOn scheduler (each on the calling thread when not set).
 */
public final class ObservableChain implements Disposable {
    public final Object source;
    public final int mode;
    public ClockMode subscribeScheduler;
    public ClockMode observeScheduler;
    /**
     * The field is volatile because dispose may be called on a thread other than the one running
     * the delivery.
     */
    private volatile boolean disposed;

    public ObservableChain(Object source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    public ObservableChain subscribeOn(ClockMode scheduler) {
        subscribeScheduler = scheduler;
        return this;
    }

    public ObservableChain observeOn(ClockMode scheduler) {
        observeScheduler = scheduler;
        return this;
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    public Disposable subscribe(final Observer observer) {
        // This call comes before any work, so the observer already holds this Disposable even when
        // the work runs synchronously below.
        observer.onSubscribe(this);
        final Scheduler worker = subscribeScheduler == null ? null : subscribeScheduler.createWorker();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Object value = null;
                Throwable error = null;
                try {
                    if (mode == 0) {
                        value = ((Callable) source).call();
                        // A null result is turned into an error, so in mode 0 onNext never
                        // receives null.
                        if (value == null) {
                            error = new NullPointerException("The callable returned a null value");
                        }
                    } else {
                        ((Runnable) source).run();
                    }
                } catch (Throwable t) {
                    error = t;
                }
                deliver(observer, value, error);
                if (worker != null) {
                    worker.dispose();
                }
            }
        };
        // Without subscribeOn, subscribe returns only after the work has run on the calling
        // thread, and also after the observer callbacks when observeOn is unset.
        if (worker == null) {
            work.run();
        } else {
            worker.schedule(work, TimeUnit.NANOSECONDS);
        }
        return this;
    }

    private void deliver(final Observer observer, final Object value, final Throwable error) {
        final Runnable delivery = new Runnable() {
            @Override
            public void run() {
                // The flag is checked at delivery time, so disposing after the work ends but
                // before delivery still drops the result.
                if (disposed) {
                    return;
                }
                if (error != null) {
                    observer.onError(error);
                    return;
                }
                if (mode == 0) {
                    observer.onNext(value);
                }
                observer.onComplete();
            }
        };
        if (observeScheduler == null) {
            delivery.run();
        } else {
            // A new worker is made for each delivery; the finally block disposes it even when an
            // observer callback throws.
            final Scheduler worker = observeScheduler.createWorker();
            worker.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        delivery.run();
                    } finally {
                        worker.dispose();
                    }
                }
            }, TimeUnit.NANOSECONDS);
        }
    }
}
