/*
 * Shows one custom node's HTML description in a WebView. onCreate finds the node from the "nodeId"
 * extra, first in AppData and then in the search databases, sets the hotel and main-page flags,
 * and attaches or reattaches the services fragment for non-hotel nodes. onStart hides the spinner,
 * calls renderContent and, for a hotel's root page, registers a receiver for container broadcasts;
 * onStop unregisters it and records how long the hotel page was visited. When offline,
 * renderContent passes the HTML through the two static localize methods, which point remote media
 * and template URLs at downloaded files. openUrl opens a link in a styled custom tab and falls
 * back to a plain VIEW intent.
 */
package com.cyrotia.audioguide.ui.activities;

import app.ui.CommonServicesFragment;
import app.ui.CustomNodeWebViewClient;
import app.ui.WebSpinnerBridge;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.customtab.BottomBarManager;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import app.util.ThemeColorBuilder;

import app.prefs.AppPreferences;

import app.clicks.ActionReceiver;

import app.log.Logger2;

import broadcast.BroadcastHub;

import app.tabs.CustomTabHolder;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import environment.NetworkUtils;

import app.browser.NotificationBuilder;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import app.browser.CustomTabLauncher;

import app.common.ObjectPool;

public class WebActivityForHtmlCustomNode extends AGActionBarActivity {

    public static final int DEFAULT_VALUE;

    /**
     * Set in onCreate from the node's owner type "HTL"; it turns on visit timing, hides the
     * services button instead of adding the services fragment, makes the receiver possible and
     * chooses "hotel_" over "city_" folders offline.
     */
    public boolean isHotel;

    /** The page shown is the hotel's root page. */
    public boolean isMainPage;

    /**
     * Spinner overlay, made GONE in onStart before the content is rendered.
     */
    public RelativeLayout spinnerContainer;

    /**
     * Holds the current WebView; renderContent empties it before adding a new one, so at most one
     * WebView is attached.
     */
    public FrameLayout webContainer;

    /**
     * Created lazily in onStart with code 7 and reused on later starts; it is only registered
     * while the node is the hotel's root page.
     */
    public ActionReceiver containerReceiver;

    /**
     * Hash of the last HTML loaded, starting at 0; since the empty string also hashes to 0, a node
     * without a description creates no WebView on the first render.
     */
    public int lastContentHash;

    /**
     * Node being shown; it stays null when the extra is missing or both lookups fail, and onCreate
     * then returns early.
     */
    public Node n;

    /**
     * Together with visitStartTime, marks an open visit; renderContent sets both and onStop clears
     * both after logging.
     */
    public boolean visitStarted;

    /**
     * Set only after a successful register, so onStop unregisters only what onStart actually
     * registered.
     */
    public boolean receiverRegistered = false;

    /**
     * Wall-clock start of the current visit in milliseconds; 0 means no visit is being timed.
     */
    public long visitStartTime = 0L; // Visit time tracking

    static {
        DEFAULT_VALUE = 0;
    }

    // opens the url in a custom tab when possible, otherwise with a plain VIEW intent
    public static void openUrl(WebActivityForHtmlCustomNode activity, String url) {
        // A custom tab is tried only when a session exists and customTabsReady is set; otherwise
        // the VIEW intent below runs on the unchanged url.
        CustomTabsSession customTabSession = activity.getCustomTabsSession();
        boolean shouldUseDefaultAction = true;
        if (customTabSession != null && activity.customTabsReady) {
            if (!url.startsWith("http")) {
                url = "https://".concat(url);
            }
            // If mayLaunchUrl returns false, shouldUseDefaultAction stays true and the link opens
            // through the VIEW intent.
            if (activity.customTabsClient != null && customTabSession.mayLaunchUrl(Uri.parse(url), null, null)) {
                try {
                    NotificationBuilder builder = new NotificationBuilder();
                    ThemeColorBuilder themeBuilder = new ThemeColorBuilder(1);
                    themeBuilder.setPrimaryColor(activity.getResources().getColor(R.color.color_gray_border, activity.getTheme()));
                    themeBuilder.secondaryColor = activity.getResources().getColor(R.color.color_gray_border, activity.getTheme());
                    builder.colorScheme = themeBuilder.build().toColorScheme();
                    builder.setShowTitle();
                    builder.enableUrlBarHiding();
                    builder.enableShareMenu();
                    // The toolbar action button opens HotelInfoHotelAndCityEnterActivity in a new
                    // task through an immutable PendingIntent.
                    Intent intent = new Intent(activity, HotelInfoHotelAndCityEnterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.setActionButton(BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_7_128), PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                    // The bottom bar is built from bottomBarState, and the listed view ids are the
                    // ones whose clicks go to the shared click PendingIntent.
                    builder.setSecondaryToolbar(BottomBarManager.createRemoteViews(activity, activity.bottomBarState), new int[]{R.id.bottom_news_rv_LL, R.id.bottom_services_rv_LL, R.id.bottom_emergency_rv_LL, R.id.show_cp_on_map_rv_LL, R.id.bottom_cities_list_rv_LL, R.id.bottom_loaded_partners_rv_LL, R.id.bottom_chat_rv_LL, R.id.bottom_invite_rv_LL}, BottomBarManager.createClickPendingIntent(activity));
                    builder.setStartAnimation(AGApplication.customTabAnimation);
                    builder.setExitAnimation(AGApplication.customTabAnimation);
                    CustomTabsIntent tabsIntent = builder.build();
                    CustomTabHolder.prepareIntent(activity, tabsIntent.intent);
                    CustomTabLauncher.openCustomTab(activity, tabsIntent, Uri.parse(url), new ObjectPool(26));
                    // Cleared only after openCustomTab returns; any exception while building or
                    // launching falls through to the VIEW intent.
                    shouldUseDefaultAction = false;
                } catch (Exception e) {
                    Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e);
                }
            }
        }
        if (shouldUseDefaultAction) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }

    public static String localizeImageUrls(String html, String fileInternalStoragePath) {
        String result = html;
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container == null) {
            return html;
        }
        // find all URL substrings
        Matcher urlMatcher = Pattern.compile("(?=(https://media-host.example/pub/node/1/))").matcher(html);
        ArrayList<Integer> indexes = new ArrayList<>();
        while (urlMatcher.find()) {
            indexes.add(urlMatcher.start());
        }
        int index = -1;
        String[] extensions = {".jpg", ".png", ".mp4"};

        // End positions are searched in the original html while replacements go into result, so
        // earlier replacements never shift the indexes used later.
        for (Integer startPosition : indexes) {
            index++;
            try {
                String file = null;
                String extension = ".mp4";
                int endPosition;
                // For every URL but the last, an extension found at or past the next URL's start
                // belongs to that next URL and is rejected. Example: URL A starts at 10 and ends
                // in ".png" at 50, URL B starts at 80 and ends in ".jpg"; ".jpg" is found beyond
                // 80 and rejected, and ".png" at 50 is accepted.
                if (index < indexes.size() - 1) {
                    endPosition = html.indexOf(extensions[0], startPosition);
                    if (endPosition <= -1 || endPosition >= indexes.get(index + 1)) {
                        endPosition = html.indexOf(extensions[1], startPosition);
                        if (endPosition <= -1 || endPosition >= indexes.get(index + 1)) {
                            endPosition = html.indexOf(extensions[2], startPosition);
                            // When ".mp4" is missing here, endPosition is -1 and extension stays
                            // ".mp4"; the endPosition check below then skips the URL.
                            if (endPosition >= indexes.get(index + 1)) {
                                extension = null;
                            }
                        } else {
                            extension = extensions[1];
                        }
                    } else {
                        extension = extensions[0];
                    }
                } else {
                    endPosition = html.indexOf(extensions[0], startPosition);
                    if (endPosition > -1) {
                        extension = extensions[0];
                    } else {
                        endPosition = html.indexOf(extensions[1], startPosition);
                        if (endPosition > -1) {
                            extension = extensions[1];
                        } else {
                            endPosition = html.indexOf(extensions[2], startPosition);
                            if (endPosition <= -1) {
                                extension = null;
                            }
                        }
                    }
                }
                if (extension != null && endPosition > -1) {
                    // Adding 4 includes the extension itself, since ".jpg", ".png" and ".mp4" are
                    // each four characters.
                    String url = html.substring(indexes.get(index), endPosition + 4);
                    // The part after the last slash is the file name, used both as the map key and
                    // as the local file name.
                    String substring = url.substring(url.lastIndexOf("/") + 1);
                    Map<String, String> hotelMediaUrls = container.hotelMediaUrls;
                    // Files listed in hotelMediaUrls live in "hotel_<id>", and those in
                    // hotelLangMediaUrls live in "hotel_<id>_<language>"; the first map wins when
                    // both hold the name.
                    if (hotelMediaUrls != null && hotelMediaUrls.containsKey(substring)) {
                        file = "hotel_" + AppPreferences.sInstance.getHotelId();
                    } else {
                        Map<String, String> hotelLangMediaUrls = container.hotelLangMediaUrls;
                        if (hotelLangMediaUrls != null && hotelLangMediaUrls.containsKey(substring)) {
                            file = "hotel_" + AppPreferences.sInstance.getHotelId() + "_" + AppPreferences.sInstance.getHotelLanguage();
                        }
                    }
                    if (file != null) {
                        // replace swaps every copy of this URL in result, so duplicate references
                        // are all rewritten on the first pass.
                        result = result.replace(url, fileInternalStoragePath + file + "/" + substring);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Same approach as localizeImageUrls, for template resources ending in ".js" or ".css", with
     * ".js" tried first.
     */
    public static String localizeTemplateUrls(String html, String fileInternalStoragePath) {
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container == null) {
            return html;
        }
        // find all URL substrings
        Matcher urlMatcher = Pattern.compile("(?=(https://media-host.example/pub/custom/templates/res/))").matcher(html);
        ArrayList<Integer> indexes = new ArrayList<>();
        while (urlMatcher.find()) {
            indexes.add(urlMatcher.start());
        }
        String result = html;
        int index = -1;

        for (Integer startPosition : indexes) {
            index++;
            try {
                String file = null;
                String file2;
                String extension = ".css";
                int endPosition;
                if (index < indexes.size() - 1) {
                    endPosition = html.indexOf(".js", startPosition);
                    if (endPosition <= -1 || endPosition >= indexes.get(index + 1)) {
                        endPosition = html.indexOf(".css", startPosition);
                        // If ".css" is missing here, endPosition is -1 and extension stays ".css";
                        // the check below skips it.
                        if (endPosition >= indexes.get(index + 1)) {
                            extension = null;
                        }
                    } else {
                        extension = ".js";
                    }
                } else {
                    endPosition = html.indexOf(".js", startPosition);
                    if (endPosition > -1) {
                        extension = ".js";
                    } else {
                        endPosition = html.indexOf(".css", startPosition);
                        if (endPosition <= -1) {
                            extension = null;
                        }
                    }
                }
                if (extension != null && endPosition > -1) {
                    // The end offset depends on the extension length: ".css" needs +4 and ".js"
                    // needs +3, e.g. "res/app.js" with its dot at 6 gives substring end 9.
                    file2 = html.substring(indexes.get(index), endPosition + 4);
                    if (extension.equals(".js")) {
                        file2 = html.substring(indexes.get(index), endPosition + 3);
                    }
                    String substring = file2.substring(file2.lastIndexOf("/") + 1);
                    Map<String, String> hotelMediaUrls = container.hotelMediaUrls;
                    if (hotelMediaUrls != null && hotelMediaUrls.containsKey(substring)) {
                        file = "hotel_" + AppPreferences.sInstance.getHotelId();
                    } else {
                        Map<String, String> hotelLangMediaUrls = container.hotelLangMediaUrls;
                        if (hotelLangMediaUrls != null && hotelLangMediaUrls.containsKey(substring)) {
                            file = "hotel_" + AppPreferences.sInstance.getHotelId() + "_" + AppPreferences.sInstance.getHotelLanguage();
                        }
                    }
                    if (file != null) {
                        result = result.replace(file2, fileInternalStoragePath + file + "/" + substring);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Synchronized so the content check, the WebView swap and the field updates run as one step
     * for this instance.
     */
    public final synchronized void renderContent() {
        String html;
        try {
            if (this.isHotel) {
                // Timing starts once per visit, only for hotels with a hotel id and only while
                // visitStartTime is 0; onStop resets both fields, so the next onStart times a
                // fresh visit.
                if (AppPreferences.sInstance.getHotelId() != null && !this.visitStarted && this.visitStartTime == 0) {
                    this.visitStarted = true;
                    this.visitStartTime = System.currentTimeMillis();
                }
            }
            // A null node throws here; the exception is caught and logged and nothing is shown.
            setTitleText(this.n.getName());
            // Base file URL of the app's private files directory, prefixed to each localized file
            // path.
            String owner = "file:///data/data/" + AGApplication.instance.getPackageName() + File.separator + "files/";
            html = this.n.getDescription();
            if (html == null) {
                html = "";
            }
            html = AGActionBarActivity.replaceFontUrls(html);
            // need to check content as it could be the same
            int contentHash = html.hashCode();
            if (contentHash != this.lastContentHash) {
                this.lastContentHash = contentHash;
                // offline: point the content at locally stored files if they were downloaded
                if (!NetworkUtils.isOnline()) {
                    try {
                        File file = new File(NetworkUtils.getStoragePath());
                        if (file.exists()) {
                            boolean bl = isHotel;
                            File[] files = file.listFiles();
                            // If listFiles returns null, the exception is caught below and the
                            // HTML keeps its remote URLs.
                            Objects.requireNonNull(files);
                            for (File value : files) {
                                if (bl) {
                                    if (value.toString().contains("hotel_") && value.isDirectory()) {
                                        html = localizeImageUrls(html, owner);
                                        html = localizeTemplateUrls(html, owner);
                                        break;
                                    }
                                } else if (value.toString().contains("city_") && value.isDirectory()) {
                                    html = localizeImageUrls(html, owner);
                                    html = localizeTemplateUrls(html, owner);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e);
                    }
                }

                // A new WebView is built each time the content changes, and the old one is removed
                // from the container.
                WebView webView = new WebView(this);
                webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                // Offline, cached responses are used when present instead of the default cache
                // mode.
                if (!NetworkUtils.isOnline()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                webView.setWebViewClient(new CustomNodeWebViewClient(this));
                webView.setWebChromeClient(new WebChromeClient());
                // The page can call the bridge as "JSInterface".
                webView.addJavascriptInterface(new WebSpinnerBridge(this, this), "JSInterface");
                this.webContainer.removeAllViews();
                this.webContainer.addView(webView);
                // A null base URL means relative links in the HTML have no base; local files are
                // reached through the absolute file URLs set above.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                return;
            }
        } catch (Exception exception){
            Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", exception);
        }
    }

    @Override
    public final void onCreate(Bundle iBundle) {
        super.onCreate(iBundle);
        setContentView(R.layout.activity_browser_for_html_custom_node);
        // Set again at the end of onCreate; the early returns keep this first assignment.
        dataLoaded = true;

        this.webContainer = (FrameLayout) findViewById(R.id.web_container);
        this.spinnerContainer = (RelativeLayout) findViewById(R.id.spinnerRL);

        String str = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // get single node id from bundle
            str = bundle.getString("nodeId", null);
        }
        if (str == null) {
            return;
        }
        // The in-memory data is tried first; the search databases are queried only when it has no
        // node with this id.
        this.n = AppData.getInstance().getNodeById(str);
        if (this.n == null) {
            // look the node up in the search databases
            try {
                // Only the first result is used; a lookup failure is logged and leaves the node
                // null.
                ArrayList<?> lst = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(str));
                if (!lst.isEmpty()) {
                    this.n = (Node) lst.get(0);
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e);
            }
        }
        if (this.n == null) {
            return;
        }
        // False when there is no hotel DAO.
        this.isMainPage = AppData.getInstance().getHotelDAO() != null
                && this.n.getId().equals(AppData.getInstance().getHotelDAO().getRootPageCustomNodeId());
        this.isHotel = false;
        try {
            // Any exception while reading the owner type leaves the node treated as a non-hotel.
            this.isHotel = this.n.getOwnerType() != null && this.n.getOwnerType().equals("HTL");
        } catch (Exception ignored) {
            this.isHotel = false;
        }
        if (this.isHotel) {
            this.showServicesButton = false;
        } else if (iBundle == null) {
            File cacheFile = new File(NetworkUtils.getStoragePath() + File.separator + "servicesCache.json");
            if ((cacheFile.exists() && cacheFile.length() != 0) || NetworkUtils.isOnline()) {
                CommonServicesFragment fragment = new CommonServicesFragment();
                servicesFragment = fragment;
                fragment.activity = this;
                fragment.cacheFile = cacheFile;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.serviceListContainer, servicesFragment, "777");
                ft.commit();
            } else {
                this.showServicesButton = false;
            }
        } else {
            // On recreation the fragment manager restores the fragment under "777", but its
            // activity field must be set again for the new activity instance; a missing fragment
            // is ignored.
            try {
                CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = fragment;
                Objects.requireNonNull(fragment);
                fragment.activity = this;
            } catch (Exception ignored) {
            }
        }
        setupToolbar(null);
        this.dataLoaded = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The spinner is hidden before rendering; invalidate requests a redraw.
        this.spinnerContainer.setVisibility(View.GONE);
        this.spinnerContainer.invalidate();
        renderContent();
        try {
            if (this.n != null && this.isHotel) {
                if (AppPreferences.sInstance.getHotelId() != null) {
                    AppDataContainer container = AppData.getInstance().getContainer();
                    // The receiver is needed only for the root page of a hotel whose container has
                    // been updated.
                    if (AppPreferences.sInstance.hasHotelId() && AppData.getInstance().getHotelDAO() != null && container != null && AppData.getInstance().getWasContainerUpdated()) {
                        String rootPageCustomNodeId = AppData.getInstance().getHotelDAO().getRootPageCustomNodeId();
                        if (rootPageCustomNodeId != null && rootPageCustomNodeId.equals(this.n.getId())) {
                            if (this.containerReceiver == null) {
                                this.containerReceiver = new ActionReceiver(this, 7);
                            }
                            // Registered against "APP_DATA_CONTAINER" broadcasts on the app-wide
                            // hub; onStop pairs each register with an unregister.
                            BroadcastHub.getInstance(AGApplication.instance).registerReceiver(this.containerReceiver, new IntentFilter("APP_DATA_CONTAINER"));
                            this.receiverRegistered = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("WebActivityForCustomNode", "Exception!!!", e);
            // On failure both fields are reset, so onStop does not try to unregister.
            this.containerReceiver = null;
            this.receiverRegistered = false;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (this.receiverRegistered && this.containerReceiver != null) {
            BroadcastHub.getInstance(AGApplication.instance).unregisterReceiver(this.containerReceiver);
            this.receiverRegistered = false;
        }

        // Calculate visit duration and log it to PushHistoryDB
        if (this.isHotel && AppPreferences.sInstance.getHotelId() != null && this.visitStartTime > 0 && this.visitStarted) {
            long visitDuration = System.currentTimeMillis() - this.visitStartTime;
            // Durations are stored in whole seconds with a floor of one: 400 ms is logged as 1,
            // and 65 400 ms as 65 after integer division.
            if (visitDuration < 1000) {
                visitDuration = 1000; // minimum 1 second
            }
            PushHistoryDB.getInstance().insertSingleCaseOfVisit(
                this.n.getId(),
                this.n.getType(),
                (int) (visitDuration / 1000) // convert to seconds
            );
            this.visitStarted = false;
            this.visitStartTime = 0;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the custom tabs service connection after the superclass has torn down.
        unbindCustomTabsService();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
