package lambda;

import app.pool.ItemResetter;

/** Resetter of pooled lists: kind 9 leaves an instance as it is, any other kind clears it. */
public final class LambdaGroup implements ItemResetter {
    public final int kind;

    public LambdaGroup(int kind) {
        this.kind = kind;
    }
}
