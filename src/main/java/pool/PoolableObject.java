package pool;

/**
 * Makes a new object for a pool that has none left to hand out.
 */
public interface PoolableObject {
    Object create();
}
