package util.readonly;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies of parts of a list.
 */
public final class ListSlices {

    private ListSlices() {
    }

    /**
     * A copy of the first count elements (all of them when the list is shorter).
     */
    public static List take(List list, int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        return new ArrayList(list.subList(0, Math.min(count, list.size())));
    }

    /**
     * The slice from the start of the list up to (not including) the index: a copy of its first
     * elements.
     */
    public static List sliceFrom(List list, int endIndex) {
        return take(list, endIndex);
    }
}
