/*
 * Base for read-only collections. Subclasses supply count and iterator, and size, emptiness,
 * lookups, array copies and toString are all derived from those two by walking the iterator. Each
 * mutator throws UnsupportedOperationException, so a caller that tries to change the collection
 * fails at that call.
 */
package util.readonly;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection that cannot be changed: every mutator throws UnsupportedOperationException.
 * Subclasses supply count and iterator.
 */
public abstract class AbstractReadOnlyCollection implements Collection {

    private static final String READ_ONLY = "Operation is not supported for read-only collection";

    public abstract int count();

    @Override
    public int size() {
        return count();
    }

    @Override
    public boolean isEmpty() {
        return count() == 0;
    }

    @Override
    public boolean contains(Object element) {
        // Linear scan in iteration order that stops at the first item equal to the element.
        for (Object item : this) {
            if (runtime.StringUtils.areEqual(item, element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection elements) {
        // An empty argument yields true, since no element can fail the check.
        for (Object element : elements) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object[] toArray() {
        // Sized from count(), so the iterator must yield exactly that many items; more would throw
        // ArrayIndexOutOfBoundsException, and fewer would leave trailing nulls.
        Object[] array = new Object[size()];
        int i = 0;
        for (Iterator it = iterator(); it.hasNext(); ) {
            array[i++] = it.next();
        }
        return array;
    }

    @Override
    public Object[] toArray(Object[] array) {
        // A long-enough array is reused; otherwise a new one of the same component type and exact
        // size is made. For example, a 5-slot array given 3 items gets them in slots 0 to 2 and
        // null in slot 3.
        Object[] result = array.length >= size() ? array
                : (Object[]) Array.newInstance(array.getClass().getComponentType(), size());
        Object[] items = toArray();
        System.arraycopy(items, 0, result, 0, items.length);
        if (result.length > items.length) {
            result[items.length] = null;
        }
        return result;
    }

    @Override
    public boolean add(Object element) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public boolean addAll(Collection elements) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public boolean remove(Object element) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException(READ_ONLY);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Iterator it = iterator(); it.hasNext(); ) {
            Object item = it.next();
            // Printing a placeholder when the collection contains itself avoids endless recursion.
            sb.append(item == this ? "(this Collection)" : String.valueOf(item));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append(']').toString();
    }
}
