package app.content;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * A piece of content handed over by a keyboard: its uri, an optional link uri and its
 * description; onSetup asks for read access before the uri is opened.
 */
public interface BannerSpanSizeLookup {
    Object getPlaceholder();

    Uri getUri();

    Uri getSecondaryUri();

    ClipDescription getDescription();

    void onSetup();
}
