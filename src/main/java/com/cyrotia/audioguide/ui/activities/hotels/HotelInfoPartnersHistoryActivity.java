/*
 * Shows the user's history of previously loaded hotel partners as a searchable grid and opens the
 * partner the user picks. onStart first makes sure city data exists, either in memory or in the
 * places cache file, and otherwise requests it from the server. setupPartnersList then either asks
 * the server for the partner list or builds the grid from the "partnersData" preference map.
 * Server replies arrive in onPostExecute, which stores the data and calls setupPartnersList again,
 * so the grid is rebuilt after each successful fetch. Typed or spoken search text ends in
 * applySearchFilter, which refills partnersList in place. Taps either confirm deletion or hiding,
 * or go through onItemClick and openPartner, which reset the loaded-partner state and restart the
 * task at the hotel-and-city entry screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hotel.adapters.PartnerHistoryAdapter;
import app.ads.AdsManager;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.PartnerHistoryData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerHotelSystemMessages;
import com.cyrotia.mtg.model.misc.DownloadPartnerInfo;
import com.cyrotia.mtg.model.misc.QRCodeData;
import com.vontobelcoaching.guide.R;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import tasks.HotelCityEnterHolder;
import app.ui.CommonServicesFragment;
import app.ui.ZoomState;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

/**
 * Acts as the grid's ItemClickListener, receiving row taps through onItemClick, and as the
 * RecognitionListener for voice search in the search box.
 */
public class HotelInfoPartnersHistoryActivity
        extends HotelInfoParentForLoadPartnerActivity
        implements ItemClickListener, RecognitionListener {

    /**
     * Once created, loadPartners clears and refills this same instance instead of replacing it, so
     * the reference handed to the adapter in setupPartnersList remains the one being filled.
     */
    public ArrayList partnersList;
    /** False: this list is not the app's start screen. */
    public boolean isHomeScreen;
    /**
     * Created in setupPartnersList. applySearchFilter calls it without a null check, so it must
     * exist before any search is applied.
     */
    public PartnerHistoryAdapter partnersAdapter;
    /**
     * Set true in onStart and cleared when the user leaves to open a partner. onDestroy records
     * this screen as the last page only while it is still true.
     */
    public boolean isActive;

    /**
     * Created in onCreate only when some activity resolves the speech intent; otherwise it stays
     * null and the voice button is hidden.
     */
    public SpeechRecognizer speechRecognizer;
    public ImageView voiceButton;
    /**
     * True between a successful startListening and the next stop, error, result or permission
     * denial. It selects the red or grey microphone icon and decides whether a button press stops
     * or starts listening.
     */
    public boolean isListening;
    /**
     * Built once in onCreate with language, model and result-count extras, then reused by every
     * startListening call.
     */
    public Intent speechIntent;
    public HotelInfoPartnersHistoryActivity thisActivity;
    /**
     * Reset to 0 whenever a search is applied directly through clearSearch or searchPartners.
     */
    public long lastSearchTime;

    /**
     * Made visible in onStart. It is hidden when the list is built, when offline without city
     * data, or when the server returns an error code.
     */
    public RelativeLayout spinnerLayout;
    /**
     * Created once by setupPartnersList and repeated every 2000 ms. onDestroy cancels it and sets
     * it to null.
     */
    public Timer refreshTimer;
    /**
     * Static, so every instance shares it. Volatile, so writes from other threads are seen here.
     * onStart clears it each time the screen becomes visible.
     */
    public static volatile boolean partnersRefreshPending = false;
    /**
     * Static process-wide time of the last partner fetch. Because it starts at 0, the first
     * setupPartnersList call in a process with token, user id and network always passes the
     * ten-minute check.
     */
    public static long lastPartnersUpdateTime = 0;

    /**
     * Column count from getZoomState, taken when the grid is set up. It is used for the
     * GridLayoutManager and copied into the ZoomState given to the adapter.
     */
    public int gridColumnCount;

    /**
     * Builds the layout, configures voice search when the device supports it, attaches or
     * re-attaches the services fragment, then sets the toolbar title.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_partners_list);

        spinnerLayout = findViewById(R.id.spinnerRL);
        voiceButton = findViewById(R.id.voice_recognition);

        try {
            isListening = false;

            // The intent is created before the support check because it serves both as the probe
            // for a recognizer and later as the startListening argument.
            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // An empty result from queryIntentActivities means nothing handles
            // ACTION_RECOGNIZE_SPEECH. In that case no recognizer is created and the voice button
            // is hidden, so it cannot be pressed.
            final boolean isRecognizeSupported = getPackageManager()
                    .queryIntentActivities(speechIntent, 0).size() != 0;
            if (isRecognizeSupported) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                speechRecognizer.setRecognitionListener(this);

                // The recognition language comes from a string resource, so it follows whichever
                // localized resources the app is running with.
                speechIntent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE,
                        getString(R.string.current_language)
                );
                speechIntent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                );
                // Only one result is requested, which is why onResults reads index 0 only.
                speechIntent.putExtra(
                        RecognizerIntent.EXTRA_MAX_RESULTS,
                        1
                );

                voiceButton.setVisibility(View.VISIBLE);
            } else
                voiceButton.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure while configuring recognition hides the voice button, so voice input is
            // not offered in a partly configured state.
            Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e);
            voiceButton.setVisibility(View.GONE);
        }

        isHomeScreen = false;

        thisActivity = this;

        // On a fresh start the fragment is created and added. After recreation the fragment
        // manager restores it under tag "777", and only its activity back-reference must be set
        // again.
        if (savedInstanceState == null) {
            File f = new File(
                    NetworkUtils.getStoragePath()
                            + File.separator + "servicesCache.json"
            );
            // Because && binds tighter than ||, the fragment is added when the cache file exists
            // and is non-empty, or when the network is up. For example, no cache file while online
            // adds it, but an empty cache file while offline hides the services button.
            if (f.exists() && f.length() != 0 || NetworkUtils.isNetworkAvailable()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = f;
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(
                        R.id.serviceListContainer,
                        servicesFragment,
                        "777"
                );
                ft.commit();
            } else
                showServicesButton = false;
        } else {
            try {
                // If no fragment is registered under that tag, the next line throws and the empty
                // catch swallows it, leaving servicesFragment null for onBackPressed's null check.
                servicesFragment = (CommonServicesFragment)
                        getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception e) {
            }
        }

        setupToolbar(getResources().getString(R.string.coop_partners));
    }

    /**
     * Marks the screen active, shows the spinner, then either fetches missing city data or goes on
     * to setupPartnersList.
     */
    @Override
    public final void onStart() {
        super.onStart();

        isActive = true;
        partnersRefreshPending = false;

        if (spinnerLayout != null)
            spinnerLayout.setVisibility(View.VISIBLE);

        // This is the same cache file that loadPartners parses when a city lookup misses.
        File searchCache = new File(
                NetworkUtils.getStoragePath()
                        + File.separator + "placesCache.json"
        );
        // Rows need city data for their labels. When neither memory nor the cache file has any,
        // cities are fetched first, and the list is built later from onPostExecute's
        // "placesRequest" case.
        if ((AppData.getInstance().getCitiesInfo() == null || AppData.getInstance().getCitiesInfo().isEmpty())
                && !searchCache.exists()) {
            if (NetworkUtils.isNetworkAvailable()) {
                // The request body is built by hand. For example, scannedCities keys a and b give
                // {"withDestinationIds": ["a","b"], "getActive":"true"}. The count keeps a comma
                // off the first id, and an empty map gives an empty array.
                StringBuilder sb = new StringBuilder("{\"withDestinationIds\": [");
                int count = 0;
                HashMap<String, String> citiesMap = AppPreferences.sInstance.getStringMap("scannedCities");
                for (String cityId : citiesMap.keySet()) {
                    if (count > 0)
                        sb.append(",");
                    sb.append("\"").append(cityId).append("\"");
                    ++count;
                }
                sb.append("], \"getActive\":\"true\"}");
                final String idsData = sb.toString();
                // The reply comes back to onPostExecute under the key "placesRequest", which
                // stores the cities and then calls setupPartnersList.
                runTaskInFragmentSafely(
                        new HotelServerTask(12, (Object) null),
                        idsData,
                        "placesRequest"
                );
            } else {
                // Offline with no city data, the list is not built at all on this start. Only a
                // toast is shown and the spinner is hidden.
                AGActionBarActivity.showToast(
                        getResources().getString(R.string.network_unavailable)
                );

                if (spinnerLayout != null)
                    spinnerLayout.setVisibility(View.GONE);
            }
        } else {
            // City data is available in memory or on disk, so the list is built, possibly after a
            // partner fetch first.
            setupPartnersList();
        }
    }

    /**
     * Saves this screen as the last page unless a partner was opened, stops the refresh timer and
     * releases the speech recognizer.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // onItemClick and openPartner clear isActive before leaving for a partner, so in those
        // cases this screen is not stored as the page to return to.
        if (isActive)
            AppPreferences.sInstance.setLastPageId(
                    "class:.hotels.HotelInfoPartnersHistoryActivity"
            );

        // Cancelling stops the 2-second task. Setting the field to null lets a later
        // setupPartnersList create a new timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (speechRecognizer != null)
            speechRecognizer.destroy();
    }

    /**
     * Picks the column count from orientation and the static screenSize, then derives the item
     * width. Sizes 0 or 1 give 1 column in portrait and 2 in landscape; other sizes give 2 and 3.
     */
    @Override
    public final ZoomState getZoomState() {
        // Side effect: refreshes the shared static display metrics that the width calculation
        // below reads.
        AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();

        ZoomState state = new ZoomState();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AGActionBarActivity.screenSize == 0 || AGActionBarActivity.screenSize == 1)
                state.count = 1;
            else
                state.count = 2;
        } else {
            if (AGActionBarActivity.screenSize == 0 || AGActionBarActivity.screenSize == 1)
                state.count = 2;
            else
                state.count = 3;
        }

        float widthPx = AGActionBarActivity.displayMetrics.widthPixels;
        // Width minus one outer spacing, split across the columns, minus one spacing per item. For
        // example, 1080 px wide, 20 px spacing and 2 columns give (1080 - 20) / 2 - 20 = 510.
        state.zoom = (widthPx - AGActionBarActivity.spacingPx) / state.count
                - AGActionBarActivity.spacingPx;

        return state;
    }

    /**
     * Back first closes the services panel when its view is visible. Only otherwise does it leave
     * the screen, with the reverse transition animation.
     */
    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = (FrameLayout)
                findViewById(R.id.serviceListContainer);
        if (servicesFragment != null && servicesFragment.getView() != null
                && servicesFragment.getView().getVisibility() == View.VISIBLE && serviceListContainer != null)
            hideServices();
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
        }
    }

    /**
     * Null or whitespace-only input becomes "", which loadPartners treats as no filter. Other
     * input is passed through as given, so trimming is done by the callers. The method is
     * synchronized on the activity together with loadPartners, so two rebuilds cannot interleave.
     */
    public final synchronized void applySearchFilter(String searchWord) {
        if (searchWord == null || searchWord.trim().isEmpty())
            searchWord = "";

        loadPartners(searchWord);
        // partnersList is refilled in place, so notifying the existing adapter is enough to show
        // the filtered rows.
        partnersAdapter.notifyDataSetChanged();
        RecyclerView recyclerView = findViewById(R.id.partnersRecyclerView);
        recyclerView.invalidate();
    }

    /**
     * Rebuilds partnersList from the "partnersData" preference map. Each value holds
     * "@@"-separated fields, read here and in openPartner as: 0 title, 1 language, 2 password, 3
     * image, 4 load time in millis, 5 city id, 6 extra, 7 start-page view type, 8 start-page image
     * size. The final order is the header row, then the current partner and the offline hotel when
     * present, then all other rows, newest first.
     */
    public final synchronized void loadPartners(String searchWord) {
        if (partnersList != null)
            partnersList.clear();
        else
            partnersList = new ArrayList();

        // Entries the user removed from history are deleted from the stored map before reading, so
        // they never produce rows.
        removeRemovedPartners();

        // Header row, dated in the future so it stays on top after sorting
        PartnerHistoryData label1 = new PartnerHistoryData();
        label1.setGuiViewType(1);
        label1.setHotelLoadDate(System.currentTimeMillis() + 60 * 1000);
        partnersList.add(label1);

        // label2 holds the row for the first download partner and label3 the row for the stored
        // hotel id. Both are kept out of the sort and inserted at fixed positions at the end.
        PartnerHistoryData label2 = null;
        PartnerHistoryData label3 = null;

        final String currentHPartner = AppPreferences.getInstance().getFirstDownloadPartner();
        final String offlineHotelId = AppPreferences.getInstance().getHotelId();
        // The German locale fixes the day.month.year output with two-digit day and month, whatever
        // the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

        // The value "100" for a partner id in this map marks a completed load, which sets the
        // row's loaded flag.
        HashMap<String, String> hotelLoadInfo =
                AppPreferences.getInstance().getStringMap("hotelsLoad");
        HashMap<String, String> partnersMap =
                AppPreferences.getInstance().getStringMap("partnersData");
        for (String key : partnersMap.keySet()) {
            String data = partnersMap.get(key);
            if (data == null)
                continue;
            // Missing fields raise ArrayIndexOutOfBoundsException, and a non-numeric field 4
            // raises NumberFormatException. The catch below logs the error and skips only that
            // entry.
            String[] dataParts = data.split("@@");
            try {
                if (dataParts[0] != null && !dataParts[0].isEmpty()) {
                    // The title filter is a case-insensitive substring match; a null or empty word
                    // matches every entry.
                    if (searchWord == null
                            || searchWord.isEmpty()
                            || dataParts[0].toLowerCase().contains(searchWord.toLowerCase())) {
                        City city = AppData.getInstance().getCityInfoById(dataParts[5]);
                        if (city == null) {
                            // On a cache miss, the places cache file is parsed under
                            // CITIES_MONITOR, the in-memory cities are replaced, and the lookup is
                            // retried. This can happen once for each entry whose city is still
                            // missing.
                            synchronized (AppData.CITIES_MONITOR) {
                                String path = NetworkUtils.getStoragePath()
                                        + File.separator + "placesCache.json";
                                File f = new File(path);
                                if (f.exists()) {
                                    try (FileInputStream fis = new FileInputStream(f)) {
                                        CitiesContainer container = ResourceProvider.getInstance().parseJson(
                                                fis, CitiesContainer.class
                                        );
                                        AppData.getInstance().setCitiesInfo(container);

                                        city = AppData.getInstance().getCityInfoById(dataParts[5]);
                                    } catch (Exception e) {
                                        Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e);
                                    }
                                }
                            }
                        }

                        // One of four branches is chosen by whether a stored hotel id exists and
                        // whether field 5 equals the fixed literal id. An entry with any other
                        // city id whose city is still unknown matches none of them and gets no
                        // row.
                        if (offlineHotelId != null && city != null
                                && !dataParts[5].equals("6013cb190c0ab3a3829adfdc")) {
                            // The current partner's row shows the plain city name without a date
                            // and uses view type 2.
                            if (key.equals(currentHPartner)) {
                                label2 = new PartnerHistoryData();
                                long dateLong = Long.parseLong(dataParts[4]);
                                label2.setId(key);
                                label2.setTitle(dataParts[0]);
                                label2.setHotelImage(dataParts[3]);
                                label2.setCountryName(city.getCountryName());
                                label2.setCityName(city.getName());
                                label2.setHotelLoadDate(dateLong);
                                label2.setCityId(city.getId());
                                String loaded = hotelLoadInfo.get(key);
                                if (loaded != null) {
                                    if (loaded.equals("100"))
                                        label2.setLoaded(true);
                                }
                                label2.setGuiViewType(2);
                                label2.setHotelStartpageViewType(dataParts[7]);
                                label2.setHotelStartpageImageSize(dataParts[8]);
                            } else if (key.equals(offlineHotelId)) {
                                label3 = new PartnerHistoryData();
                                long dateLong = Long.parseLong(dataParts[4]);
                                Date date = new Date(dateLong);
                                label3.setId(key);
                                label3.setTitle(dataParts[0]);
                                label3.setHotelImage(dataParts[3]);
                                label3.setCountryName(city.getCountryName());
                                label3.setCityName(
                                        city.getName() + " (" + dateFormat.format(date) + ")"
                                );
                                label3.setHotelLoadDate(dateLong);
                                label3.setCityId(city.getId());
                                String loaded = hotelLoadInfo.get(key);
                                if (loaded != null) {
                                    if (loaded.equals("100"))
                                        label3.setLoaded(true);
                                }
                                label3.setHotelStartpageViewType(dataParts[7]);
                                label3.setHotelStartpageImageSize(dataParts[8]);
                            } else {
                                PartnerHistoryData phData = new PartnerHistoryData();
                                long dateLong = Long.parseLong(dataParts[4]);
                                Date date = new Date(dateLong);
                                phData.setId(key);
                                phData.setTitle(dataParts[0]);
                                phData.setHotelImage(dataParts[3]);
                                phData.setCountryName(city.getCountryName());
                                phData.setCityName(
                                        city.getName() + " (" + dateFormat.format(date) + ")"
                                );
                                phData.setHotelLoadDate(dateLong);
                                phData.setCityId(city.getId());
                                String loaded = hotelLoadInfo.get(key);
                                if (loaded != null) {
                                    if (loaded.equals("100"))
                                        phData.setLoaded(true);
                                }
                                phData.setHotelStartpageViewType(dataParts[7]);
                                phData.setHotelStartpageImageSize(dataParts[8]);
                                partnersList.add(phData);
                            }
                        } else if (offlineHotelId!= null &&
                                dataParts[5].equals("6013cb190c0ab3a3829adfdc")) {
                            // This branch checks only the stored hotel id. A key equal to the
                            // current partner does not become label2 here and is added as an
                            // ordinary row.
                            if (key.equals(offlineHotelId)) {
                                label3 = new PartnerHistoryData();
                                long dateLong = Long.parseLong(dataParts[4]);
                                Date date = new Date(dateLong);
                                label3.setId(key);
                                label3.setTitle(dataParts[0]);
                                label3.setHotelImage(dataParts[3]);
                                label3.setHotelLoadDate(dateLong);
                                label3.setCityName(dateFormat.format(date));
                                label3.setCityId("6013cb190c0ab3a3829adfdc");
                                String loaded = hotelLoadInfo.get(key);
                                if (loaded != null) {
                                    if (loaded.equals("100"))
                                        label3.setLoaded(true);
                                }
                                label3.setHotelStartpageViewType(dataParts[7]);
                                label3.setHotelStartpageImageSize(dataParts[8]);
                            } else {
                                PartnerHistoryData phData = new PartnerHistoryData();
                                long dateLong = Long.parseLong(dataParts[4]);
                                Date date = new Date(dateLong);
                                phData.setId(key);
                                phData.setTitle(dataParts[0]);
                                phData.setHotelImage(dataParts[3]);
                                phData.setHotelLoadDate(dateLong);
                                phData.setCityName(dateFormat.format(date));
                                phData.setCityId("6013cb190c0ab3a3829adfdc");
                                String loaded = hotelLoadInfo.get(key);
                                if (loaded != null) {
                                    if (loaded.equals("100"))
                                        phData.setLoaded(true);
                                }
                                phData.setHotelStartpageViewType(dataParts[7]);
                                phData.setHotelStartpageImageSize(dataParts[8]);
                                partnersList.add(phData);
                            }
                        } else if (offlineHotelId == null && city != null
                                && !dataParts[5].equals("6013cb190c0ab3a3829adfdc")) {
                            if (key.equals(currentHPartner)) {
                                label2 = new PartnerHistoryData();
                                long dateLong = Long.parseLong(dataParts[4]);
                                label2.setId(key);
                                label2.setTitle(dataParts[0]);
                                label2.setHotelImage(dataParts[3]);
                                label2.setCountryName(city.getCountryName());
                                label2.setCityName(city.getName());
                                label2.setHotelLoadDate(dateLong);
                                label2.setCityId(city.getId());
                                String loaded = hotelLoadInfo.get(key);
                                if (loaded != null) {
                                    if (loaded.equals("100"))
                                        label2.setLoaded(true);
                                }
                                label2.setGuiViewType(2);
                                label2.setHotelStartpageViewType(dataParts[7]);
                                label2.setHotelStartpageImageSize(dataParts[8]);
                            } else {
                                PartnerHistoryData phData = new PartnerHistoryData();
                                long dateLong = Long.parseLong(dataParts[4]);
                                Date date = new Date(dateLong);
                                phData.setId(key);
                                phData.setTitle(dataParts[0]);
                                phData.setHotelImage(dataParts[3]);
                                phData.setCountryName(city.getCountryName());
                                phData.setCityName(
                                        city.getName() + " (" + dateFormat.format(date) + ")"
                                );
                                phData.setHotelLoadDate(dateLong);
                                phData.setCityId(city.getId());
                                String loaded = hotelLoadInfo.get(key);
                                if (loaded != null) {
                                    if (loaded.equals("100"))
                                        phData.setLoaded(true);
                                }
                                phData.setHotelStartpageViewType(dataParts[7]);
                                phData.setHotelStartpageImageSize(dataParts[8]);
                                partnersList.add(phData);
                            }
                        } else if (offlineHotelId == null
                                && dataParts[5].equals("6013cb190c0ab3a3829adfdc")) {
                            PartnerHistoryData phData = new PartnerHistoryData();
                            long dateLong = Long.parseLong(dataParts[4]);
                            Date date = new Date(dateLong);
                            phData.setId(key);
                            phData.setTitle(dataParts[0]);
                            phData.setHotelImage(dataParts[3]);
                            phData.setHotelLoadDate(dateLong);
                            phData.setCityName(dateFormat.format(date));
                            phData.setCityId("6013cb190c0ab3a3829adfdc");
                            String loaded = hotelLoadInfo.get(key);
                            if (loaded != null) {
                                if (loaded.equals("100"))
                                    phData.setLoaded(true);
                            }
                            phData.setHotelStartpageViewType(dataParts[7]);
                            phData.setHotelStartpageImageSize(dataParts[8]);
                            partnersList.add(phData);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e);
            }
        }

        // The comparator casts both items to PartnerHistoryData. Every item added above is of that
        // type, so the cast holds.
        Collections.sort(partnersList, (p1, p2) -> {
            if (p1 instanceof PartnerHistoryData)
                return Long.compare(((PartnerHistoryData) p1).getHotelLoadDate(),
                        ((PartnerHistoryData) p2).getHotelLoadDate());
            else
                return 0;
        });
        // Ascending sort then reverse gives newest first. The header, dated 60 s ahead, ends at
        // index 0 unless some stored load time is later still.
        Collections.reverse(partnersList);

        // label3 goes in at index 1 first, then label2 at index 1 pushes it to index 2. The result
        // is header, current partner, stored hotel; if only one of the two exists, it takes index
        // 1.
        if (label3 != null)
            partnersList.add(1, label3);
        if (label2 != null)
            partnersList.add(1, label2);

    }

    /**
     * Deletes every key listed in "removedPartners" from "partnersData" and writes the map back.
     * The removed set itself is kept, so later copies of those partners are stripped again until
     * openPartner takes an id out of it.
     */
    public static void removeRemovedPartners() {
        HashMap<String, String> partnerCache = AppPreferences.sInstance.getStringMap("removedPartners");

        if (!partnerCache.isEmpty()) {
            HashMap<String, String> partnersMap = AppPreferences.sInstance.getStringMap("partnersData");
            Set<String> keys = partnerCache.keySet();
            for (String key : keys)
                partnersMap.remove(key);
            AppPreferences.sInstance.putStringMap("partnersData", partnersMap);
        }
    }

    /**
     * With token, user id and network present, this may start a partner fetch and return;
     * onPostExecute's "getPartners" case then calls it again to build the grid. For example, a
     * fetch at minute 0 followed by another call at minute 5 builds locally, while a call at
     * minute 11 fetches again.
     */
    public final void setupPartnersList() {
        if (!HotelInfoPreferences.getToken().isEmpty()
                && !HotelInfoPreferences.getUserId().isEmpty() && NetworkUtils.isNetworkAvailable()) {
            long now = System.currentTimeMillis();
            // The persisted flag is set before the request. Together with the static time, it
            // means a new process, where the time is 0, still fetches once before the ten-minute
            // window applies.
            boolean updated = ((SharedPreferences) AppPreferences.sInstance.source)
                    .getBoolean("partners_list_updated", false);
            if (!updated || now - lastPartnersUpdateTime > 10 * 60 * 1000) {
                ((SharedPreferences) AppPreferences.sInstance.source).edit()
                        .putBoolean("partners_list_updated", true).apply();
                lastPartnersUpdateTime = now;
                runTaskInFragmentSafely(
                        new HotelServerTask(11, (Object) null),
                        "",
                        "getPartners"
                );
                // Returning here skips the finally below, so the spinner stays visible until the
                // reply leads to another call.
                return;
            }
        }

        try {
            RecyclerView recyclerView = findViewById(R.id.partnersRecyclerView);
            recyclerView.setNestedScrollingEnabled(false);

            // The saved search word is reapplied, so a filter survives rebuilds and returns to the
            // screen.
            loadPartners(AppData.getInstance().getPartnersHistorySearchWord());

            gridColumnCount = getZoomState().count;
            GridLayoutManager glm = new GridLayoutManager(this, gridColumnCount);
            glm.setSmoothScrollbarEnabled(true);

            glm.setSpanSizeLookup(new HotelSpanSizeLookup(
                    this,
                    5
            ));

            // A fresh ZoomState supplies the item width, and its count is set to the stored column
            // count so the adapter and the layout manager agree.
            ZoomState state = getZoomState();
            state.count = gridColumnCount;

            partnersAdapter = new PartnerHistoryAdapter(
                    this,
                    partnersList,
                    state,
                    AGActionBarActivity.screenSize
            );
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(partnersAdapter);

            RelativeLayout simpleSearchViewRL = findViewById(R.id.simpleSearchViewRL);
            simpleSearchViewRL.setVisibility(View.VISIBLE);

            EditText search = findViewById(R.id.simpleSearchView);
            // The watcher is added before setText, so restoring the saved word also passes through
            // it.
            search.addTextChangedListener(new SearchTextWatcher(
                    this,
                    search,
                    2
            ));
            search.setText(
                    AppData.getInstance().getPartnersHistorySearchWord() != null
                            ? AppData.getInstance().getPartnersHistorySearchWord()
                            : ""
            );
            search.invalidate();
            search.setOnEditorActionListener(new EditorActionListener(
                    this,
                    1
            ));

            // Only one timer exists per activity. Its task starts immediately and repeats every
            // 2000 ms on the timer's own thread.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
                refreshTimer.schedule(new HotelCityEnterHolder(this, 4), 0, 2000);
            }
        } catch (Exception e) {
            // Any setup failure is only logged. The finally hides the spinner on both success and
            // failure.
            Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e);
        } finally {
            if (spinnerLayout != null)
                spinnerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the action by matching the tapped view's toString text against the delete and remove
     * layout id names; any other view opens or switches to the partner.
     */
    @Override
    public final void onItemClick(View view, String id) {
        if (view == null || id == null || id.isEmpty())
            return;

        // This flag is cleared before any branch, including taps that end up doing nothing.
        AppData.getInstance().setSkipAskingAfterScan(false);

        if (view.toString().contains("deleteOfflineStuffLL")) {
            // Deleting offline content is offered only when the partner has offline data;
            // otherwise the tap is ignored.
            boolean foundOldPartner = AppData.isHotelAvaliableOffline(id);
            if (!foundOldPartner)
                return;

            // The same delete listener class serves both dialogs, with its last argument telling
            // the delete-content case apart from the remove-from-history case below.
            Dialog dialog = DialogManagerHolder.manager.createTwoButtonDialog(
                    this,
                    getString(R.string.delete_offline_content),
                    getString(R.string.delete_content),
                    getString(R.string.going_on),
                    getString(android.R.string.cancel),
                    new PartnerDeleteListener(this, id, 0),
                    new DialogCloseListener(this, 0),
                    R.layout.alert_dialog_3
            );
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (view.toString().contains("removePartnerFromHistoryLL")) {
            Dialog dialog = DialogManagerHolder.manager.createTwoButtonDialog(
                    this,
                    getString(R.string.remove_from_history),
                    getString(R.string.remove_from_history_confirm),
                    getString(R.string.going_on),
                    getString(android.R.string.cancel),
                    new PartnerDeleteListener(this, id, 1),
                    new DialogCloseListener(this, 1),
                    R.layout.alert_dialog_3
            );
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // loaded becomes true if any row with this id has a completed load.
            boolean loaded = false;
            for (PartnerHistoryData phData : (ArrayList<PartnerHistoryData>) partnersList) {
                if (id.equals(phData.getId()) && phData.isLoaded())
                    loaded = true;
            }
            // The partner can be opened when online, or offline when it is fully loaded and a
            // destination id is set.
            if (NetworkUtils.isNetworkAvailable()
                    || (loaded && !AppPreferences.sInstance.getDestinationId().isEmpty())) {
                String idLoaded = AppPreferences.sInstance.getHotelId();
                String location = null;
                HashMap<String, String> partnersMap = AppPreferences.sInstance.getStringMap("partnersData");
                String data = partnersMap.get(id);
                if (data != null) {
                    String[] dataParts = data.split("@@");
                    try {
                        // Field 5 is the partner's city id. A short entry leaves location null,
                        // which leads to the not-found toast.
                        location = dataParts[5];
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AGActionBarActivity", "Exception!", e);
                    }
                }
                // Tapping the partner that is already loaded for the current destination just
                // returns home without reloading.
                if (idLoaded != null && idLoaded.equals(id)
                        && location != null && location.equals(AppPreferences.sInstance.getDestinationId()))
                    goHome(null);
                else {
                    // Cleared before any navigation, so onDestroy does not store this page as the
                    // last one.
                    isActive = false;
                    if (location != null) {
                        String destLocation = AppPreferences.sInstance.getDestinationIdOrNull();
                        // Decision table. If a destination is set and differs from the partner's
                        // city, a fixed-literal destination leads to submitQrCode, a fixed-literal
                        // partner city leads to openPartner, and otherwise a change-city dialog is
                        // shown. A matching destination leads to openPartner. No destination leads
                        // to submitQrCode.
                        if (destLocation != null && !destLocation.isEmpty()
                                && !location.equals(destLocation)) {
                            if (destLocation.equals("6013cb190c0ab3a3829adfdc")
                                    || location.equals("6013cb190c0ab3a3829adfdc")) {
                                if (destLocation.equals("6013cb190c0ab3a3829adfdc"))
                                    submitQrCode(location, id);
                                else
                                    openPartner(id);
                            } else {
                                City city = AppData.getInstance().getCityInfoById(location);
                                String cityName = null;
                                if (city != null)
                                    cityName = city.getName();
                                // The message gets " to <city>" inserted when the city is known,
                                // and nothing otherwise. The yes and no listeners both receive the
                                // partner id.
                                Dialog dialog = DialogManagerHolder.manager.createTwoButtonDialog(
                                        this,
                                        "",
                                        getString(
                                                R.string.change_city_dialog_text,
                                                cityName != null ? " " + getString(R.string.to) + " " + cityName : ""
                                        ),
                                        getString(R.string.answer_yes),
                                        getString(R.string.answer_no),
                                        new DialogClickListener(this, location, id, 2),
                                        new ChangeCityCancelListener(this, id, 0),
                                        R.layout.alert_dialog_3
                                );
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        } else if (destLocation != null && !destLocation.isEmpty())
                            openPartner(id);
                        else
                            submitQrCode(location, id);
                    } else
                        AGActionBarActivity.showToast(
                                getString(R.string.partner_not_found)
                        );
                }
            } else
                AGActionBarActivity.showToast(
                        getResources().getString(R.string.network_unavailable)
                );
        }
    }

    /**
     * Updates the stored entry, checks offline availability, resets in-memory destination state,
     * stores the partner's settings, starts background filling, and restarts the task at the entry
     * activity.
     */
    public final void openPartner(String id) {
        String partnerLanguage = null;
        String partnerPassword = null;
        String partnerName = null;
        String partnerImage = null;
        String partnerNewDate = null;
        String partnerViewType = null;
        String partnerExtra = null;
        String partnerLocation = null;
        HashMap<String, String> partnersMap = AppPreferences.sInstance.getStringMap("partnersData");

        String data = partnersMap.get(id);
        if (data == null) {
            AGActionBarActivity.showToast(
                    getResources().getString(R.string.something_went_wrong)
            );
            return;
        }

        String[] dataParts = data.split("@@");

        try {
            partnerName = dataParts[0];
            partnerLanguage = dataParts[1];
            partnerPassword = dataParts[2];
            partnerImage = dataParts[3];
            // Field 4 is replaced with the current time, so this partner sorts to the top of the
            // history next time.
            partnerNewDate = System.currentTimeMillis() + "";
            partnerLocation = dataParts[5];
            partnerExtra = dataParts[6];
            partnerViewType = dataParts[7];

            // The entry is rewritten in the same nine-field order. Reading field 8 means an entry
            // with fewer than nine fields throws and ends in the toast below.
            data = partnerName + "@@" + partnerLanguage + "@@" + partnerPassword
                    + "@@" + partnerImage + "@@" + partnerNewDate
                    + "@@" + partnerLocation + "@@" + partnerExtra + "@@" + partnerViewType + "@@" + dataParts[8];

            partnersMap.put(id, data);

            HashMap<String, String> partnerCache = AppPreferences.sInstance.getStringMap("removedPartners");
            // Removing the id from the removed set stops removeRemovedPartners from stripping this
            // partner again.
            partnerCache.remove(id);

            // Both maps are saved before the offline check below, so the new load time and the
            // un-hiding persist even when the offline check rejects the partner.
            AppPreferences.sInstance.putStringMap("removedPartners", partnerCache);
            AppPreferences.sInstance.putStringMap("partnersData", partnersMap);

            AGActionBarActivity.unhidePartnerInChat(id);
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!", e);
            AGActionBarActivity.showToast(
                    getResources().getString(R.string.something_went_wrong)
            );
            return;
        }

        // Offline, the partner opens only with a local database and a completed load
        boolean foundOldPartner = false;
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, a file in storage whose name ends in ".sqlite" and contains
            // "hotel_<id>_<language>" is required.
            String partnerFileMask = TextUtils2.concatFourStrings("hotel_", id, "_", partnerLanguage);
            try {
                File storage = new File(NetworkUtils.getStoragePath());
                File[] files = storage.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".sqlite")
                                && f.getName().contains(partnerFileMask))
                            foundOldPartner = true;
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!", e);
            }

            // A matching file alone is not enough: the hotelsLoad entry must also read "100", or
            // the partner is refused with a network-unavailable toast.
            if (foundOldPartner) {
                foundOldPartner = false;

                HashMap<String, String> hotelLoadInfo =
                        AppPreferences.sInstance.getStringMap("hotelsLoad");
                String loaded = hotelLoadInfo.get(id);
                if (loaded != null) {
                    if (loaded.equals("100"))
                        foundOldPartner = true;
                }
            }

            if (!foundOldPartner) {
                AGActionBarActivity.showToast(
                        getResources().getString(R.string.network_unavailable)
                );
                return;
            }
        }

        // In-memory destination data, filters, the update handler and ads are all cleared before
        // the new partner's settings are written.
        AppData.getInstance().stopAppDataUpdate();
        AppData.getInstance().setContainer(null);
        AppData.getInstance().setDestination(null);
        AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
        AppData.getInstance().setMapOfNodeFilters(null);
        AppData.getInstance().setMapFilter(null);
        AppData.getInstance().clearAppDataUpdateHandler();
        AdsManager.reset();

        AppPreferences.sInstance.setSecondDownloadPartner(id);

        // A failure to enqueue the subscription worker is ignored, and opening the partner goes
        // on.
        try {
            FirebaseService.enqueueWorker(SubscribeWorkerHotelSystemMessages.class);
        } catch (Exception ex) {
            ex.toString();
        }

        AppPreferences.sInstance.setHotelLanguage(partnerLanguage);
        AppPreferences.sInstance.setHotelPassword(partnerPassword);
        AppPreferences.sInstance.setHotelName(partnerName);
        AppPreferences.sInstance.setHotelImage(partnerImage);
        AppPreferences.sInstance.setHotelCityId(partnerLocation);

        AppData.getInstance().setWasContainerUpdated(false);

        // A new thread with a generated name runs the posted task on its looper, and the task
        // receives the thread itself.
        HandlerThread ht = new HandlerThread(HotelInfoParentForLoadPartnerActivity.generateRandomName());
        ht.start();
        Handler h = new Handler(ht.getLooper());
        h.post(new com.squareup.picasso.s_2(12, this, ht));
        // The context state is set to 1 before values are requested for the new partner.
        FirebaseService.partnerContextState.set(1);
        FirebaseService.requestPartnerContextValues();

        AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());

        isActive = false;

        Intent intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole back stack, so the entry activity
        // starts alone; finish and the zero animations avoid a visible transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("startGetFullCouchJson", true);
        intent.putExtra("setLastIdToNull", true);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A non-null response code means failure: a toast shows the code and the spinner is hidden.
     * Otherwise the preferredKey chooses how the payload is stored. "scan" and unknown keys return
     * early; the other keys fall through to rebuild the list.
     */
    @Override
    public final void onPostExecute(Object object, String preferredKey) {
        ResponseHolder response = (ResponseHolder) object;
        if (response != null) {
            if (response.getResponseCode() != null) {
                AGActionBarActivity.showToast(
                        getString(R.string.failed_getting_partners_data)
                                + ", code = " + response.getResponseCode()
                );

                if (spinnerLayout != null)
                    spinnerLayout.setVisibility(View.GONE);
            } else {
                if (response.getResponse() != null) {
                    QRResponseDataHolder providedData = null;

                    switch (preferredKey) {
                        case "scan":
                            QRResponseDataHolder scan = (QRResponseDataHolder)
                                    response.getResponse();
                            // A hotel id of "-1" in the scan reply is answered with a
                            // data-unavailable dialog, and nothing is saved.
                            if (scan.hotelId != null
                                    && scan.hotelId.equals("-1")) {
                                Dialog dialog = DialogManagerHolder.manager.createDialog(
                                        this,
                                        getString(R.string.data_unavailable_title),
                                        getString(R.string.data_unavailable_text),
                                        getString(R.string.close),
                                        new DialogCloseListener(this, 2)
                                );
                                dialog.show();
                                return;
                            }

                            saveResponseData(scan);
                            return;
                        case "getLoadDates":
                            providedData = (QRResponseDataHolder) response.getResponse();
                            AGActionBarActivity.updatePartnersData(providedData);
                            break;
                        case "getPartners":
                            // The partner reply is a QRCodeData. Its download history is wrapped
                            // in a QRResponseDataHolder so that the same updatePartnersData
                            // handles both this case and "getLoadDates".
                            QRCodeData codeData = (QRCodeData) response.getResponse();
                            List<DownloadPartnerInfo> downloadHistoryPartnerData = codeData.getDownloadPartnerHistory();
                            providedData = new QRResponseDataHolder();
                            providedData.setDownloadPartnerHistory(downloadHistoryPartnerData);
                            AGActionBarActivity.updatePartnersData(providedData);
                            break;
                        case "placesRequest":
                            // The cities are stored, and the setupPartnersList call below then
                            // builds the list or fetches partners first.
                            CitiesContainer container = (CitiesContainer) response.getResponse();
                            AppData.getInstance().setCitiesInfo(container);
                            break;
                        default:
                            return;
                    }

                    // Reached for "getLoadDates", "getPartners" and "placesRequest" only.
                    setupPartnersList();
                } else {
                    AGActionBarActivity.showToast(
                            getString(R.string.wrong_response)
                    );
                }
            }
        } else {
            AGActionBarActivity.showToast(
                    getString(R.string.wrong_response)
            );
        }
    }

    /**
     * Only onError and onResults change state; the other recognition callbacks have empty bodies.
     */
    @Override
    public final void onReadyForSpeech(Bundle params) {

    }

    @Override
    public final void onBeginningOfSpeech() {

    }

    @Override
    public final void onRmsChanged(float rmsdB) {

    }

    @Override
    public final void onBufferReceived(byte[] buffer) {

    }

    @Override
    public final void onEndOfSpeech() {

    }

    /**
     * Any recognition error ends the session and restores the grey icon, so the next press starts
     * listening again.
     */
    @Override
    public final void onError(int error) {
        isListening = false;

        voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
    }

    @Override
    public final void onResults(Bundle results) {
        // At most one result was requested, so index 0 is taken. Setting the text passes it
        // through the search box's watcher like typed input.
        ArrayList<String> resultsList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        EditText searchQueryView = findViewById(R.id.simpleSearchView);
        searchQueryView.setText(resultsList.get(0));

        isListening = false;

        voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {

    }

    /**
     * Toggles listening. A press while listening stops the session. Otherwise listening starts at
     * once when RECORD_AUDIO is granted, or the permission is requested first.
     */
    public void processSpeechRecognizer(View v) {
        if (voiceButton == null)
            return;

        if (isListening) {
            speechRecognizer.stopListening();

            isListening = false;
            voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
        } else {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 ties the answer to onRequestPermissionsResult, which starts
                // listening if access is granted.
                ActivityCompat.requestPermissions(
                        this,
                        new String[] { Manifest.permission.RECORD_AUDIO },
                        100
                );
            } else {
                speechRecognizer.startListening(speechIntent);

                isListening = true;
                voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_red));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant starts listening with the stored intent and a start failure shows a toast; a
        // denial or empty result leaves listening off with the grey icon.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    speechRecognizer.startListening(speechIntent);

                    isListening = true;
                    voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_red));
                } catch (Exception e) {
                    AGActionBarActivity.showToast(
                            getResources().getString(R.string.something_went_wrong)
                    );
                }
            } else {
                isListening = false;
                voiceButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
            }
        }
    }

    /**
     * Empties the search box and shows the full list again.
     */
    public void clearSearch(View v) {
        EditText searchQueryView = findViewById(R.id.simpleSearchView);
        searchQueryView.setText("");
        searchQueryView.invalidate();
        lastSearchTime = 0;
        applySearchFilter("");
    }

    /**
     * Applies the trimmed search text. When called with a view, it also hides the soft keyboard
     * and clears focus; any failure is logged.
     */
    public void searchPartners(View v) {
        try {
            EditText searchQueryView = findViewById(R.id.simpleSearchView);
            if (searchQueryView != null) {
                String searchQuery = searchQueryView.getText().toString().trim();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchQueryView.clearFocus();
                }

                lastSearchTime = 0;
                applySearchFilter(searchQuery);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e);
        }
    }

}
