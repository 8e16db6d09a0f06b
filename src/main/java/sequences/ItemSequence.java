package sequences;

import java.util.Iterator;

/** Items that can be walked by an iterator. */
public interface ItemSequence {
    Iterator iterator();
}
