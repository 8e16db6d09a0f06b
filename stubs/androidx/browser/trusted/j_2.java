// Stand-in for androidx.browser's TrustedWebActivityIntentBuilder under its renamed name (androidx.browser.trusted.j_2):
// the url to open and the custom-tab intent that opens it.
package androidx.browser.trusted;

import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class j_2 {
    public final Uri uri;

    public j_2(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public CustomTabsIntent build() {
        return new CustomTabsIntent.Builder().build();
    }
}
