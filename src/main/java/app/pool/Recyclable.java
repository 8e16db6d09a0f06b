package app.pool;

/** An instance that lives in a pool and carries its in-pool flag. */
public interface Recyclable {
    StateVerifier getStateVerifier();
}
