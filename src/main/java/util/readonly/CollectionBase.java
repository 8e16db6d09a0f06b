package util.readonly;

/**
 * The root of the collection helper classes (CollectionsKt and the mutable ones built on it).
 */
public abstract class CollectionBase {
}
