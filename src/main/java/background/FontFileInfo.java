package background;

import android.net.Uri;

import font.ItemState;

/** A font file offered by a font provider, with its style. */
public class FontFileInfo extends ItemState {
    public final Uri uri;

    public FontFileInfo(Uri uri, int weight, boolean italic) {
        super(weight, italic);
        this.uri = uri;
    }
}
