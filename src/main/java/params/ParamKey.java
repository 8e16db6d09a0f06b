/*
 * A fixed-capacity stack of released objects: release pushes, acquire pops the most recently
 * released one, and both lock on the pool.
 */
package params;

import collection.ObjectPool;

/** Thread-safe pool keeping up to maxSize released instances. */
public final class ParamKey implements ObjectPool {
    private final Object[] instances;
    private int size;

    public ParamKey(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.instances = new Object[maxSize];
    }

    @Override
    public synchronized Object acquire() {
        if (size == 0) {
            return null;
        }
        Object instance = instances[--size];
        // Clearing the slot stops the pool from still referencing an object it handed out.
        instances[size] = null;
        return instance;
    }

    @Override
    public synchronized boolean release(Object instance) {
        // Releasing the same object twice throws, so two acquirers never share one instance.
        for (int i = 0; i < size; i++) {
            if (instances[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        // When the pool is full, the instance is not kept.
        if (size == instances.length) {
            return false;
        }
        instances[size++] = instance;
        return true;
    }
}
