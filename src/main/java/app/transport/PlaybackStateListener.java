package app.transport;

/**
 * Told when the advertisement grid's distance labels must be cleared.
 */
public interface PlaybackStateListener {
    void clearAdvertisementGrid();
}
