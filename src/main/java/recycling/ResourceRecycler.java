package recycling;

/**
 * Work that pauses while offline and is resumed once the connection returns.
 */
public interface ResourceRecycler {
    void resume();
}
