package app.exceptions;

public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    /**
     * The throwable as an unchecked one to throw: errors and runtime exceptions as they are,
     * checked exceptions wrapped.
     */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t);
    }
}
