/*
 * Single shared empty list. Its size is always 0, so every get throws IndexOutOfBoundsException,
 * and AbstractList's mutators throw UnsupportedOperationException.
 */
package util.readonly;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The shared empty read-only list.
 */
public final class EmptyCollection extends AbstractList implements RandomAccess {

    public static final EmptyCollection INSTANCE = new EmptyCollection();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private EmptyCollection() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
