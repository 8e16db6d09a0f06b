/*
 * Keeps each table observer with its wrapper in a LinkedHashMap, which keeps the first insertion
 * order even when an existing key is put again; iterator wraps its entries.
 */
package db;

import java.util.LinkedHashMap;

import maps.ObserverIterator;

/**
 * The table observers of a database, in registration order.
 */
public final class ObserverRegistry {
    public final Observers observers = new Observers();

    public static final class Observers {
        public final LinkedHashMap<TableObserver, TableObserverWrapper> map = new LinkedHashMap<>();

        public ObserverIterator iterator() {
            return new ObserverIterator(map.entrySet().iterator());
        }
    }
}
