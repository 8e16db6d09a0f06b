/*
 * Shows the terms and conditions in a WebView that is created in code. onCreate attaches the
 * services fragment under the tag "777": it creates a new one when a non-empty services cache file
 * exists or the device is online, and otherwise hides the services button. It then reads
 * agreement.htm from assets. When online it starts a TermsLoader with the terms URL and that body;
 * otherwise it calls showAgreement directly. showAgreement fills the body's placeholder with a
 * partner header asset, and loadHtml wraps the result and displays it. onDestroy removes and
 * destroys the WebView and records the last page id.
 */
package com.cyrotia.audioguide.ui.activities;

import util.StringUtils;

import app.prefs.AppPreferences;
import app.log.Logger2;
import app.ui.CommonServicesFragment;
import app.ui.TermsLoader;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TermsAndConditionsActivity extends AGActionBarActivity {

    public static final int DEFAULT_VALUE;

    public RelativeLayout spinner;
    public FrameLayout container;
    public WebView webView;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        container = findViewById(R.id.web_container);

        // Created in code and added to the container, which is why onDestroy removes all views
        // before destroying it.
        webView = new WebView(this);

        container.addView(webView);

        spinner = findViewById(R.id.spinnerRL);

        container.setPadding(spacingPx * 3, spacingPx, spacingPx * 3, 0);

        showButtonsMenu = true;
        showHomeButton = true;
        // Only a first creation builds the fragment; after recreation the fragment manager already
        // holds it under the tag "777".
        if (savedInstanceState == null) {
            final File servicesCacheFile = new File(StringUtils.concat(new StringBuilder().append(NetworkUtils.getStoragePath()), File.separator, "servicesCache.json"));
            // An existing but empty cache file does not count, so offline with an empty cache the
            // services button is hidden.
            if ((servicesCacheFile.exists() && servicesCacheFile.length() != 0) || NetworkUtils.isOnline()) {
                final CommonServicesFragment fragment = new CommonServicesFragment();
                servicesFragment = fragment;
                fragment.activity = this;
                fragment.cacheFile = servicesCacheFile;
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction t = StringUtils.newTransaction(fragmentManager, fragmentManager);
                t.add(R.id.serviceListContainer, servicesFragment, "777");
                t.commit();
            } else {
                showServicesButton = false;
            }
        } else {
            try {
                // If no fragment is found, requireNonNull throws into the ignored catch and
                // servicesFragment stays null. onBackPressed checks for that null.
                final CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = fragment;
                Objects.requireNonNull(fragment);
                fragment.activity = this;
            } catch (Exception ignore) {}
        }

        setupToolbar(getResources().getString(R.string.hotel_info_terms_2));

        // readAssetBytes returns null when the asset cannot be read.
        byte[] htmlBody = readAssetBytes("agreement.htm");
        try {
            if (spinner != null) {
                spinner.setVisibility(View.VISIBLE);
            }
            final String url = getString(R.string.terms_address);
            // Online, the URL, the local body and this activity go to a TermsLoader. Offline, the
            // local body is shown at once.
            if (url != null && NetworkUtils.isOnline()) {
                new TermsLoader(this, url, htmlBody, this).start();
            } else {
                showAgreement(htmlBody);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("TermsAndConditionsActivity", "Exception!!!", e);
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }
            // On any exception the spinner is hidden and a fixed heading is shown instead of the
            // terms.
            loadHtml("<h1>Document with terms and conditions not found!</h1>");
        }
    }

    /**
     * Picks the header asset in order: the current language, e.g. partner_agreement_de.htm for
     * "de", then partner_agreement_en.htm, then the first root asset whose name contains
     * "partner_agreement". The header replaces every placeholder in the body.
     */
    public final void showAgreement(final byte[] bytesBody) {
        final byte[] htmlHeader;
        byte[] header = readAssetBytes("partner_agreement_" + AppPreferences.sInstance.getCurrentLanguage() +
                ".htm");
        if (header == null) {
            header = readAssetBytes("partner_agreement_en.htm");
        }
        if (header == null) {
            try {
                String[] strings = getAssets().list("");
                for (int i = 0; i < strings.length; i++) {
                    String file = strings[i];
                    if (file.contains("partner_agreement")) {
                        header = readAssetBytes(file);
                        break;
                    }
                }
            } catch (Exception e) { Logger2.logErrorWithCause("TermsAndConditionsActivity", "Exception!!!", e); }
        }
        htmlHeader = header;
        // With no header found, nothing is loaded, but the spinner is still hidden.
        if (htmlHeader != null) {
            loadHtml(new String(bytesBody).replace("%replace_me_from_resources%", new String(htmlHeader)));
        }
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * The stream is read to its end. Returns null when opening or reading throws
     * IOException.
     */
    public final byte[] readAssetBytes(final String name) {
        byte[] buffer = null;
        try (InputStream is = getAssets().open(name)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            buffer = out.toByteArray();
        } catch (IOException e) { Logger2.logErrorWithCause("TermsAndConditionsActivity", "Exception!!!", e); }
        return buffer;
    }

    /**
     * Null or empty input is ignored. Otherwise caching, storage, geolocation, form saving and
     * JavaScript are turned off before loading.
     */
    public final void loadHtml(String html) {
        if (html != null && !html.isEmpty()) {
            final WebSettings webSettings = webView.getSettings();

            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setDatabaseEnabled(false);
            webSettings.setDomStorageEnabled(false);
            webSettings.setGeolocationEnabled(false);
            webSettings.setSaveFormData(false);

            webSettings.setJavaScriptEnabled(false);

            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);

            // Text zoom is 250 percent when screenSize is 0 and 130 percent otherwise.
            webSettings.setTextZoom(AGActionBarActivity.screenSize == 0 ? 250 : 130);

            // Every occurrence of "myguide.city" is replaced with the top bar title string.
            html = html.replace("myguide.city", getString(R.string.top_bar_title));

            final String body = "<html><body style=\"background-color:white;\">" + html + "</body></html>";
            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        }
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        if (container != null && webView != null) {
            container.removeAllViews();
            webView.destroy();
        }
        // Stores a value such as "class:.TermsAndConditionsActivity:showButtonsMenu:true".
        AppPreferences.sInstance.setLastPageId("class:."+TermsAndConditionsActivity.class.getSimpleName()+":showButtonsMenu:"+showButtonsMenu);
    }

    /**
     * Back first closes a visible services panel; only when that panel is absent or hidden does
     * normal back navigation run.
     */
    @Override public final void onBackPressed() {
        final FrameLayout serviceListContainer = findViewById(R.id.serviceListContainer);
        if (servicesFragment != null &&
                servicesFragment.getView() != null &&
                servicesFragment.getView().getVisibility() == View.VISIBLE &&
                serviceListContainer != null) {
            hideServices();
        } else {
            super.onBackPressed();
        }
    }
}
