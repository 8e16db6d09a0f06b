package app.collections;

import java.util.ArrayList;
import java.util.List;

import predicates.Predicate2;

/**
 * List helpers of the spatial index.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The items of list that the predicate accepts, in their order. */
    public static ArrayList mapAll(List list, Predicate2 predicate) {
        ArrayList result = new ArrayList();
        for (Object item : list) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
