/*
 * Gives each thread its own LoopRunner, made on that thread's first call to current() and reused
 * for its later calls.
 */
package async;

public final class ThreadLoops {
    private static final ThreadLocal<LoopRunner> LOOPS = new ThreadLocal<LoopRunner>() {
        @Override
        protected LoopRunner initialValue() {
            return new LoopRunner();
        }
    };

    private ThreadLoops() {
    }

    /** The calling thread's loop. */
    public static LoopRunner current() {
        return LOOPS.get();
    }
}
