/*
 * UI-thread task for the privacy policy screen. Mode 0 only hides the loading spinner, while any
 * other mode also configures the web view and loads the bundled English policy page. Each view is
 * null-checked, so nothing happens for views that are not yet bound.
 */
package app.ui;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.PrivacyPolicyKotlinActivity;

public final class PrivacyPolicyRunnable implements Runnable {

    public final int mode;
    public final PrivacyPolicyKotlinActivity activity;

    public PrivacyPolicyRunnable(PrivacyPolicyKotlinActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                View spinnerHide = activity.spinnerLayout;
                if (spinnerHide != null) {
                    spinnerHide.setVisibility(View.GONE);
                }
                break;
            default:
                View spinner = activity.spinnerLayout;
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
                WebView webView = activity.webView;
                WebSettings settings = webView != null ? webView.getSettings() : null;
                if (settings != null) {
                    settings.setJavaScriptEnabled(false);
                }
                // Text zoom is 250 percent when screenSize is 0 and 130 percent for every other
                // value.
                if (AGActionBarActivity.screenSize == 0) {
                    if (settings != null) {
                        settings.setTextZoom(250);
                    }
                } else {
                    if (settings != null) {
                        settings.setTextZoom(130);
                    }
                }
                // The web view is read again and the page loads only after the settings are
                // applied, so it renders with them.
                webView = activity.webView;
                if (webView != null) {
                    webView.loadUrl("file:///android_asset/policy_en.html");
                }
                break;
        }

    }

}
