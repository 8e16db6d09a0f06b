package continuations;

/**
 * The context a suspended computation resumes in. enter() is called on the resuming thread before
 * it runs and exit() with enter()'s answer after; by default they do nothing.
 */
public interface ExecutionContext {
    default Object enter() {
        return null;
    }

    default void exit(Object previous) {
    }
}
