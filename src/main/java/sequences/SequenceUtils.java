/*
 * Copies a sequence into a new ArrayList by walking its iterator once; for a OnceSequence this
 * uses up its single allowed walk.
 */
package sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceUtils {
    private SequenceUtils() {
    }

    /** All items of the sequence, in order. */
    public static List toList(ItemSequence sequence) {
        ArrayList list = new ArrayList();
        for (Iterator iterator = sequence.iterator(); iterator.hasNext(); ) {
            list.add(iterator.next());
        }
        return list;
    }
}
