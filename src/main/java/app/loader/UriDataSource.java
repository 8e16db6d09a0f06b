package app.loader;

/** Loads uris through the opener. */
public final class UriDataSource implements DataSource {
    public final UriStreamOpener opener;

    public UriDataSource(UriStreamOpener opener) {
        this.opener = opener;
    }
}
