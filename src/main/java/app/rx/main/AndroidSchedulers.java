/*
 * Builds the main-thread scheduler once, when the class initializes, by calling a QrQueryCallable.
 * A null result raises an exception, and any throwable goes through ExceptionHelper.propagate and
 * is thrown, so class initialization fails rather than leaving the field unset.
 */
package app.rx.main;

import com.cyrotia.audioguide.ui.activities.hotels.QrQueryCallable;

import app.exceptions.ExceptionHelper;
import app.scheduling.ClockMode;

import java.util.Objects;

/**
 * Android-specific Schedulers.
 */
public abstract class AndroidSchedulers {

    public static final ClockMode scheduler;

    static {
        QrQueryCallable platformSchedulerCallable = new QrQueryCallable(1);
        try {
            ClockMode result = (ClockMode) platformSchedulerCallable.call();
            scheduler = Objects.requireNonNull(result,
                    "Scheduler Callable returned null");
        } catch (Throwable t) {
            throw ExceptionHelper.propagate(t);
        }
    }

    public static ClockMode getScheduler() {
        return Objects.requireNonNull(scheduler, "scheduler == null");
    }
}
