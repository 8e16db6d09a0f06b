package app.pool;

/** Makes a new instance when a pool has none to hand out. */
public interface InstanceFactory {
    Object create();
}
