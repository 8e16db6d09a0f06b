package sequences;

import java.util.Iterator;

/** A sequence that may be walked only once; a second walk throws. */
public final class OnceSequence implements ItemSequence {
    private ItemSequence sequence;

    public OnceSequence(ItemSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public synchronized Iterator iterator() {
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        Iterator iterator = sequence.iterator();
        sequence = null;
        return iterator;
    }
}
