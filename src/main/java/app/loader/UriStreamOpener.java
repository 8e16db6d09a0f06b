package app.loader;

import android.net.Uri;

import app.fetch.StreamFetcher;

/** Opens the content behind a uri. */
public interface UriStreamOpener {
    StreamFetcher openStream(Uri uri);
}
