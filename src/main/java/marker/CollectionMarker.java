package marker;

/**
 * Marks the app's own read-only collection classes.
 */
public interface CollectionMarker {
}
