package app.pool;

import app.util.CallbackHolder;
import lambda.LambdaGroup;
import params.ParamKey;

public abstract class ObjectPool {
    public static final LambdaGroup pool;

    static {
        pool = new LambdaGroup(9);
    }

    /**
     * Every call builds a new pool of the given size around the factory; all share the one resetter
     * above, which leaves released instances as they are.
     */
    public static CallbackHolder create(int value, InstanceFactory factory) {
        return new CallbackHolder(new ParamKey(value), factory, pool);
    }
}
