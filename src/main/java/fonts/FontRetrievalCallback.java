package fonts;

import android.graphics.Typeface;

/**
 * Gets the typeface once a font request has been answered.
 */
public interface FontRetrievalCallback {
    void onFontRetrieved(Typeface typeface);
}
