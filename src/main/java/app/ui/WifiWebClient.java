/*
 * Supplies WebView callbacks for three screens, picked by the mode fixed at construction: 0 for
 * the GotoMgc screen, 1 for the privacy policy and 2 for the partner terms. Each callback casts
 * the two activity fields to that screen's class, so both must match the mode or the cast throws.
 * Page-finished and error callbacks post a screen-specific runnable to the UI thread. Mode 1 also
 * loads a fallback policy page on a 404 and hands mailto links to a mail app.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.d_2;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.cyrotia.audioguide.ui.activities.PrivacyPolicyKotlinActivity;
import com.cyrotia.audioguide.ui.activities.TermsAndConditionsPartnerKotlinActivity;
import collections.CollectionBase;
import util.StringUtils;
import runtime.Checks;
import text.StringHelper;
import util.readonly.EmptyCollection;
import util.readonly.ListSlices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiWebClient extends WebViewClient {

    public static final int DEFAULT_MODE = 0;

    public final int mode;
    public final AGActionBarActivity activity;
    public final AGActionBarActivity tc;

    public WifiWebClient(AGActionBarActivity activity, AGActionBarActivity tc, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.tc = tc;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            // Runs the base handler and posts the screen's runnable. It then injects a script that
            // walks the anchors from last to first and rewrites each one whose markup contains the
            // matched word into a link calling JSInterface.startMgc(), keeping the anchor's text.
            case 0:
                Checks.checkNotNullParameter(view, "view");
                Checks.checkNotNullParameter(url, "url");
                super.onPageFinished(view, url);
                ((GotoMgcKotlinActivity) activity).runOnUiThread(new d_2((GotoMgcKotlinActivity) tc, 18));
                view.loadUrl("javascript:(function(){ var els = document.getElementsByTagName('a');for (var i = els.length - 1; i >= 0; i--){if (els[i].outerHTML.includes('google')) {var t = els[i].innerText; els[i].outerHTML = \"<a href='javascript:JSInterface.startMgc()' class='block_myguideCity__content-button'>\"+t+\"</a>\";}}})()");
                break;
            case 1:
                Checks.checkNotNullParameter(view, "view");
                Checks.checkNotNullParameter(url, "url");
                super.onPageFinished(view, url);
                ((PrivacyPolicyKotlinActivity) tc).runOnUiThread(new PrivacyPolicyRunnable((PrivacyPolicyKotlinActivity) activity, 0));
                break;
            // Mode 2, and any mode other than 0 and 1, lands here and treats both fields as the
            // partner terms activity.
            default:
                Checks.checkNotNullParameter(view, "view");
                Checks.checkNotNullParameter(url, "url");
                super.onPageFinished(view, url);
                ((TermsAndConditionsPartnerKotlinActivity) activity).runOnUiThread(new TermsPartnerRunnable((TermsAndConditionsPartnerKotlinActivity) tc, 1));
                break;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerr) {
        switch (mode) {
            case 1:
                Checks.checkNotNullParameter(request, "req");
                Checks.checkNotNullParameter(rerr, "rerr");
                super.onReceivedError(view, request, rerr);
                // The error runnable runs only when the policy_was_cached preference is false, and
                // the flag defaults to false if it was never written.
                if (!((SharedPreferences) AppPreferences.sInstance.source).getBoolean("policy_was_cached", false)) {
                    ((PrivacyPolicyKotlinActivity) tc).runOnUiThread(new PrivacyPolicyRunnable((PrivacyPolicyKotlinActivity) activity, 1));
                }
                break;
            case 2:
                // Mode 2 skips the base handler and only posts the terms error runnable.
                Checks.checkNotNullParameter(request, "req");
                Checks.checkNotNullParameter(rerr, "rerr");
                ((TermsAndConditionsPartnerKotlinActivity) activity).runOnUiThread(new TermsPartnerRunnable((TermsAndConditionsPartnerKotlinActivity) tc, 2));
                break;
            // Mode 0 and any other mode keep the base behavior.
            default:
                super.onReceivedError(view, request, rerr);
                break;
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        switch (mode) {
            case 1:
                Checks.checkNotNullParameter(view, "view");
                Checks.checkNotNullParameter(errorResponse, "errorResponse");
                super.onReceivedHttpError(view, request, errorResponse);

                // A 404 triggers the fallback only when the request URL contains
                // privacy_policy_mgc_. A null request becomes the string "null" and never matches.
                // The cached flag is cleared before the English fallback page loads, and nothing
                // is loaded if the activity has no WebView.
                if (errorResponse.getStatusCode() == 404 && StringHelper.contains(String.valueOf(request != null ? request.getUrl() : null), "privacy_policy_mgc_")) {
                    StringUtils.putBoolean((SharedPreferences) AppPreferences.sInstance.source, "policy_was_cached", false);
                    WebView webView = ((PrivacyPolicyKotlinActivity) activity).webView;
                    if (webView != null) {
                        webView.loadUrl("https://guide.example/agb/privacy_policy_mgc_en.html");
                    }
                }
                break;
            default:
                super.onReceivedHttpError(view, request, errorResponse);
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0:
                Checks.checkNotNullParameter(view, "view");
                Checks.checkNotNullParameter(request, "request");
                // Returning false lets the WebView load every URL itself in this mode.
                return false;
            case 1:
                Checks.checkNotNullParameter(view, "view");
                Checks.checkNotNullParameter(request, "request");
                if (request.getUrl() == null) {
                    return false;
                } else {
                    String url = request.getUrl().toString();
                    Checks.checkNotNullExpressionValue(url, "toString(...)");
                    // Computes a trimmed range in which every char with code 32 or below counts as
                    // blank; for " ab " the range ends with start 1 and end 2. The trimmed text
                    // only decides emptiness, and later steps use the untrimmed url.
                    int start = 0;
                    int end = url.length() - 1;
                    boolean startFound = false;

                    // skips characters up to the space code on both ends
                    while (start <= end) {
                        int cmp = Checks.compare((int) url.charAt(!startFound ? start : end), 32);
                        boolean isBlank;
                        if (cmp <= 0) {
                            isBlank = true;
                        } else {
                            isBlank = false;
                        }

                        if (!startFound) {
                            if (!isBlank) {
                                startFound = true;
                            } else {
                                ++start;
                            }
                        } else {
                            if (!isBlank) {
                                break;
                            }

                            --end;
                        }
                    }

                    // An empty or all-blank URL is left to the WebView to load.
                    if (url.subSequence(start, end + 1).toString().length() == 0) {
                        return false;
                    } else {
                        Locale locale = Locale.getDefault();
                        Checks.checkNotNullExpressionValue(locale, "getDefault(...)");
                        // The prefix test runs on a lowercase copy, so MAILTO: also matches.
                        // Leading blanks still defeat the test, because the copy is untrimmed.
                        String str = url.toLowerCase(locale);
                        Checks.checkNotNullExpressionValue(str, "toLowerCase(...)");
                        if (StringHelper.startsWith(str, "mailto:")) {
                            try {
                                Pattern separator = Pattern.compile(":");
                                Checks.checkNotNullExpressionValue(separator, "compile(...)");
                                StringHelper.requireNonNegativeLimit(0);
                                // Splits the original url on every colon; with no colon, the whole
                                // url is the only part.
                                Matcher matcher = separator.matcher(url);
                                List mailTo;
                                if (!matcher.find()) {
                                    mailTo = CollectionBase.singletonList(url.toString());
                                } else {
                                    ArrayList parts = new ArrayList(10);
                                    int partStart = 0;

                                    do {
                                        int matchStart = matcher.start();
                                        parts.add(url.subSequence(partStart, matchStart).toString());
                                        partStart = matcher.end();
                                    } while (matcher.find());

                                    parts.add(url.subSequence(partStart, url.length()).toString());
                                    mailTo = parts;
                                }

                                // drops trailing empty parts
                                Collection nonEmptyParts;
                                trimTrailing: {
                                    if (!mailTo.isEmpty()) {
                                        ListIterator iterator = mailTo.listIterator(mailTo.size());

                                        while (iterator.hasPrevious()) {
                                            if (((String)iterator.previous()).length() != 0) {
                                                nonEmptyParts = ListSlices.sliceFrom(mailTo, iterator.nextIndex() + 1);
                                                break trimTrailing;
                                            }
                                        }
                                    }

                                    nonEmptyParts = EmptyCollection.INSTANCE;
                                }

                                // Part 1, trimmed, becomes the only recipient: "mailto:" followed
                                // by a name gives the parts mailto and that name, and any extra
                                // colon cuts the name there. A bare "mailto:" leaves only the
                                // mailto part once trailing empty parts drop, so index 1 throws
                                // and the catch returns false.
                                String[] recipients = {StringHelper.trim(((String[])nonEmptyParts.toArray(new String[0]))[1]).toString()};
                                // Opens a SENDTO intent with a bare mailto URI and the address in
                                // EXTRA_EMAIL, then returns true so the WebView does not load the
                                // link. If no app can handle the intent, startActivity throws and
                                // the catch returns false.
                                Intent contactIntent = new Intent("android.intent.action.SENDTO");
                                Uri mailtoUri = Uri.parse("mailto:");
                                contactIntent.setData(mailtoUri);
                                contactIntent.putExtra("android.intent.extra.EMAIL", recipients);
                                ((PrivacyPolicyKotlinActivity) activity).startActivity(contactIntent);
                                return true;
                            } catch (Exception e) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            // Mode 2 and any other mode never intercept navigation.
            default:
                Checks.checkNotNullParameter(view, "view");
                Checks.checkNotNullParameter(request, "request");
                return false;
        }
    }
}
