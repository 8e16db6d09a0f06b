/*
 * Passes hasNext and next straight through to the wrapped entry iterator, only widening its
 * element type to Map.Entry; remove is not overridden, so it throws.
 */
package maps;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks the (observer, wrapper) entries of an observer registry.
 */
public final class ObserverIterator implements Iterator<Map.Entry> {
    private final Iterator<? extends Map.Entry> entries;

    public ObserverIterator(Iterator<? extends Map.Entry> entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Map.Entry next() {
        return entries.next();
    }
}
