/*
 * Routes WebView callbacks for several screens through one client, picking behaviour by the
 * integer mode and casting the shared host object to the screen type that mode expects. On
 * platforms that call the request-based override, modes 1 to 3 decide navigation there. Modes 0, 4
 * and 5 fall through to the string-based override, which parses the dialog's redirect results and
 * routes links for the two hotel screens. Page start and finish callbacks drive spinners. For
 * modes 2 and 3 they also resize the WebView and remember the last finished URL in a host field,
 * so a repeated finish for the same URL skips that work. SSL and load errors are cancelled or
 * reported back to the dialog host.
 */
package app.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookRequestError;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity2;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIHtmlOfflineActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoServicesActivity;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;
import app.prefs.AppPreferences;
import sdk.ServiceErrorException;
import sdk.TokenTrackerRegistry;
import sdk.WebDialogException;
import text.StringSearch;
import util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Shared WebViewClient whose behaviour depends on the mode:
 * 0 dialog host, 1 WebActivity, 2 WebActivity2, 3 back office,
 * 4 offline hotel page, 5 hotel services.
 */
public final class GuideWebViewClient extends WebViewClient {
    /**
     * Every callback branches on mode, and each branch casts host without checking, so mode must
     * match the host's type or a ClassCastException is thrown.
     */
    public int mode;
    public final Object host;

    public GuideWebViewClient(WebActivity2 webActivity2) {
        this(webActivity2, 2);
    }
    public GuideWebViewClient(WebActivityBackOffice webActivity2) {
        this(webActivity2, 3);
    }
    /**
     * Accepts any host, so the caller must pair it with the mode whose branches cast to that type,
     * for example 4 with HotelInfoPOIHtmlOfflineActivity.
     */
    public GuideWebViewClient(Object host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Modes 2 and 3 cancel the load, so the page with the certificate problem is not shown.
        // Mode 0 also reports the failure to the dialog with code -11. Other modes get the default
        // handling.
        switch (this.mode) {
            case 0: {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                sslErrorHandler.cancel();
                ((ImageInfoClickListener) this.host).sendError(new WebDialogException(null, -11, null));
                return;
            }
            case 3: {
                // A null handler is ignored rather than dereferenced.
                if (sslErrorHandler == null) return;
                sslErrorHandler.cancel();
                return;
            }
            case 2: {
                if (sslErrorHandler == null) return;
                sslErrorHandler.cancel();
                return;
            }
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        return;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.mode) {
            case 0: {
                // touches the registry so that it is initialized
                HashSet entries = TokenTrackerRegistry.entries;
                Uri uri = Uri.parse(url);
                // True for dialog paths with an optional version segment, for example
                // /dialog/oauth or /v2.3/dialog/oauth, but not /v2/dialog/x, since the version
                // needs digits on both sides of the dot.
                boolean isDialogPath = uri.getPath() != null && Pattern.matches("^/(v\\d+\\.\\d+/)??dialog/.*", uri.getPath());
                ImageInfoClickListener dialog = (ImageInfoClickListener) this.host;
                // Only URLs beginning with the dialog's expected redirect URL are parsed as
                // results. Each error field is read under several alternative keys, taking the
                // first one present.
                if (StringSearch.startsWith(url, dialog.expectedRedirectUrl)) {
                    Bundle bundle = dialog.parseResponseUrl(url);
                    String error = bundle.getString("error");
                    if (error == null) {
                        error = bundle.getString("error_type");
                    }
                    String errorMessage = bundle.getString("error_msg");
                    if (errorMessage == null) {
                        errorMessage = bundle.getString("error_message");
                    }
                    if (errorMessage == null) {
                        errorMessage = bundle.getString("error_description");
                    }
                    String errorCodeText = bundle.getString("error_code");
                    // -1 means there is no usable code: it stays -1 when error_code is absent,
                    // empty or not an integer, for example "abc".
                    int errorCode = -1;
                    if (errorCodeText != null && !DotsScrollListener.isNullOrEmpty(errorCodeText)) {
                        try {
                            errorCode = Integer.parseInt(errorCodeText);
                        }
                        catch (NumberFormatException numberFormatException) {}
                    }
                    // With no error name, message or code, the redirect counts as a success. The
                    // listener runs at most once, guarded by listenerCalled, and the dialog is
                    // dismissed. The URL is consumed even when there is no listener.
                    if (DotsScrollListener.isNullOrEmpty(error) && DotsScrollListener.isNullOrEmpty(errorMessage) && errorCode == -1) {
                        WebViewTouchListener listener = dialog.onCompleteListener;
                        if (listener != null && !dialog.listenerCalled) {
                            dialog.listenerCalled = true;
                            listener.onComplete(bundle, null);
                            dialog.dismiss();
                        }
                        return true;
                    }
                    // Access-denied errors and code 4201 are treated as a user cancel and drop
                    // through to dialog.cancel() below. Any other error is wrapped and sent; for
                    // example, error "server_error" with no code gives a FacebookRequestError with
                    // code -1.
                    if ((error == null || !error.equals("access_denied") && !error.equals("OAuthAccessDeniedException")) && errorCode != 4201) {
                        FacebookRequestError requestError = new FacebookRequestError(errorCode, error, errorMessage);
                        dialog.sendError(new ServiceErrorException(requestError, errorMessage));
                        return true;
                    }
                } else if (!StringSearch.startsWith(url, "fbconnect://cancel")) {
                    if (!isDialogPath && !StringSearch.contains(url, "touch")) {
                        try {
                            dialog.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            return true;
                        }
                        catch (ActivityNotFoundException activityNotFoundException) {}
                    }
                    return false;
                }
                // Reached for the cancel scheme and for denied redirects.
                dialog.cancel();
                return true;
            }
            case 4: {
                // Any scheme beginning with "http", https included, is loaded in the host's own
                // WebView. Other schemes such as tel: or mailto: go to an external app, and a
                // missing handler is silently ignored. Every URL is consumed.
                if (url.startsWith("http")) {
                    ((HotelInfoPOIHtmlOfflineActivity) this.host).webView.loadUrl(url);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        ((HotelInfoPOIHtmlOfflineActivity) this.host).startActivity(intent);
                    }
                    catch (ActivityNotFoundException activityNotFoundException) {}
                }
                return true;
            }
            case 5: {
                Context context;
                Intent intent;
                // http links that AppData.useEmbededBrowser accepts open in WebActivity through
                // the key_url extra, and every other URL goes to an external VIEW intent. Start
                // failures are ignored and the URL is always consumed, so this WebView never
                // navigates by itself.
                if (url.startsWith("http") && AppData.useEmbededBrowser(url)) {
                    context = (HotelInfoServicesActivity) this.host;
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("key_url", url);
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    context = (HotelInfoServicesActivity) this.host;
                }
                try {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException activityNotFoundException) {}
                return true;
            }
        }
        // Modes 1, 2 and 3 reach the default here, which returns false and lets the WebView load
        // the URL.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 0: {
                // touches the registry so that it is initialized
                HashSet entries = TokenTrackerRegistry.entries;
                super.onPageStarted(webView, url, bitmap);
                ImageInfoClickListener dialog = (ImageInfoClickListener) this.host;
                // The spinner is only shown while the dialog is still attached.
                if (!dialog.isDetached) {
                    Dialog spinner = dialog.spinner;
                    if (spinner != null) {
                        spinner.show();
                    }
                }
                break;
            }
            case 3: {
                super.onPageStarted(webView, url, bitmap);
                break;
            }
            case 2: {
                super.onPageStarted(webView, url, bitmap);
                break;
            }
            default: {
                super.onPageStarted(webView, url, bitmap);
                break;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            // The dialog is revealed only once a page has loaded: the spinner is dismissed, the
            // content and close button are made visible, and isPageFinished is set.
            case 0: {
                super.onPageFinished(webView, url);
                ImageInfoClickListener dialog = (ImageInfoClickListener) this.host;
                if (!dialog.isDetached) {
                    Dialog spinner = dialog.spinner;
                    if (spinner != null) {
                        spinner.dismiss();
                    }
                }
                View contentFrame = dialog.contentFrame;
                if (contentFrame != null) {
                    // 0 makes the frame background transparent.
                    contentFrame.setBackgroundColor(0);
                }
                View contentView = dialog.contentView;
                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                }
                ImageView closeButton = dialog.closeButton;
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                dialog.isPageFinished = true;
                break;
            }
            case 1: {
                // Hidden on every finished page, with no URL check.
                View progressView = ((WebActivity) this.host).mSpinnerLayout;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                // A null URL returns early, skipping super and the title update.
                if (url == null) return;
                WebActivity2 activity = (WebActivity2) this.host;
                // title holds the last finished URL. Resizing and hiding the spinner run only when
                // a different URL finishes, so repeated finish callbacks for one page do no layout
                // work.
                if (!activity.title.equals(url)) {
                    ViewGroup.LayoutParams layoutParams = webView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? webView.getLayoutParams() : webView.getLayoutParams();
                    // In landscape, 32 px are taken off. Example: heightPixels 1080
                    // gives 1048.
                    layoutParams.height = webView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? activity.getResources().getDisplayMetrics().heightPixels - 32 : activity.getResources().getDisplayMetrics().heightPixels;
                    webView.requestLayout();
                    View spinner = (RelativeLayout) activity.findViewById(R.id.spinnerRL);
                    if (spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }
                }
                activity.title = url;
                super.onPageFinished(webView, url);
                break;
            }
            case 3: {
                if (url == null) return;
                // Persists cookies to storage before the session cookie is read below.
                CookieManager.getInstance().flush();
                WebActivityBackOffice backOffice = (WebActivityBackOffice) this.host;
                // separator plays the same role as title in mode 2: it holds the last finished
                // URL.
                if (!backOffice.separator.equals(url)) {
                    String cookie = CookieManager.getInstance() == null ? null : CookieManager.getInstance().getCookie(url);
                    // A token cookie sets the pair to allowed and not blocked, and losing it sets
                    // them back. Each flip happens only when isPageBackAllowed actually changes.
                    if (cookie != null && cookie.contains("; token=")) {
                        if (!((WebActivityBackOffice)this.host).isPageBackAllowed) {
                            ((WebActivityBackOffice)this.host).isPageBackAllowed = true;
                            ((WebActivityBackOffice)this.host).isPageBackBlocked = false;
                        }
                    } else if (((WebActivityBackOffice)this.host).isPageBackAllowed) {
                        ((WebActivityBackOffice)this.host).isPageBackAllowed = false;
                        ((WebActivityBackOffice)this.host).isPageBackBlocked = true;
                    }
                    // The partner history fetch is scheduled at most while handler is null.
                    // Clearing both flags and setting handler keeps it from scheduling again. It
                    // also requires no stored hidAndCid preference and a URL that is not an
                    // invitation confirmation.
                    if (!((WebActivityBackOffice)this.host).hasPendingPartners && ((WebActivityBackOffice)this.host).isServiceListShown && ((WebActivityBackOffice)this.host).isPageLoading && !url.contains("confirm/invitation") && ((WebActivityBackOffice)this.host).handler == null && AppPreferences.sInstance.getStringPreference("hidAndCid") == null) {
                        ((WebActivityBackOffice)this.host).isServiceListShown = false;
                        ((WebActivityBackOffice)this.host).isPageLoading = false;
                        // Keys are joined with a trailing comma: keys 7 and 12 give "7,12," or
                        // "12,7,", since HashMap order is unspecified.
                        HashMap partners = AppPreferences.sInstance.getStringMap("partnersData");
                        StringBuilder partnerIds = new StringBuilder();
                        for (String partnerId : (Set<String>) partners.keySet()) {
                            partnerIds.append(partnerId);
                            partnerIds.append(",");
                        }
                        // The same random string prefixes the thread name and is saved through
                        // AppData.
                        String randomString = AppData.getInstance().getRandomString();
                        AppData.getInstance().setLastThreadName_3(randomString);
                        HandlerThread thread = new HandlerThread(StringUtils.concat(randomString, "_getPartnersHistoryFromServer"));
                        thread.start();
                        backOffice.handler = new Handler(thread.getLooper());
                        // The job runs on the new thread's looper after 10000 ms, that is 10
                        // seconds, and receives the host, the thread and the joined IDs.
                        backOffice.handler.postDelayed(new androidx.appcompat.widget.d1_2(backOffice, thread, partnerIds), 10000L);
                    } else if (((WebActivityBackOffice)this.host).separator.contains("auth/cp") && url.contains("cp-landing")) {
                        if (NetworkUtils.isOnline()) {
                            new Thread(new androidx.activity.d_2(backOffice, 19)).start();
                        }
                    } else if (((WebActivityBackOffice)this.host).isServiceListShown && ((WebActivityBackOffice)this.host).isPageLoading && ((WebActivityBackOffice)this.host).handler != null) {
                        ((WebActivityBackOffice)this.host).isServiceListShown = false;
                        ((WebActivityBackOffice)this.host).isPageLoading = false;
                        ((WebActivityBackOffice)this.host).needsSecondaryJob = true;
                    }
                    // Same height rule as mode 2: 32 px less in landscape.
                    ViewGroup.LayoutParams layoutParams = webView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? webView.getLayoutParams() : webView.getLayoutParams();
                    layoutParams.height = webView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ((WebActivityBackOffice)this.host).getResources().getDisplayMetrics().heightPixels - 32 : ((WebActivityBackOffice)this.host).getResources().getDisplayMetrics().heightPixels;
                    webView.requestLayout();
                }
                // Recorded after the comparison, so the next callback compares against this page.
                backOffice.separator = url;
                super.onPageFinished(webView, url);
                View spinner = (RelativeLayout) ((WebActivityBackOffice)this.host).findViewById(R.id.spinnerRL);
                if (spinner == null) return;
                spinner.setVisibility(View.GONE);
                break;
            }
            default: {
                super.onPageFinished(webView, url);
                break;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Mode 0 reports load failures to the dialog with the WebView's code, description and
        // failing URL. Other modes get only the default behaviour.
        switch (this.mode) {
            case 0: {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                ((ImageInfoClickListener)this.host).sendError(new WebDialogException(description, errorCode, failingUrl));
                return;
            }
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 1: {
                // Null arguments return false, so the WebView handles the load itself.
                if (webView == null) return false;
                if (webResourceRequest == null) {
                    return false;
                }
                String url = webResourceRequest.getUrl().toString();
                String lowerUrl = url.toLowerCase();
                // Matched case-insensitively on the lowered copy, while the original URL is the
                // one opened.
                if (lowerUrl.contains("partnerhub.example/mobileapp") || lowerUrl.contains("partnerhub.example/app")) {
                    // Tries the WebView's context first. Any exception, including a context that
                    // is not an Activity, retries with the host activity.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        ((Activity)webView.getContext()).startActivity(intent);
                    }
                    catch (Exception exception) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        ((WebActivity)this.host).startActivity(intent);
                    }
                    return true;
                }
                try {
                    // http and https pages are loaded explicitly in mWebView and consumed, except
                    // the app's store listing, which shows the you_are_already_in_app toast
                    // instead. Other schemes go to an external app, and any exception returns
                    // false so the WebView tries the URL itself.
                    if (url.startsWith("http")) {
                        if (url.contains("play.google.com/store/apps") && url.contains("com.example.touring")) {
                            AGActionBarActivity.showToast(((WebActivity) this.host).getResources().getString(R.string.you_are_already_in_app));
                            return true;
                        }
                        ((WebActivity)this.host).mWebView.loadUrl(url);
                        return true;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    ((WebActivity)this.host).startActivity(intent);
                    return true;
                }
                catch (Exception exception) {
                    return false;
                }
            }
            case 2: {
                try {
                    // Mode 2 lets the WebView load almost everything. It consumes only the
                    // app-link and store-listing URLs, which show a toast. For partner hub pages
                    // it only shows the spinner that onPageFinished later hides. Exceptions are
                    // swallowed and the URL is not consumed.
                    if (webView != null && webResourceRequest != null) {
                        String url = webResourceRequest.getUrl().toString();
                        if (url.startsWith("https://touring.example/app?p_") || url.contains("play.google.com/store/apps") && url.contains("com.example.touring")) {
                            AGActionBarActivity.showToast(((WebActivity2)this.host).getResources().getString(R.string.you_are_already_in_app));
                            return true;
                        }
                        if (url.startsWith("https://partnerhub.example")) {
                            View spinner = (RelativeLayout) ((WebActivity2)this.host).findViewById(R.id.spinnerRL);
                            if (spinner != null) {
                                spinner.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                catch (Exception exception) {}
                return false;
            }
            case 3: {
                // Back office navigation is never intercepted.
                return false;
            }
        }
        // Modes 0, 4 and 5 land here, and the default implementation forwards to the string
        // overload above, where they are handled.
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }
}
