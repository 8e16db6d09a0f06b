package app.common;

/**
 * Names what a custom tab falls back to; kind 26 is the system browser.
 */
public final class ObjectPool {
    public final int kind;

    public ObjectPool(int kind) {
        this.kind = kind;
    }
}
