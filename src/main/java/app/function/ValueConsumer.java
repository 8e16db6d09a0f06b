package app.function;

/**
 * Takes a value handed back from other work, on the thread it is posted to.
 */
public interface ValueConsumer {
    void accept(Object value);
}
