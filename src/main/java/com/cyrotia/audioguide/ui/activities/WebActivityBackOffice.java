/*
 * Shows a back-office web page in a WebView and controls how the user may leave it, plus static
 * helpers that query the backend and merge partner data into the stored preferences. onCreate
 * reads the URL and title from the intent extras, optionally attaches the services list fragment,
 * configures and loads the WebView and records how many partners were stored at that moment. The
 * back button and the close button both end in handleBackRequest, which compares that starting
 * count with currentPartnerCount and with public volatile flags to decide whether to exit, show a
 * notice dialog or open the partner history screen. getPartnerHistoryEntry,
 * findPartnerFromResponse, findUnusedPartner and addFirstHotelPartner form one chain that turns a
 * download-history response into a partner id and destination id. fetchUserInfo and onStop take
 * the class lock before touching shared back-office state.
 */
package com.cyrotia.audioguide.ui.activities;

import app.dialog.DialogManagerHolder;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import app.ui.FileChooserChromeClient;
import app.ui.NoOpClickListener;
import app.ui.WebDismissListener;
import app.ui.WebLinkCancelListener;
import app.web.GuideWebViewClient;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolderDelayed;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.cyrotia.mtg.model.misc.QRCodeData;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class WebActivityBackOffice extends AGActionBarActivity implements EntryActivity {

    /**
     * Shared by all instances and written under the class lock; onStop sets it to 4.
     */
    public static volatile int backOfficeState;
    public ValueCallback<Uri[]> filePathCallback;
    public WebView webView;
    public WebActivityBackOffice instance;
    /**
     * Size of the stored "partnersData" map when the activity was created, compared with
     * currentPartnerCount to detect partners added during this visit.
     */
    public int partnerCountAtStart;
    public volatile int currentPartnerCount;
    public Handler handler;
    public volatile boolean partnerListLoaded;
    public volatile boolean hotelInfoLoaded;
    public volatile boolean hasPendingPartners;
    public volatile boolean noHistoryPending;
    public volatile boolean isServiceListShown;
    public volatile boolean isPageLoading;
    public volatile boolean needsSecondaryJob;
    public volatile boolean isPageBackBlocked;
    public volatile boolean isPageBackAllowed;
    public String separator = " ";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // instantiate
        super.onCreate(savedInstanceState);
        // showButtonsMenu and showHomeButton are cleared after the layout is set so the toolbar
        // setup below sees them.
        setContentView(R.layout.activity_browser_5);
        showButtonsMenu = false;
        showHomeButton = false;
        instance = this;
        partnerCountAtStart = 0;
        webView = findViewById(R.id.webView);
        // get intent parameters
        Bundle extras = getIntent().getExtras();
        // Without extras there is no URL to load, so the activity finishes at once.
        if (extras != null) {
            String title = extras.getString("title", "");
            String url = extras.getString("key_url", "");
            boolean hideToolbar = extras.getBoolean("key_hide_toolbar", false);
            AppPreferences cut = AppPreferences.sInstance;
            // Snapshot taken before the page loads; for example, 3 stored partners here and
            // currentPartnerCount 4 later lets handleBackRequest open the history screen.
            partnerCountAtStart = cut.getStringMap("partnersData").size();
            // service list
            if (hideToolbar) {
                showServicesButton = false;
                View containerBottom = this.findViewById(R.id.bottom_toolbar);
                if (containerBottom != null)
                    containerBottom.setVisibility(View.GONE);
            } else {
                if (savedInstanceState == null) {
                    // new activity
                    File cacheFile = new File(NetworkUtils.getDataDirPath() + File.separator + "servicesCache.json");
                    // The services fragment is added when the cache file exists and is non-empty,
                    // or when the network is up; otherwise the services button is hidden.
                    if (!(!cacheFile.exists() || cacheFile.length() == 0)  || NetworkUtils.isNetworkAvailable()) {
                        CommonServicesFragment fragment = new CommonServicesFragment();
                        servicesFragment = fragment;
                        fragment.activity = this;
                        fragment.cacheFile = cacheFile;
                        // add container
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // The tag "777" is the key used to find the same fragment again after a
                        // restore.
                        ft.add(R.id.serviceListContainer, fragment, "777");
                        ft.commit();
                    } else showServicesButton = false;
                } else {
                    // restored activity
                    try {
                        // On restore the fragment manager has already recreated the fragment, so
                        // only its activity reference is refreshed; any exception, such as no
                        // fragment under that tag, leaves servicesFragment unset.
                        FragmentManager fm = getSupportFragmentManager();
                        CommonServicesFragment fragment = (CommonServicesFragment) fm.findFragmentByTag("777");
                        servicesFragment = fragment;
                        fragment.activity = this;
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            // title
            setupToolbar(title);
            // load hotel model if hotelId is known
            if (AppPreferences.sInstance.getHotelId() != null) {
                new Thread(new androidx.activity.d_2(this, 19)).start();
            }
            // webView init
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setUserAgentString("YourAppName");
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebViewClient(new GuideWebViewClient(this));
            webView.setWebChromeClient(new FileChooserChromeClient(this, 1));
            // URL
            Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            if (scheme == null) {
                url = "https://" + url;
            }
            webView.loadUrl(url);
            // progress spinner
            RelativeLayout spinner1 = findViewById(R.id.spinnerRL);
            if (spinner1 != null)
                spinner1.setVisibility(View.VISIBLE);
        } else {
            finish();
        }



    }

    /**
     * Result is written only to preferences: the partner id is stored when all four response
     * fields are non-empty and hotels holds only letters or digits, cleared when a field is empty
     * or the request failed, and left unchanged when hotels has another character or an exception
     * is thrown.
     */
    public static void fetchUserInfo() {
        String token = HotelInfoPreferences.getToken();
        String userId = HotelInfoPreferences.getUserId();
        try {
            // hotel token
            HttpRequestHelper.setToken(token);
            // get user info
            String json = "{\"mobUserId\":\"" + userId + "\"}";
            ResponseHolder holder2 = HttpRequestHelper.sendHttpRequest2("https://backend.example/rest/userpublic/mobuserinfo", json, TokenHolderDelayed.class, true);
            // Holds the same class lock that onStop uses for backOfficeState, so the preference
            // update does not interleave with that write.
            synchronized (WebActivityBackOffice.class) {
                // process result
                if (holder2 != null && holder2.getResponseCode() == null && holder2.getResponse() != null) {
                    String email = ((TokenHolderDelayed) holder2.getResponse()).getEmail();
                    String hotels = ((TokenHolderDelayed) holder2.getResponse()).getHotels();
                    String backOfficeToken = ((TokenHolderDelayed) holder2.getResponse()).getToken();
                    String backOfficeUserId = ((TokenHolderDelayed) holder2.getResponse()).getUserId();
                    // check response for plausibility
                    if (email == null || email.isEmpty() || hotels == null || hotels.isEmpty() || backOfficeToken == null || backOfficeToken.isEmpty() || backOfficeUserId == null || backOfficeUserId.isEmpty()) {
                        // bad data
                        AppPreferences.sInstance.setBackofficeLoginPartnerId(null);
                        return;
                    }
                    for (char ch : hotels.toCharArray()) {
                        if (!Character.isLetterOrDigit(ch)) {
                            // bad data, keep the stored value
                            return;
                        }
                    }
                    // update it if okay
                    AppPreferences.sInstance.setBackofficeLoginPartnerId(hotels);
                    return;
                }
                AppPreferences.sInstance.setBackofficeLoginPartnerId(null);
            }
        } catch (Exception | Error e) {
            Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e);
        }
    }

    /**
     * Static entry that lets code holding the activity reach Activity's default back handling,
     * skipping this class's override.
     */
    public static void performSuperBackPressed(WebActivityBackOffice office) {
        office.superBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // The WebView history is used unless page back is blocked and not explicitly allowed; when
        // it cannot go back the request falls through to the exit logic.
        if (!isPageBackBlocked || isPageBackAllowed) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        handleBackRequest();
    }



    /**
     * Shared by the back button and the close button; at most one request per five seconds is
     * handled.
     */
    public final void handleBackRequest() {
        // ignore back requests within 5 seconds of the last one
        long now = SystemClock.elapsedRealtime();
        // lastActionTime is updated even when none of the branches below acts, so a second press
        // within five seconds is ignored; with the last press at 10000 ms and now 13000 ms, the
        // gap of 3000 is too small.
        if (now - this.lastActionTime > 5000L) {
            this.lastActionTime = now;
            // With neither pending flag set, the activity simply closes.
            if (!hasPendingPartners && !noHistoryPending) {
                super.onBackPressed();
                return;
            }
            // Reached only when one of the pending flags is set; leaving is still allowed when no
            // partners are pending, partners existed at start, the count has not changed and both
            // the partner list and hotel info finished loading.
            if (!hasPendingPartners && partnerCountAtStart > 0 && currentPartnerCount == partnerCountAtStart && partnerListLoaded && hotelInfoLoaded) {
                super.onBackPressed();
                return;
            }
            String hidAndCid = AppPreferences.sInstance.getStringPreference("hidAndCid");
            if (hidAndCid != null) {
                try {
                    // The dialog's dismiss and cancel listeners take over the exit, so nothing
                    // else is done here after show.
                    final Dialog dlg = DialogManagerHolder.manager.createDialog(this, getString(R.string.information), getString(R.string.new_infopartner), getString(R.string.dialog_ok), new NoOpClickListener());
                    dlg.setOnDismissListener(new WebDismissListener(this, 0));
                    dlg.setOnCancelListener(new WebLinkCancelListener(this, 2));
                    dlg.setCancelable(true);
                    dlg.show();
                } catch (Exception | Error e) {
                    // unset hidAndCid
                    AppPreferences.sInstance.setPreference("hidAndCid", null);
                    // write to log
                    Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e);
                    // force exit
                    super.onBackPressed();
                }
            } else if (!hasPendingPartners && currentPartnerCount > partnerCountAtStart) {
                // show infopartner and history
                Intent myIntent = new Intent(AGApplication.appContext, HotelInfoPartnersHistoryActivity.class);
                startActivity(myIntent);
                // The zero transition is set right after finish so the switch to the history
                // screen has no animation.
                finish();
                // remove animation
                overridePendingTransition(0, 0);
            }
        }




    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Skips the WebView history and goes straight to the exit logic.
     */
    public void closeWebActivity(View v) {
        handleBackRequest();
    }

    public void noAction(View v) {
        // ignore
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The WebView is paused and resumed with the activity.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with any other request code are passed to the superclass only.
        if (requestCode == 100) {
            if (filePathCallback == null) {
                return;
            }
            Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            filePathCallback.onReceiveValue(result);
            // Cleared after delivery so the callback is answered once; a later result with no
            // waiting callback is dropped.
            filePathCallback = null;
        }
    }
    
    @Override
    public final void onStop() {
        super.onStop();
        // Nothing is recorded unless one of the page-back flags is set.
        if (!isPageBackBlocked && !isPageBackAllowed) {
            return;
        }
        synchronized (WebActivityBackOffice.class) {
            backOfficeState = 4;
        }
        // The background threads are started only when the network is available; the second one
        // also needs needsSecondaryJob.
        if (NetworkUtils.isNetworkAvailable()) {
            new Thread(new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(4)).start();
            if (needsSecondaryJob) {
                new Thread(new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(5)).start();
            }
        }
    }

    /**
     * Returns the first stored partner not listed in partnersId together with its destination id,
     * or null when the request fails, the response carries an error code or any exception occurs.
     */
    public static String[] getPartnerHistoryEntry(String partnersId) {
        try {
            String token = HotelInfoPreferences.getToken();
            HttpRequestHelper.setToken(token);
            HashMap<String, String> hm = new HashMap<>();
            AppPreferences cut = AppPreferences.sInstance;
            // The download history is requested in the app's current language.
            hm.put("language", cut.getCurrentLanguage());
            ResponseHolder holder = HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/getDownloadHistory", hm, QRCodeData.class);
            if (holder == null || holder.getResponse() == null || holder.getResponseCode() != null) {
                return null;
            }
            return findPartnerFromResponse(holder, partnersId);
        } catch (Exception e) {
            Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e);
            return null;
        }
    }

    /**
     * Starts from the map returned by updatePartnersData and adds the response's first hotel only
     * when its id, name, image, language and destination id are all non-empty; the returned map is
     * also what findUnusedPartner searches.
     */
    public static HashMap addFirstHotelPartner(QRResponseDataHolder holder) {
        HashMap<String, String> partnerMap = AGActionBarActivity.updatePartnersData(holder);
        String firstDownloadPartnerValue = holder.getFirstHotelId();
        String firstHotelName = holder.getFirstHotelName();
        String firstHotelImage = holder.getFirstHotelImage();
        String firstHotelDestinationId = holder.getFirstHotelDestinationId();
        String firstHotelLanguage = holder.getFirstHotelLanguage();
        String firstHotelStartpageViewType = holder.getFirstHotelStartpageViewType();
        if (firstDownloadPartnerValue != null && !firstDownloadPartnerValue.isEmpty() && firstHotelName != null && !firstHotelName.isEmpty() && firstHotelImage != null && !firstHotelImage.isEmpty()
                && firstHotelLanguage != null && !firstHotelLanguage.isEmpty() && firstHotelDestinationId != null && !firstHotelDestinationId.isEmpty()) {
            // An id already in the map keeps its stored entry; only a new id is added and
            // persisted.
            if (partnerMap.get(firstDownloadPartnerValue) == null) {
                // new partner found
                partnerMap.put(firstDownloadPartnerValue, firstHotelName + "@@" + firstHotelLanguage + "@@0123456789@@" + firstHotelImage + "@@" +
                        System.currentTimeMillis() + "@@" + firstHotelDestinationId + "@@" + AppPreferences.sInstance.getCurrentLanguage() + "@@" + firstHotelStartpageViewType);
                HashMap<String, String> removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
                // A partner that comes back is taken off the removed list before both maps are
                // saved.
                removedPartners.remove(firstDownloadPartnerValue);
                AppPreferences.sInstance.putStringMap("removedPartners", removedPartners);
                AppPreferences.sInstance.putStringMap("partnersData", partnerMap);
                AGActionBarActivity.unhidePartnerInChat(firstDownloadPartnerValue);
            }
            // write first download partner
            AppPreferences.sInstance.setFirstDownloadPartnerValue(firstDownloadPartnerValue);
            // optional colors
            String firstHotelGalleryFontColor = holder.getFirstHotelGalleryFontColor();
            // Colors are optional and a missing one keeps the stored value.
            if (firstHotelGalleryFontColor != null) {
                AppPreferences.sInstance.setFirstDownloadPartnerFontColor(firstHotelGalleryFontColor);
            }
            String gradientColor = holder.getFirstHotelGradientBGColor();
            if (gradientColor != null) {
                AppPreferences.sInstance.setFirstDownloadPartnerBgColor(gradientColor);
            }
        }
        return partnerMap;
    }

    /**
     * Returns null when the history is empty or missing, when every stored partner id is listed in
     * partnersId, or when an exception occurs.
     */
    public static String[] findUnusedPartner(QRResponseDataHolder qrData, String partnersId) {
        try {
            if (qrData.getDownloadPartnerHistory() != null && !qrData.getDownloadPartnerHistory().isEmpty()) {
                HashMap<String, String> partnerMap = addFirstHotelPartner(qrData);
                // first partner whose id is not contained in partnersId
                Iterator iterator = partnerMap.keySet().iterator();
                String foundPartner = null;
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // partnersId is split on commas and each id is compared whole, so key "12"
                    // is not found in "5,123".
                    if (!Arrays.asList(partnersId.trim().split("\\s*,\\s*")).contains(key)) {
                        // found partnerId
                        foundPartner = key;
                        break;
                    }
                }
                if (foundPartner != null) {
                    String pData = partnerMap.get(foundPartner);
                    // return found partnerId
                    if (pData != null) {
                        // With an entry such as "Name@@de@@…@@img@@1700@@dest9@@en@@grid", field 5
                        // is "dest9"; an entry with fewer than six fields throws, is logged below
                        // and gives null.
                        String[] params = pData.split("@@");
                        String destId = params[5];
                        if (destId == null) {
                            // cannot find it
                            return null;
                        }
                        return new String[]{foundPartner, destId};
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e);
        }
        return null;
    }

    /**
     * Copies each non-null field of the QRCodeData response into a QRResponseDataHolder, then
     * searches it; a response of another type fails the cast, is logged and gives null.
     */
    public static String[] findPartnerFromResponse(ResponseHolder holder, String partnersId) {
        String[] result = null;
        try {
            // filter QRCodeData
            QRCodeData data = (QRCodeData) holder.getResponse();
            QRResponseDataHolder qrData = new QRResponseDataHolder();
            if (data.getDownloadPartnerHistory() != null) {
                qrData.setDownloadPartnerHistory(data.getDownloadPartnerHistory());
            }
            if (data.getFirstHotelId() != null) {
                qrData.setFirstHotelId(data.getFirstHotelId());
            }
            if (data.getFirstHotelName() != null) {
                qrData.setFirstHotelName(data.getFirstHotelName());
            }
            if (data.getFirstHotelImage() != null) {
                qrData.setFirstHotelImage(data.getFirstHotelImage());
            }
            if (data.getFirstHotelDestinationId() != null) {
                qrData.setFirstHotelDestinationId(data.getFirstHotelDestinationId());
            }
            if (data.getFirstHotelLanguage() != null) {
                qrData.setFirstHotelLanguage(data.getFirstHotelLanguage());
            }
            if (data.getFirstHotelStartpageViewType() != null) {
                qrData.setFirstHotelStartpageViewType(data.getFirstHotelStartpageViewType());
            }
            if (data.getFirstHotelGalleryFontColor() != null) {
                qrData.setFirstHotelGalleryFontColor(data.getFirstHotelGalleryFontColor());
            }
            if (data.getFirstHotelGradientBGColor() != null) {
                qrData.setFirstHotelGradientBGColor(data.getFirstHotelGradientBGColor());
            }
            result = findUnusedPartner(qrData, partnersId);
        } catch (Exception e) {
            Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e);
        }
        return result;
    }

    /**
     * Calls Activity's back handling directly, bypassing onBackPressed and handleBackRequest in
     * this class.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }
}
