package collection;

/** A pool of reusable instances: acquire() gives one or null, release() offers one back. */
public interface ObjectPool {
    Object acquire();

    boolean release(Object instance);
}
