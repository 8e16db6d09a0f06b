/*
 * Collects elements in insertion order in a LinkedHashSet and refuses further adds once built is
 * true, while reads keep passing through to the backing set.
 */
package builders;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set filled by add() and then frozen by SetUtils.build().
 */
public final class SetBuilder<E> extends AbstractSet<E> {
    public final Set<E> backing = new LinkedHashSet<>();
    public boolean built;

    @Override
    public boolean add(E element) {
        // AbstractSet's addAll goes through add, so it is refused too.
        if (built) {
            throw new UnsupportedOperationException();
        }
        return backing.add(element);
    }

    @Override
    public Iterator<E> iterator() {
        return backing.iterator();
    }

    @Override
    public int size() {
        return backing.size();
    }
}
