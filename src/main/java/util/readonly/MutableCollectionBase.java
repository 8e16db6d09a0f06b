package util.readonly;

/**
 * The base of the mutable collection helpers: the read-only helpers apply to them too.
 */
public abstract class MutableCollectionBase extends CollectionsKt {
}
