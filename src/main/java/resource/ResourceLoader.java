package resource;

import android.content.Context;

import source.DataSource;

/**
 * Loads a model either as a file or as a URI, into dataClass.
 */
public final class ResourceLoader implements DataSource {
    public final Context context;
    public final DataSource fileSource;
    public final DataSource uriSource;
    public final Class dataClass;

    public ResourceLoader(Context context, DataSource fileSource, DataSource uriSource, Class dataClass) {
        this.context = context.getApplicationContext();
        this.fileSource = fileSource;
        this.uriSource = uriSource;
        this.dataClass = dataClass;
    }
}
