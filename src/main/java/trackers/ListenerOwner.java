package trackers;

/**
 * The current state its listeners are told about.
 */
public final class ListenerOwner {
    public volatile Object state;
}
