package app.pool;

import app.util.CallbackHolder;
import handlers.IndexedHandler;
import params.ParamKey;

public abstract class ObjectPool {
    public static final IndexedHandler pool;

    static {
        pool = new IndexedHandler(9);
    }

    /**
     * Every call builds a new holder, and all holders share the one pool created above.
     */
    public static CallbackHolder create(int value, AGBaseActivity activity) {
        return new CallbackHolder(new ParamKey(value), activity, pool);
    }
}
