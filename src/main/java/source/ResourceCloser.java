package source;

/**
 * Reads the count and the flag of an item state.
 */
public interface ResourceCloser {
    int getCount(Object state);

    boolean hasFlag(Object state);
}
