// Stand-in for a renamed list iterator (androidx.core.view.o1_2): walks a list (a ReadOnlyList); b is the cursor.
package androidx.core.view;

import java.util.Iterator;
import java.util.NoSuchElementException;

import java.util.List;

public class o1_2 implements Iterator {
    public final Object a;
    public int b;

    public o1_2(Object list, int kind) {
        this.a = list;
    }

    @Override
    public boolean hasNext() {
        return b < ((List) a).size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return ((List) a).get(b++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
