package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import predicates.ObjectPredicate;

/**
 * List helpers of the spatial index.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The items of list that the predicate accepts, in their order. */
    public static ArrayList mapAll(List list, ObjectPredicate predicate) {
        ArrayList result = new ArrayList();
        for (Object item : list) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** A new list of the items in the comparator's order; the input is left as it is. */
    public static List sortedWith(List list, Comparator comparator) {
        ArrayList sorted = new ArrayList(list);
        Collections.sort(sorted, comparator);
        return sorted;
    }
}
