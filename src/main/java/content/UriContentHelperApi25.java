/*
 * Wraps keyboard-committed content in the platform InputContentInfo; the getters read the content
 * URI, description and link URI back from it.
 */
package content;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Content committed by a keyboard, held by the platform's InputContentInfo (API 25 and later).
 */
public final class UriContentHelperApi25 {
    public final InputContentInfo info;

    public UriContentHelperApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        // InputContentInfo exists only from API 25, so this class must not be loaded on earlier
        // versions.
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getLinkUri() {
        return info.getLinkUri();
    }
}
