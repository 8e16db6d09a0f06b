package indexing;

/** Told when app indexing is switched on or off. */
public interface IndexingListener {
    void onIndexingChanged(boolean enabled);
}
