// Stand-in for TimedSemaphore's period timer step, handing on to its protected endOfPeriod().
package org.apache.commons.lang3.concurrent;

public final class TimedSemaphorePeriods {
    private TimedSemaphorePeriods() {
    }

    public static void endOfPeriod(TimedSemaphore semaphore) {
        semaphore.endOfPeriod();
    }
}
