package loader;

/** Turns raw bytes into the data class a loader hands out. */
public interface PlaybackQueueListener {
    Class getStreamClass();

    Object convert(byte[] bytes);
}
