package util.readonly;

import java.util.Collection;

/**
 * Size hints for building collections from iterables.
 */
public final class CollectionSizes {

    private CollectionSizes() {
    }

    /**
     * The size of a collection; 10 for any other iterable.
     */
    public static int collectionSizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
