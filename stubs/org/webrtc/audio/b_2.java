// Stand-in for a renamed helper (org.webrtc.audio.b_2): c() is Html.fromHtml with the default flags (API 24+).
package org.webrtc.audio;

import android.text.Html;
import android.text.Spanned;

public final class b_2 {
    private b_2() {
    }

    public static Spanned c(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
