package async;

/** Delay used when a dispatcher cannot delay work itself, in ms. */
public final class Delays {
    public static final int defaultDelay = 0;

    private Delays() {
    }
}
