/*
 * Shows a web page or a full-screen embedded video inside the app, taking the address from the
 * "key_url" extra or, failing that, from the intent's data URI. onCreate does all the work: it
 * decides between the normal and the full-screen video mode, sizes the web container, attaches or
 * restores the services fragment, configures the WebView and then loads either the URL itself or a
 * generated iframe page. The back key walks the WebView history before leaving, and onDestroy
 * detaches and destroys the WebView.
 */
package com.cyrotia.audioguide.ui.activities;

import util.StringUtils;

import app.ui.ActionBarLayoutListener;
import app.ui.CommonServicesFragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.web.GuideWebViewClient;

import com.cyrotia.audioguide.ui.components.hotels.BottomToolbar;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;

public class WebActivity extends AGActionBarActivity {

    /**
     * Inflated from the layout in onCreate; onBackPressed and onDestroy rely on it being set, so
     * the layout must contain R.id.webView.
     */
    public WebView mWebView;
    public FrameLayout mWebContainer;
    public RelativeLayout mSpinnerLayout;


    @Override
    public final void onBackPressed() {
        // Go back in the web history if possible; else leave the activity
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser_3);

        // Cleared early, before setupToolbar runs further down.
        showButtonsMenu = false;
        // Get views & params
        mWebContainer = (FrameLayout)findViewById(R.id.web_container);
        mWebView = (WebView) findViewById(R.id.webView);
        Intent i = getIntent();

        String mUrl = i.getStringExtra("key_url");
        if (mUrl == null) {
            // Used when the activity is opened through a URI instead of the extra.
            Uri review_uri = i.getData();
            if (review_uri != null) {
                String scheme = i.getScheme();
                if (scheme != null) {
                    String srcURL = review_uri.toString();
                    // The intent's own scheme is swapped for http or https, keeping everything
                    // from "://" onward; a scheme ending in "s", such as "abcs", becomes https,
                    // and any other scheme becomes http.
                    String targetScheme = scheme.endsWith("s") ? "https" : "http";
                    mUrl = targetScheme + srcURL.substring(scheme.length());
                }
            }
        }

        // Ensure the URL has a scheme, defaulting to https://
        if (mUrl != null) {
            Uri uri = Uri.parse(mUrl);
            if (uri.getScheme() == null) {
                mUrl = "https://".concat(mUrl);
            }
        }

        if (mUrl != null) {

            // The .mp4 check is case-sensitive, while the video-site checks lower-case the URL
            // first.
            boolean forceFullscreen = mUrl.endsWith(".mp4");
            if(!forceFullscreen) {
                forceFullscreen = mUrl.toLowerCase().contains("www.youtube.com")
                        || mUrl.toLowerCase().contains("https://youtu.be");
                // A YouTube address only counts as full-screen if it is an embed link; a plain
                // watch page stays in the normal browser mode.
                if(forceFullscreen)
                    forceFullscreen = mUrl.toLowerCase().contains("embed");
            }

            mSpinnerLayout = findViewById(R.id.spinnerRL);
            // The spinner and the bottom toolbar stay as the layout declares them in full-screen
            // mode and are only made visible for normal pages.
            if (mSpinnerLayout != null && !forceFullscreen) {
                mSpinnerLayout.setVisibility(View.VISIBLE);
            }
            BottomToolbar bottomToolbar = (BottomToolbar) findViewById(R.id.bottom_toolbar);
            if (bottomToolbar != null && !forceFullscreen) {
                bottomToolbar.setVisibility(View.VISIBLE);
            }

            FrameLayout.LayoutParams params;

            if(forceFullscreen) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                mWebContainer.setLayoutParams(params);
                mWebView.setLayoutParams(params);
            } else {

                // Get required webview height, accounting for the header and the bottom toolbar
                int requiredHeight = AGActionBarActivity.displayMetrics.heightPixels - ((int) (toolbarButtonSize * AGActionBarActivity.displayMetrics.density));
                int bottomToolbarHeight = (int) getResources().getDimension(R.dimen.btb_height);
                requiredHeight -= bottomToolbarHeight;


                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        requiredHeight
                );
                mWebContainer.setLayoutParams(params);
                mWebView.setLayoutParams(params);
                View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                ActionBarLayoutListener ACTION_BAR_LAYOUT_LISTENER = new ActionBarLayoutListener(this, contentView, 0);
                // The listener watches every global layout pass of the content view, not just the
                // first one.
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(ACTION_BAR_LAYOUT_LISTENER);
            }

            String title = getString(R.string.external_web_link);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // When extras exist, a missing "title" extra replaces the string-resource default
                // with the URL cut before its first "?"; a "?" at index 0 keeps the whole URL.
                // Without any extras the resource title stays.
                title = bundle.getString("title", null);
                if (title == null) {
                    int index = mUrl.lastIndexOf("?");
                    if (index > 0) {
                        title = mUrl.substring(0, index);
                    } else {
                        title = mUrl;
                    }
                }
            }

            // On a fresh start the services fragment is added only if a non-empty cached services
            // file exists or the network is up; otherwise the services button is turned off.
            if(savedInstanceState == null) {
                File localServicesFile = new File(StringUtils.appendAll(new StringBuilder().append(NetworkUtils.getStoragePath()), File.separator, "servicesCache.json"));
                if ((localServicesFile.exists() && localServicesFile.length() != 0)
                        || NetworkUtils.isNetworkAvailable()) {
                    CommonServicesFragment fragment = new CommonServicesFragment();
                    servicesFragment = fragment;
                    fragment.activity = this;
                    fragment.cacheFile = localServicesFile;

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction ft = StringUtils.beginTransaction(fragmentManager, fragmentManager);
                    // The tag given here is the one the restore branch below looks up.
                    ft.add(R.id.serviceListContainer, servicesFragment, "777");
                    ft.commit();
                } else {
                    showServicesButton = false;
                }
            } else {
                try {
                    // After recreation the fragment manager has already re-added the fragment, so
                    // it is only found and re-linked to this new activity instance; if it is
                    // absent, the null dereference throws and the catch leaves servicesFragment
                    // null.
                    CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                    servicesFragment = fragment;
                    fragment.activity = this;
                } catch(Exception e) {
                    // The services fragment could not be restored
                }
            }

            if( ! forceFullscreen) {
                setupToolbar(title);
            }


            GuideWebViewClient webViewClient = new GuideWebViewClient(this, 1);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(webViewClient);

            WebSettings webSettings = mWebView.getSettings();
            // Enables a few new, often required features
            webSettings.setJavaScriptEnabled(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.setScrollbarFadingEnabled(true);
            // Enable cookies (particularly third-party)
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookie acceptance is a per-WebView setting, so it is applied to this
            // view separately from the global setAcceptCookie.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            cookieManager.setAcceptCookie(true);
            // Allow embedded extension elements
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Allow storage
            webSettings.setDomStorageEnabled(true);

            // Full-screen mode locks landscape, hides the bar and zoom controls, paints the
            // background black and removes container padding so the video fills the screen.
            if (forceFullscreen) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                findViewById(R.id.bar).setVisibility(View.GONE);
                mWebView.getSettings().setDisplayZoomControls(false);
                mWebView.getSettings().setSupportZoom(false);

                mWebView.setBackgroundColor(getResources().getColor(R.color.color_black));

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                mWebContainer.setPadding(0,0,0,0);

                // The iframe is kept at the width's aspect through the padding trick, with the
                // iframe absolutely positioned over that box.
                String template = "<style>body\n" +
                        "{\n" +
                        "    background-color: black;\n" +
                        "}.iframe-container{\n" +
                        "  position: relative;\n" +
                        "  width: 100%;\n" +
                        "  padding-bottom: 56.25%; \n" + // 16:9
                        "  height: 0;\n" +
                        "}\n" +
                        ".iframe-container iframe{\n" +
                        "  position: absolute;\n" +
                        "  top:0;\n" +
                        "  left: 0;\n" +
                        "  width: 100%;\n" +
                        "  height: 100%;\n" +
                        "}</style>" +
                        "<body><div class =\"iframe-container\"><iframe width=\"100%\" height=\"100%\" src=\"";

                // The URL is escaped so it cannot break out of the src attribute
                String html = StringUtils.wrap(template,
                        TextUtils.htmlEncode(mUrl),
                        "\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe></div></body>");

                // With a null base URL the generated page has no origin of its own; only the
                // iframe fetches from the video's address.
                mWebView.loadDataWithBaseURL(null,html,"text/html", "utf-8",null);

            } else {
                // Normal pages are loaded directly, and navigation is handled by the
                // GuideWebViewClient set above.
                mWebView.loadUrl(mUrl);
            }
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mWebContainer != null && mWebView != null) {
            // The WebView is detached from its parent before destroy(), since the platform expects
            // a destroyed WebView to no longer be attached.
            mWebContainer.removeAllViews();
            mWebView.destroy();
        }
    }


}
