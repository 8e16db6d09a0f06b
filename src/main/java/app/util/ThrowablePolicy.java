package app.util;

/**
 * What a worker thread does with a throwable escaping its task: mode 8 ignores it, mode 9 logs
 * it, any other mode rethrows it.
 */
public final class ThrowablePolicy {
    public final int mode;

    public ThrowablePolicy(int mode) {
        this.mode = mode;
    }
}
