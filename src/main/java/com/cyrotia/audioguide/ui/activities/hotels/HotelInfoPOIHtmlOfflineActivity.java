/*
 * Shows the web page attached to one point of interest. onCreate reads the POI id and screen title
 * from the launching intent and looks the POI up in AppData. It sets the header from the POI title
 * and takes the page address from the first link in the POI's HTML body, or from the whole body
 * when it has no link. Online, the WebView loads that address. Offline, it shows a cached page.jpg
 * from the storage root's cache/<poiId> folder, or hides itself when that file is absent. Back
 * presses step through WebView history first; showOnMap opens FastMapActivity for the same POI,
 * and onRatePressed opens a rating dialog seeded with the stored rating.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.rating.RatingHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.RateView;
import com.cyrotia.audioguide.ui.components.RatingIconView;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import app.ui.BackgroundProvider;
import app.ui.DialogActionListener;
import app.ui.FileChooserChromeClient;
import app.web.GuideWebViewClient;
import app.prefs.AppPreferences;
import app.guide.PoiItem;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.text.StringEscapeUtils;

public class HotelInfoPOIHtmlOfflineActivity extends AGActionBarActivity implements BackgroundProvider {
    /**
     * Only read in showOnMap, where true adds the "search_item" extra; nothing in this class
     * assigns it.
     */
    public boolean searchItemMode;


    public String poiId;
    public String activityTitle = "";
    /**
     * Stays "" when the POI is not found, so the online branch then loads an empty address.
     */
    public String pageUrl = "";
    public RatingIconView ratingIcon;
    public WebView webView;
    public int pageIndex;
    /**
     * Reassigned each time onRatePressed builds a dialog, pointing at that dialog's rating view.
     */
    public RateView rateView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the parent's onCreate
        // runs.
        showHomeButton = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_poi_html);
        Bundle extras = getIntent().getExtras();
        // Without extras poiId stays null and activityTitle keeps its "" default.
        if (extras != null) {
            poiId = extras.getString("poiId");
            activityTitle = extras.getString("activityTitle");
        }
        ImageView backgroundView = findViewById(R.id.activityBackground);
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(getResources().getColor(R.color.color_white_true));
        }
        TextView headerText = findViewById(R.id.textHeader);

        // A null result skips all header styling and leaves pageUrl at "".
        PoiItem selectedPOI = AppData.getInstance().getPoiById(poiId);
        if (selectedPOI != null) {
            // Padding is given in dp and scaled by density; at density 2.0, 12 dp becomes 24 px.
            // Screen sizes other than 1 and 2 keep this padding and the 22 font size.
            headerText.setPadding(
                    (int)(12 * displayMetrics.density),
                    (int)(12 * displayMetrics.density),
                    0,
                    (int)(12 * displayMetrics.density));
            int fontSize = 22;
            if (screenSize == 2) {
                headerText.setPadding(
                        (int)(22 * displayMetrics.density),
                        (int)(22 * displayMetrics.density),
                        (int)(8 * displayMetrics.density),
                        (int)(26 * displayMetrics.density)
                );
                fontSize = 26;
            } else if (screenSize == 1){
                headerText.setPadding(
                        (int)(14 * displayMetrics.density),
                        (int)(14 * displayMetrics.density),
                        (int)(6 * displayMetrics.density),
                        (int)(14 * displayMetrics.density));
                fontSize = 24;
            }
            // The int is widened to float, and TextView treats that float as scaled pixels (sp).
            headerText.setTextSize(fontSize);
            Poi poi = selectedPOI.poi;
            // Turns Java escape sequences stored literally in the title, such as a backslash-n,
            // into real characters after trimming.
            headerText.setText(StringEscapeUtils.unescapeJava(poi.getTitle().trim()));
            String body = poi.getBody();
            Spanned sp = Html.fromHtml(body);
            Editable editable = new SpannableStringBuilder(sp);
            // Collects every link span over the parsed text; a body with two anchors yields the
            // first anchor's href.
            URLSpan[] urls = editable.getSpans(0, sp.length(), URLSpan.class);
            // Use the first link of the body as the page address, otherwise the body itself
            if (urls.length != 0) {
                pageUrl = urls[0].getURL();
            } else {
                pageUrl = body;
            }
        }
        // Builds root + "/cache/" + poiId + "/"; a null poiId appends the text "null" as the
        // folder name.
        StringBuilder buffer = new StringBuilder();
        buffer.append(NetworkUtils.getStorageRoot());
        buffer.append(File.separator + "cache" + File.separator);
        buffer.append(poiId).append(File.separator);

        String path = buffer.toString();
        webView = findViewById(R.id.webView);
        ratingIcon = findViewById(R.id.ratingIcon);
        ratingIcon.setRating(RatingHelper.getRating(poiId));
        ScrollView webViewScroll = findViewById(R.id.webViewScroll);
        if (NetworkUtils.isOnline()) {
            WebSettings webSettings = webView.getSettings();
            // Uses cached resources whenever present, even if expired, and goes to the network
            // only for the rest.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(true);
            webSettings.setUserAgentString("Android");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Overwritten a few lines below by the screen-size check.
            webSettings.setDefaultFontSize(16);
            GuideWebViewClient guideWebViewClient = new GuideWebViewClient(this, 4);
            Toast.makeText(this, R.string.wait_for_load, Toast.LENGTH_LONG).show();
            webView.setWebViewClient(guideWebViewClient);
            FileChooserChromeClient fileChooserWebViewClient = new FileChooserChromeClient(this, 2);
            webView.setWebChromeClient(fileChooserWebViewClient);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Width and height in dp, for example a 1080 x 1920 px phone at density 3 gives 360 x
            // 640 dp.
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
            float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
            // Both dimensions must exceed 500 dp: 360 x 640 keeps 16, while 800 x 1280 gets 20.
            if (dpWidth > 500 && dpHeight > 500) {
                webSettings.setDefaultFontSize(20);
            } else {
                webSettings.setDefaultFontSize(16);
            }
            webView.loadUrl(pageUrl);
        } else {
            // Offline: show the cached snapshot of the page
            webView.getSettings().setUseWideViewPort(true);
            // With the wide view port, overview mode zooms out so the whole cached image fits the
            // screen width.
            webView.getSettings().setLoadWithOverviewMode(true);
            File cacheFile = new File(path + File.separator + "page.jpg");
            // Title still gets set before the early return, because the setTitleText call at the
            // end is skipped.
            if (!cacheFile.exists()) {
                webView.setVisibility(View.GONE);
                setTitleText(activityTitle);
                Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_LONG).show();
                return;
            }
            webView.loadUrl("file:///" + path + File.separator + "page.jpg");
            // The touch handler is installed only for the cached-image view.
            webView.setOnTouchListener(new HotelTouchDispatcher(this, 2));
        }
        setTitleText(activityTitle);
    }

    /**
     * A null view is ignored; otherwise the click animation plays on the tapped view before the
     * map opens.
     */
    public void showOnMapOrAnimation(View view) {
        if (view == null) {
            return;
        }
        view.startAnimation(clickAnimation);
        showOnMap(view);
    }

    public void showOnMap(View view) {
        // Offline, the map opens only when no destination is set or the "citiesViewMode" map
        // records exactly "100" for it; a missing entry or any other value shows the network
        // toast.
        if (!NetworkUtils.isOnline()) {
            String destinationId = AppPreferences.sInstance.getDestinationIdOrNull();
            HashMap<String, String> cityDownloadedPercentages = AppPreferences.sInstance.getStringMap("citiesViewMode");
            if (destinationId != null && (cityDownloadedPercentages.get(destinationId) == null || !cityDownloadedPercentages.get(destinationId).equals("100"))) {
                showToast(getResources().getString(R.string.network_unavailable));
                return;
            }
        }
        Intent intent = new Intent(this, FastMapActivity.class);
        Bundle bundle = new Bundle();
        if (searchItemMode) {
            bundle.putBoolean("search_item", true);
        }
        // Route id 0 is always sent with the POI id.
        bundle.putInt("key_route_id", 0);
        bundle.putString("poiId", poiId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onBackPressed() {
        // The WebView's own history is consumed first; the activity closes, with its back
        // animation, only when there is nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }

    public void onRatePressed(View view) {
        final Dialog alertDialog = DialogManagerHolder.instance.createDialog(this,
                "", getString(R.string.please_rate),
                getString(R.string.rate_it),
                getString(R.string.text_button_cancel),
                new DialogActionListener(this , 14),
                null,
                R.layout.alert_dialog_rate_it);
        // The rating view is looked up before show(), so createDialog must already have set the
        // dialog's layout.
        rateView = alertDialog.findViewById(R.id.rateView);
        rateView.setRating(RatingHelper.getRating(poiId));
        alertDialog.show();
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        // No background drawable is supplied.
        return null;
    }
}
