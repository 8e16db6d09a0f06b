package app.clicks;

/**
 * A mutable box, so a lambda or a later step can read a value chosen after it was built.
 */
public final class ValueRef {
    public Object value;
}
