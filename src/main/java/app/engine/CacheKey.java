package app.engine;

/** The key a loaded resource is cached under. */
public final class CacheKey {
    public final String id;

    public CacheKey(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CacheKey && ((CacheKey) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
