package app.pools;

/** A pool of load jobs, see collection.ObjectPool. */
public interface ObjectPool extends collection.ObjectPool {
}
