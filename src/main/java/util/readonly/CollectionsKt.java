/*
 * collectionSizeOrDefault returns a Collection's real size, or 10 for any other Iterable, whose
 * size is not known without iterating it.
 */
package util.readonly;

import util.readonly.CollectionBase;

import java.util.Collection;

import runtime.StringUtils;

public abstract class CollectionsKt extends CollectionBase {
    public static int collectionSizeOrDefault(Iterable iterable) {
        StringUtils.checkNotNull(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

}
