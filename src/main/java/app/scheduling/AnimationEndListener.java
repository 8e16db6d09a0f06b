package app.scheduling;

/**
 * Chooses the clock of Scheduler.now: System.nanoTime when set, else the wall clock.
 */
public final class AnimationEndListener {
    public static volatile boolean useNanoTime = false;

    private AnimationEndListener() {
    }
}
