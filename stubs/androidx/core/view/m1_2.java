// Stand-in for a renamed sequence (androidx.core.view.m1_2): a sequence over the items of an iterator.
package androidx.core.view;

import java.util.Iterator;

import sequences.ItemSequence;

public class m1_2 implements ItemSequence {
    private final Iterator iterator;

    public m1_2(Iterator iterator, int kind) {
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        return iterator;
    }
}
