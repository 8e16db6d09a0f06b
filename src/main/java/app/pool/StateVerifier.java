package app.pool;

/** Whether a pooled instance is back in its pool; using a recycled one is an error. */
public final class StateVerifier {
    public volatile boolean recycled;

    public void throwIfRecycled() {
        if (recycled) {
            throw new IllegalStateException("Already released");
        }
    }
}
