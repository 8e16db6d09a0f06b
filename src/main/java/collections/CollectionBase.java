package collections;

import java.util.Collections;
import java.util.List;

public final class CollectionBase {
    private CollectionBase() {
    }

    /** An immutable list holding just the item. */
    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }
}
