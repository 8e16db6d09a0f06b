/*
 * Base for workers that accept runnables and can be disposed. now reads either the wall clock or
 * the nano clock, chosen by a shared flag.
 */
package app.scheduling;

import app.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler implements Disposable {

    public static long now(TimeUnit timeUnit) {
        long converted;
        // Conversion truncates, so 1500 ms read in SECONDS gives 1. Nano readings have an
        // arbitrary origin, so compare them only with other nano readings.
        if (!AnimationEndListener.useNanoTime) {
            converted = System.currentTimeMillis();
            return timeUnit.convert(converted, TimeUnit.MILLISECONDS);
        } else {
            converted = System.nanoTime();
            return timeUnit.convert(converted, TimeUnit.NANOSECONDS);
        }
    }

    public abstract Disposable schedule(Runnable runnable, TimeUnit timeUnit);

    public void scheduleNow(Runnable runnable) {
        schedule(runnable, TimeUnit.NANOSECONDS);
    }
}
