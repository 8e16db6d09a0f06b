package loader;

/** Loads byte arrays, handed out through the converter. */
public final class DefaultDataSource implements SourceLoader {
    public final PlaybackQueueListener converter;

    public DefaultDataSource(PlaybackQueueListener converter) {
        this.converter = converter;
    }
}
