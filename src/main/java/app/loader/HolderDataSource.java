/*
 * Stores a TypedHolder and an int kind as final fields set once in the constructor; it has no
 * behaviour of its own.
 */
package app.loader;

import app.adapter.TypedHolder;

/** Loader whose data the holder gives. */
public final class HolderDataSource implements DataSource {
    public final TypedHolder holder;
    public final int kind;

    public HolderDataSource(TypedHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }
}
