package resources;

/** A resource that returns itself to its pool when recycled. */
public interface PooledResource {
    void recycle();
}
