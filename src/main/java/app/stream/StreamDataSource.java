package app.stream;

import app.adapter.TypedHolder;
import app.loader.DataSource;

/** Loader that reads its data as a stream from the holder. */
public final class StreamDataSource implements DataSource {
    public final TypedHolder holder;

    public StreamDataSource(TypedHolder holder) {
        this.holder = holder;
    }
}
