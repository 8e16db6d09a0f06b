// Stand-in for a renamed runnable (androidx.emoji2.text.m_2): on the UI thread, sets the web client on a web screen's
// WebView (kind 4 also gives the page the MgcJsInterface its links call) and loads the url (kind 4: GotoMgcKotlinActivity, 5: PrivacyPolicyKotlinActivity, 6: TermsAndConditionsPartnerKotlinActivity).
package androidx.emoji2.text;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.cyrotia.audioguide.ui.activities.PrivacyPolicyKotlinActivity;
import com.cyrotia.audioguide.ui.activities.TermsAndConditionsPartnerKotlinActivity;

import app.clicks.ValueRef;

public class m_2 implements Runnable {
    private final Object activity;
    private final int kind;
    private final WebViewClient client;
    private final Object url;

    public m_2(Object activity, int kind, WebViewClient client, Object url) {
        this.activity = activity;
        this.kind = kind;
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        WebView webView;
        switch (kind) {
            case 4:
                webView = ((GotoMgcKotlinActivity) activity).webView;
                // the page's store links call JSInterface.startMgc (WifiWebClient mode 0)
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new app.ui.MgcJsInterface((GotoMgcKotlinActivity) activity), "JSInterface");
                break;
            case 5:
                webView = ((PrivacyPolicyKotlinActivity) activity).webView;
                break;
            default:
                webView = ((TermsAndConditionsPartnerKotlinActivity) activity).webView;
                break;
        }
        webView.setWebViewClient(client);
        webView.loadUrl(url instanceof ValueRef ? String.valueOf(((ValueRef) url).value) : String.valueOf(url));
    }
}
