/*
 * Exposes startSpinner to JavaScript running in the custom-node web page. WebView calls such
 * methods off the UI thread, so the work is handed to runOnUiThread, and only while the network is
 * available. Exceptions thrown while posting are logged, not rethrown.
 */
package app.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.activity.d_2;

import app.log.Logger2;
import environment.NetworkUtils;

import com.cyrotia.audioguide.ui.activities.WebActivityForHtmlCustomNode;

public final class WebSpinnerBridge {
    public final WebActivityForHtmlCustomNode webActivity;
    public final Activity activity;
    public WebSpinnerBridge(WebActivityForHtmlCustomNode webActivity, Activity activity) {
        this.webActivity = webActivity;
        this.activity = activity;
    }

    @JavascriptInterface
    public void startSpinner() {
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                activity.runOnUiThread(new d_2(webActivity, 20));
            } catch (Exception e) {
                Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e);
            }
        }
    }
}
