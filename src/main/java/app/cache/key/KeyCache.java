/*
 * Holds one process-wide concurrent map, shared statically, with untyped keys and values.
 */
package app.cache.key;

import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
