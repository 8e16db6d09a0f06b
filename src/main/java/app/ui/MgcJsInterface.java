/*
 * Bridge object exposed to a WebView's JavaScript, whose single method hands its work to the
 * activity's UI thread.
 */
package app.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.log.Logger2;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;

public final class MgcJsInterface {
    public final Activity activity;

    public MgcJsInterface(GotoMgcKotlinActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void startMgc() {
        try {
            // JavaScript-interface calls arrive on a WebView background thread, so the UI work is
            // posted here; any exception is logged, not rethrown.
            activity.runOnUiThread(new androidx.activity.d_2(this, 17));
        } catch (Exception exception) {
            Logger2.logErrorWithCause("GotoMgcKotlinActivity", "Exception!!!", exception);
        }
    }

}
