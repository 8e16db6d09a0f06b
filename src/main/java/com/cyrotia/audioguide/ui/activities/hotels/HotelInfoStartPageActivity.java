package com.cyrotia.audioguide.ui.activities.hotels;

import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.download.AGDownloadManager;
import com.cyrotia.audioguide.data.download.DMDownloadManager;
import com.cyrotia.audioguide.data.download.IDownload;
import com.cyrotia.audioguide.data.download.IDownloadInfo;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.PartnerHistoryData;
import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.NotificationActivity;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.audioguide.url.UrlResolver;
import com.cyrotia.audioguide.workers.SubscribeWorkerHotelSystemMessages;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.ConfirmDataForm;
import com.cyrotia.mtg.model.hotel.DeviceForm;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.trncic.library.DottedProgressBar;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import app.actions.BackgroundTask;
import app.hotel.adapters.CityImageAdapter;
import app.hotel.adapters.CountryCityAdapter;
import app.hotel.adapters.CountryViewHolder;
import app.audio.JournalLinkTask;
import app.ads.AdsManager;
import app.clicks.ClickDispatcher;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import events.EventSubscriber;
import app.log.Logger2;
import app.rx.main.AndroidSchedulers;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.requests.QrRequestSupplier;
import app.rx.observable.ObservableChain;
import app.rx.schedulers.IoScheduler;
import app.tasks.TaskEvent;
import text.StringUtils;
import app.tasks2.TaskThread;
import app.transport.CountryInfo;
import app.transport.TextHolder;
import app.transport.ToggleState;
import app.ui.UiCallbackHandler;
import app.util2.MiscUtils;
import views.ViewInflater;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotelInfoStartPageActivity extends VitalPermissionActivity implements ItemClickListener {
    public boolean restartPending;


    /**
     * One-shot request, kept across instances because it is static: onStart shows the map when it
     * is set and no destination is stored, then always clears it, so it acts at most once per
     * setting.
     */
    public static boolean showMapOnStart;
    /**
     * Pair {orientation, wall-clock ms} written by showCities on its non-warning path. Being
     * static, it outlives the activity instance, so a re-created page in the same orientation
     * within 2000 ms skips the scroll to the stored city. Volatile publishes the array reference
     * across threads; the two slots are written one after the other, not atomically.
     */
    public static volatile long[] lastOrientationAndTime;
    /**
     * Looked up lazily by showCities and showCachedCities and then kept; shiftDown and shiftUp
     * read view holders from it.
     */
    public RecyclerView countriesRecyclerView;
    /**
     * Tile-mode adapter, used when useCityGrid is false. onItemClick and expandOrCollapseCountry
     * notify it by position, so its positions must match the order of countryGroups and of
     * cityList.
     */
    public CityImageAdapter countryAdapter;
    /**
     * Grid-mode adapter, built over countryGroups with the span count, cityIdToOpen and the
     * image-cache check from showCities.
     */
    public CountryCityAdapter cityGridAdapter;
    public GridLayoutManager layoutManager;
    /**
     * Destination waiting for server confirmation. The G_C reply only acts when
     * selectedDestinationId equals it, and an R_A reply with it non-empty goes on to
     * confirmDestination.
     */
    public String pendingDestinationId;
    /**
     * Taken from the cityIdToOpen intent extra and handed to the grid adapter; null when the extra
     * is missing.
     */
    public String cityIdToOpen;
    /**
     * Tells the R_A reply to open the QR scanner instead of confirming a destination.
     * onClickQrCodeScan sets it true and setupStartPage sets it false before their session
     * requests.
     */
    public boolean qrScanRequested;
    /**
     * Busy flag for the device-session request: openDestination returns at once while it is set.
     * It is set before an R_A request and cleared at start-up and by every R_A reply, whether it
     * succeeded or failed.
     */
    public boolean requestInProgress;
    /**
     * Tag built from uptime ms in showWaitingForInternet and passed to the JournalLinkTask started
     * there; each wait gets a new value.
     */
    public String requestTag;
    /**
     * Flat city list in server order; showCities leaves out the fixed excluded id.
     * expandOrCollapseCountry uses its indexes as adapter positions.
     */
    public ArrayList<City> cityList;
    /**
     * Keyed by country id or by "cities_container_N", with CountryInfo values. Insertion order is
     * the display order, which valueAt and the position counters in showCities and onItemClick
     * depend on. showCities and showCachedCities clear and rebuild it, and handleResponse creates
     * it when it is missing.
     */
    public LinkedHashMap<String, Object> countryGroups;
    /**
     * Destination chosen by a link or by a scan or lookup reply; read by the G_C guard and by the
     * PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL branch.
     */
    public String selectedDestinationId;
    /**
     * Hotel taken from the same replies; when it is set, PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL
     * opens the partner page rather than the destination.
     */
    public String selectedHotelId;
    public ObjectAnimator pulseAnimator;
    /**
     * The activity itself, set first in onCreate; used as the context for adapters, dialogs and
     * the orientation lookup.
     */
    public HotelInfoStartPageActivity selfActivity;
    /**
     * Chooses grid mode (CountryCityAdapter, span lookup, container rows and the grid click path)
     * over tile mode. onAppStarted sets it true before the city list is built.
     */
    public boolean useCityGrid;
    /**
     * With one span, any count % 1 is 0. So every new country in showCities is followed by its own
     * container entry, the tail check never adds one, and onItemClick looks at exactly one entry
     * after the clicked index.
     */
    public final int gridSpanCount = 1;
    /**
     * From the isFromMenu extra. Menu launches skip deep-link handling, the download cleanup and
     * the automatic jump into the enter screen, and onDestroy clears the subdestination for them.
     */
    public boolean isFromMenu = false;
    /** Set when the current destination is picked again while changing destination: it is kept. */
    public boolean keepCurrentDestination = false;
    /**
     * False while the map layer is shown; onBackPressed then returns to the list instead of
     * leaving.
     */
    public boolean isListShown = true;
    /**
     * elapsedRealtime of the last accepted expandOrCollapseCountry click; clicks within 1000 ms of
     * it are ignored.
     */
    public long lastExpandClickTime = 0L;
    /**
     * Filled by setupStartPage with twelve fixed country ids and their coordinates; each call puts
     * the same keys again.
     */
    public final HashMap<String, LatLng> countryCoordinates = new HashMap<>();
    /**
     * Set true when setupImageScrollHandler schedules the delayed auto-scroll. Cleared by a user's
     * country click, goToCity, the shift buttons and onStop.
     */
    public boolean autoShiftPending = false;
    /**
     * Re-entry guard for goToCity. It is cleared before each launch there, on replies with an
     * error code, in onAppStarted and in onStart, so returning to the page re-enables it.
     */
    public boolean isOpeningCity = false;
    /**
     * Read from the wasSelfProtectionWarningArrived extra in onCreate. showCities opens the
     * warning screen once and clears it, and the jumps to the enter screen pass its current value
     * on.
     */
    public boolean selfProtectionWarningShown = false;
    /**
     * True when the activity is re-created from saved state. onAppStarted then skips the download
     * cleanup, and setupStartPage skips the PUT_ONLY_IN_CASH refresh.
     */
    public boolean wasInstanceSaved = false;
    /**
     * Only ever moved from true to false in this class, after a landscape image strip has been
     * rebuilt.
     */
    public final AtomicBoolean imageLoadPending = new AtomicBoolean(false);
    /**
     * One shared listener attached to every city picture of the landscape strip; each picture's
     * tag "countryCode_index" tells the clicks apart.
     */
    public final ClickDispatcher cityClickListener = new ClickDispatcher(this, 16);

    /**
     * Pre-order walk: the view itself comes first, then each child's subtree in child order. A
     * group G holding A and a group H with child B gives [G, A, H, B]; a plain view gives a
     * one-element list.
     */
    public static ArrayList<View> collectViews(View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> list = new ArrayList<>();
            list.add(view);
            return list;
        }
        ArrayList<View> list = new ArrayList<>();
        ViewGroup group = (ViewGroup) view;
        list.add(view);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ArrayList<View> childViews = new ArrayList<>();
            childViews.addAll(collectViews(child));
            list.addAll(childViews);
        }
        return list;
    }

    /**
     * Positional lookup: copies the key set to an array and reads the key at that index. Each call
     * costs O(n) and relies on LinkedHashMap keeping insertion order. An index past the end throws
     * ArrayIndexOutOfBoundsException, which the grid path of onItemClick catches and logs.
     */
    public static Object valueAt(LinkedHashMap<String, Object> linkedHashMap, int location) {
        return linkedHashMap.get(linkedHashMap.keySet().toArray()[location]);
    }

    // Text size and tile height (dp) for the current screen size
    public static float[] getTileDimensions() {
        // screenSize 0 gets {14, 80}, dropped to {12, 70} when the screen is under 340 dp tall.
        // Size 1 gets {20, 150}, and any other value gets {22, 200}. Example: 600 px of height at
        // density 2.0 is 300 dp, so a small screen returns {12, 70}.
        int sizeCategory = AGActionBarActivity.screenSize;
        if (sizeCategory == 0) {
            float[] sizes = {14.0F, 80.0F};
            DisplayMetrics metrics = AGActionBarActivity.displayMetrics;
            if (metrics.heightPixels / metrics.density < 340.0F) {
                sizes[0] = 12.0F;
                sizes[1] = 70.0F;
            }
            return sizes;
        }
        if (sizeCategory == 1) {
            return new float[]{20.0F, 150.0F};
        }
        return new float[]{22.0F, 200.0F};
    }

    // Random lowercase name for background handler threads
    public static String generateRandomName() {
        // 97 is 'a', and nextFloat() lies in [0, 1), so nextFloat() * 26 truncates to 0..25 and
        // each of the ten characters is 'a'..'z'. Names can repeat; they only label threads.
        Random random = new Random();
        StringBuilder localSB = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            localSB.append((char) (97 + (int) (random.nextFloat() * 26)));
        }
        return localSB.toString();
    }

    /**
     * Saves the first hotel from a partner-history reply and returns the partner map for
     * setupBottomToolbar. This record has eight fields, without the image size.
     */
    public static HashMap storePartnersFromResponse(QRResponseDataHolder holder) {
        // A record is added only when the id, name, image, language and destination id are all
        // non-empty and no record exists yet for that id; a null view type is written as "null".
        // Split on "@@", the record reads: name, language, a constant in the slot where
        // storeDestinationAndOpen puts the hotel password, image, load time in ms, destination id,
        // app language and view type. So index 4 is the load time and index 5 is the city id that
        // the R_A_2 branch reads.
        HashMap partners = AGActionBarActivity.updatePartnersData(holder);
        String firstHotelId = holder.getFirstHotelId();
        String firstHotelName = holder.getFirstHotelName();
        String firstHotelImage = holder.getFirstHotelImage();
        String firstHotelDestinationId = holder.getFirstHotelDestinationId();
        String firstHotelLanguage = holder.getFirstHotelLanguage();
        String firstHotelStartpageViewType = holder.getFirstHotelStartpageViewType();
        if (firstHotelId != null && !firstHotelId.isEmpty() && firstHotelName != null && !firstHotelName.isEmpty()
                && firstHotelImage != null && !firstHotelImage.isEmpty() && firstHotelLanguage != null
                && !firstHotelLanguage.isEmpty() && firstHotelDestinationId != null
                && !firstHotelDestinationId.isEmpty()) {
            if (partners.get(firstHotelId) == null) {
                partners.put(firstHotelId,
                        firstHotelName + "@@" + firstHotelLanguage + "@@0123456789@@" + firstHotelImage + "@@"
                        + System.currentTimeMillis() + "@@" + firstHotelDestinationId + "@@"
                        + AppPreferences.sInstance.getCurrentLanguage() + "@@" + firstHotelStartpageViewType);
                // Adding the partner also takes it off the removedPartners map and unhides it in
                // chat, so a partner removed earlier comes back when it is loaded again.
                HashMap removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
                removedPartners.remove(firstHotelId);
                AppPreferences.sInstance.putStringMap("removedPartners", removedPartners);
                AppPreferences.sInstance.putStringMap("partnersData", partners);
                AGActionBarActivity.unhidePartnerInChat(firstHotelId);
            }
            // The first hotel becomes the first-download partner even when its record already
            // existed; the two colours are only stored when the reply carries them.
            AppPreferences.sInstance.setFirstDownloadPartnerValue(firstHotelId);
            String firstHotelGalleryFontColor = holder.getFirstHotelGalleryFontColor();
            if (firstHotelGalleryFontColor != null) {
                AppPreferences.sInstance.setFirstDownloadPartnerFontColor(firstHotelGalleryFontColor);
            }
            String firstHotelGradientBGColor = holder.getFirstHotelGradientBGColor();
            if (firstHotelGradientBGColor != null) {
                AppPreferences.sInstance.setFirstDownloadPartnerBgColor(firstHotelGradientBGColor);
            }
        }
        AppPreferences.sInstance.getEnPushOwners().isEmpty();
        return partners;
    }

    /**
     * Routes the launch. Deep links from the intent data or the stored intro string are handled
     * first, and most of them return after starting another screen. Next, a "p_" web link goes to
     * the partner loader. Otherwise a first run resolves the QR session synchronously, and a later
     * run with a token, a destination and a partner state other than "-1" jumps straight into the
     * enter screen. Paths that fall through leave the page waiting for later replies.
     */
    @Override
    public final void onAppStarted(Bundle savedInstanceState) {
        BaseBundle intentExtras = getIntent().getExtras();
        restartPending = false;
        String dataString;
        if (intentExtras != null) {
            intentExtras.getBoolean("isWrongInIntro", false);
            isFromMenu = intentExtras.getBoolean("isFromMenu", false);
            cityIdToOpen = intentExtras.getString("cityIdToOpen", null);
            dataString = intentExtras.getString("dataStringStoredInIntro", null);
        } else {
            dataString = null;
        }
        // Network state is read once here. The first-run choice and the p_ link check use this
        // value, while later steps call isOnline again.
        boolean online = NetworkUtils.isOnline();
        Set introFiles = TextUtils2.getStringSetPref((SharedPreferences) AppPreferences.getInstance().source,
                "intro_files_set");
        if (!"6013cb190c0ab3a3829adfdc".toLowerCase().startsWith("my")) {
            introFiles.contains(".hotels.HotelInfoStartPageActivity");
        }

        isOpeningCity = false;
        selectedDestinationId = null;
        selectedHotelId = null;
        AppData.getInstance().setForceOnlineMap(true);

        if (savedInstanceState != null) {
            wasInstanceSaved = savedInstanceState.getBoolean("wasInstanceSaved", false);
        }

        // A missing preference counts as a first run.
        boolean firstRun = ((SharedPreferences) AppPreferences.getInstance().source).getBoolean("is_first_run", true);

        // Device registration is queued again only for a returning user with a stored token and
        // user id, a registration flag of 1 and a non-empty stored Firebase token.
        if (!firstRun && !HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty()
                && ((SharedPreferences) AppPreferences.getInstance().source)
                .getInt("phone_is_registered_for_messages", 0) == 1) {
            String firebaseToken = AppPreferences.getInstance().getStringPreference("current_firebase_token");
            if (firebaseToken != null && !firebaseToken.isEmpty()) {
                FirebaseService.enqueueRegisterDevice();
            }
        }

        // The stale-download cleanup runs only on a normal launch: not from the menu, not the
        // first run, not a re-creation, and only when the download service exists.
        if (!isFromMenu && !firstRun && !wasInstanceSaved && NetworkUtils.getDownloadService() != null) {
            List<IDownload> downloads = DMDownloadManager.getInstance().getDownloadsFromProvider();
            DownloadManager dm = NetworkUtils.getDownloadService().getDownloadManager();

            if (downloads.size() > 0) {
                ArrayList<Long> ids = new ArrayList<>();
                for (IDownload item : downloads) {
                    IDownloadInfo downloadInfo = item;
                    String filePath = downloadInfo.toString();

                    // Downloads whose text contains ".mbtiles", "CyroTia-" or "_13-gh.ghz" are
                    // kept, and every other one is removed from the system DownloadManager. The
                    // check uses the item's toString().
                    if (filePath.contains(".mbtiles") || filePath.contains("CyroTia-") || filePath.contains("_13-gh.ghz")) {
                        continue;
                    }
                    ids.add(downloadInfo.getId());
                }

                if (!ids.isEmpty()) {
                    // DownloadManager.remove takes the ids as a long array, so the list is unboxed
                    // first; nothing is removed when every entry was kept.
                    long[] idArray = new long[ids.size()];
                    for (int i = 0; i < ids.size(); i++) {
                        idArray[i] = ids.get(i);
                    }
                    dm.remove(idArray);
                }
            }
            // The app's own download bookkeeping is cleared after the system entries, whether or
            // not any were removed.
            AGDownloadManager.getInstance().clearAllDownload();
        }

        // Reset to 0 for this start. The returning-user path sets 1 (update requested) or 3
        // (notifications present), and showCities acts on those values.
        FirebaseService.notificationsUpdateState.set(0);
        requestInProgress = false;

        // Deep links come from the intent data or from the string the intro screen stored in the
        // dataStringStoredInIntro extra, and never apply to menu launches. The stored string wins
        // when both exist.
        if ((getIntent() != null && getIntent().getDataString() != null || dataString != null) && !isFromMenu) {
            if (dataString == null) {
                try {
                    String fullData = getIntent().getDataString();
                    // Only the text before the first "-" is kept. For a returning user's partner
                    // link carrying "mpa_", the full data is restored so the partner id keeps any
                    // "-". Example: "…mpa_ab-cd" is cut to "…mpa_ab", which still matches, so
                    // "…mpa_ab-cd" is used.
                    dataString = fullData.split("-")[0];
                    if (!firstRun && dataString != null && dataString.contains("partnerlinks.example") && dataString.contains("mpa_")) {
                        dataString = fullData;
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
            }

            // The partner id is the text after "mpa_". With no "mpa_" or several of them, the
            // split does not give two parts and the link is not opened here. The destination is
            // passed as an empty string.
            if (!firstRun && dataString != null && dataString.contains("partnerlinks.example") && dataString.contains("mpa_")) {
                try {
                    String[] parts = dataString.split("mpa_");
                    if (parts.length == 2) {
                        openPartnerPage("", parts[1]);
                        return;
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
            } else if (dataString != null && !dataString.contains("p_") && !dataString.contains("partnerlinks.example")
                    && (dataString.contains("deeplinks.example")
                    || (dataString.contains("toursite.example") || dataString.contains("ownlinks.example")) && dataString.contains("ma")
                    || dataString.contains("mobileapp"))) {
                try {
                    // The query after "?" carries the action. Without one, UrlResolver gets the
                    // raw intent data with callback code 5; the stored intro string is not passed
                    // there.
                    String[] parts = dataString.split("\\?");
                    if (parts.length <= 1) {
                        UrlResolver.resolveUrl(this, getIntent().getDataString(), new UiCallbackHandler(this, 5));
                        return;
                    }

                    // "_" and the URL-encoded "%7C" both become "|" before splitting, so
                    // "hotel_P_D" and "hotel%7CP%7CD" both give [hotel, P, D].
                    String[] splitAction = parts[1].replace("_", "|").replace("%7C", "|").split("\\|");

                    // Node link: the city splash layout is shown while openNodeFromLink starts the
                    // request. The splash width is 0.5, 0.4 or 0.3 of the base size for screenSize
                    // 0, 1 or 2; the base is the width in portrait and the height in landscape.
                    // Example in portrait, 1080 px wide, screenSize 0: 540 px wide and 766 px tall
                    // (1.42 × 540). In landscape the image is square.
                    if (parts[1].contains("destination") && parts[1].contains("node")) {
                        setContentView(R.layout.activity_hotel_info_start_page_city);
                        ImageView splashImage = (ImageView) findViewById(R.id.splashImage);
                        int sizeCategory = AGActionBarActivity.screenSize;
                        float widthFactor = sizeCategory == 2 ? 0.3F : sizeCategory == 1 ? 0.4F : 0.5F;
                        int screenWidth = AGActionBarActivity.displayMetrics.widthPixels;
                        int orientation = getResources().getConfiguration().orientation;
                        int baseSize = orientation == Configuration.ORIENTATION_LANDSCAPE ? AGActionBarActivity.displayMetrics.heightPixels : screenWidth;
                        ViewGroup.LayoutParams layoutParams = splashImage.getLayoutParams();
                        float width = baseSize * widthFactor;
                        int imageWidth = layoutParams.width = (int) width;
                        splashImage.getLayoutParams().height = (int) (width * 1.42F);
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            splashImage.getLayoutParams().height = imageWidth;
                        }

                        ((DottedProgressBar) findViewById(R.id.progress)).a();
                        openNodeFromLink(parts[1]);
                        return;
                    } else if (parts[1].contains("destination") && parts[1].contains("poi")) {
                        setContentView(R.layout.activity_hotel_info_start_page_city);
                        ImageView splashImage = (ImageView) findViewById(R.id.splashImage);
                        int sizeCategory = AGActionBarActivity.screenSize;
                        float widthFactor = sizeCategory == 2 ? 0.3F : sizeCategory == 1 ? 0.4F : 0.5F;
                        int screenWidth = AGActionBarActivity.displayMetrics.widthPixels;
                        int orientation = getResources().getConfiguration().orientation;
                        int baseSize = orientation == Configuration.ORIENTATION_LANDSCAPE ? AGActionBarActivity.displayMetrics.heightPixels : screenWidth;
                        ViewGroup.LayoutParams layoutParams = splashImage.getLayoutParams();
                        float width = baseSize * widthFactor;
                        int imageWidth = layoutParams.width = (int) width;
                        splashImage.getLayoutParams().height = (int) (width * 1.42F);
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            splashImage.getLayoutParams().height = imageWidth;
                        }

                        ((DottedProgressBar) findViewById(R.id.progress)).a();
                        // "hotel_location" links set the literal "hotel_location" as the poi id
                        // and take the second "_" token as the destination, so
                        // "destination_abc_hotel_location" opens "abc". Other poi links go through
                        // openPoiFromLink.
                        if (parts[1].contains("hotel_location")) {
                            String locationId = parts[1].split("_")[1];
                            AppData.getInstance().setPoiIdFromLink("hotel_location");
                            selectedDestinationId = locationId;
                            pendingDestinationId = locationId;
                            openDestination(locationId);
                        } else {
                            openPoiFromLink(parts[1]);
                        }
                        return;
                    }

                    String linkDestinationId = null;
                    String linkPartnerId = null;

                    // Hotel node or poi links act only when a destination and a hotel are stored
                    // and the link's hotel equals the stored one: the id goes to AppData and the
                    // enter screen opens in a fresh task. If both are stored but the link names
                    // another hotel, the method returns without starting anything. If they are not
                    // stored, the partner and destination tokens are read below.
                    if (splitAction[0].equals("hotel")) {
                        if (parts[1].contains("hotel") && parts[1].contains("node")) {
                            String currentDestId = AppPreferences.getInstance().getDestinationId();
                            // "dash" in the query stands for "-" and is restored before the
                            // key/value parse.
                            HashMap paramsMap = MiscUtils.parseKeyValuePairs(parts[1].replace("dash", "-"));

                            if (paramsMap != null && currentDestId != null && AppPreferences.getInstance().getHotelId() != null) {
                                String linkHotelId = (String) paramsMap.get("hotel");
                                if (AppPreferences.getInstance().getHotelId().equals(linkHotelId)) {
                                    String nodeId = (String) paramsMap.get("node");
                                    AppData.getInstance().setNodeIdFromLink(nodeId);
                                    Intent launchIntent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
                                    // The enter activity starts a fresh task.
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    launchIntent.putExtra("startGetFullCouchJson", true);
                                    startActivity(launchIntent);
                                    finish();
                                }
                                return;
                            }
                        } else if (parts[1].contains("hotel") && parts[1].contains("poi")) {
                            String currentDestId = AppPreferences.getInstance().getDestinationId();
                            HashMap paramsMap = MiscUtils.parseKeyValuePairs(parts[1].replace("dash", "-"));

                            if (paramsMap != null && currentDestId != null && AppPreferences.getInstance().getHotelId() != null) {
                                String linkHotelId = (String) paramsMap.get("hotel");
                                if (AppPreferences.getInstance().getHotelId().equals(linkHotelId)) {
                                    String poiId = (String) paramsMap.get("poi");
                                    AppData.getInstance().setPoiIdFromLink(poiId);
                                    Intent launchIntent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    launchIntent.putExtra("startGetFullCouchJson", true);
                                    startActivity(launchIntent);
                                    finish();
                                }
                                return;
                            }
                        }
                        // The first non-empty part is the partner id, the second the destination id
                        for (int i = 1; i < splitAction.length; i++) {
                            if (linkPartnerId == null && !splitAction[i].isEmpty()) {
                                linkPartnerId = splitAction[i];
                            } else if (linkDestinationId == null && !splitAction[i].isEmpty()) {
                                linkDestinationId = splitAction[i];
                            }
                        }
                    } else if (splitAction[0].equals("destination")) {
                        for (int i = 1; i < splitAction.length; i++) {
                            if (linkDestinationId == null && !splitAction[i].isEmpty()) {
                                linkDestinationId = splitAction[i];
                            }
                        }
                    } else {
                        // Other actions: a query with "point" offers a favourite point, one with
                        // "footprint" stores the footprint QR and opens the footprint screen, and
                        // anything else goes to UrlResolver with the raw intent data.
                        if (parts[1].contains("point")) {
                            showCreateFavoriteDialog(parts[1]);
                            return;
                        }
                        if (parts[1].contains("footprint")) {
                            FootprintHelper.storeFootprintQR(parts[1]);
                            showFootprints();
                            return;
                        }

                        UrlResolver.resolveUrl(this, getIntent().getDataString(), new UiCallbackHandler(this, 5));
                        return;
                    }

                    // Examples: [hotel, P, D] opens the partner page for P in D; [destination, D]
                    // confirms D through openDestination; [hotel, P] has no destination and falls
                    // through to the normal start path below.
                    if (linkDestinationId != null) {
                        if (linkPartnerId != null) {
                            openPartnerPage(linkDestinationId, linkPartnerId);
                        } else {
                            selectedDestinationId = linkDestinationId;
                            pendingDestinationId = linkDestinationId;
                            openDestination(linkDestinationId);
                        }
                        return;
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
            }
        }

        // Unified p_ web links are handled only when online. The id is "p_" plus the text after
        // the first "p_", so "…/p_xyz" gives "p_xyz". Data ending in "p_" splits into one element,
        // index 1 throws, and the normal path continues.
        if (getIntent() != null && getIntent().getDataString() != null && !isFromMenu
                && getIntent().getDataString().contains("p_") && online) {
            String unifiedIdFromWebLink;
            try {
                unifiedIdFromWebLink = "p_" + getIntent().getDataString().split("p_")[1];
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                unifiedIdFromWebLink = null;
            }

            if (unifiedIdFromWebLink != null) {
                Intent launchIntent = new Intent(this, HotelInfoStartPageLoadPartnerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("heightOfWelcomeLL", 0);
                bundle.putString("unifiedIdFromWebLink", unifiedIdFromWebLink);
                launchIntent.putExtras(bundle);
                startActivity(launchIntent);
                finish();
                overridePendingTransition(0, 0);
                return;
            }
        }

        // From here on the start page uses grid mode.
        useCityGrid = true;
        String destinationId = AppPreferences.getInstance().getDestinationId();

        // First run. Online, two server calls run on a two-thread executor, and get() blocks the
        // calling thread for each reply: first the QR resolve, then the device session.
        if (firstRun) {
            AppPreferences.getInstance().initFirstRun();

            if (online) {
                ExecutorService executor = Executors.newFixedThreadPool(2);
                try {
                    ResponseHolder response = (ResponseHolder) executor.submit(new QrResolverCallable()).get();

                    // The resolve reply must have no response code and a body. Otherwise the user
                    // sees a toast, an error map goes out through sendPartnersData and the
                    // activity finishes.
                    if (response == null || response.getResponseCode() != null || response.getResponse() == null) {
                        AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
                        Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!",
                                new RuntimeException("get info about sub partners failed, code = "));
                        HashMap errorData = new HashMap<>();
                        errorData.put("HotelInfoStartPageActivity, Exception!!! ", "get info about sub partners failed, code = ");
                        AGActionBarActivity.sendPartnersData(errorData);
                        finish();
                        return;
                    }

                    // The device session needs a device id; without one the start is aborted.
                    String localUuid = NetworkUtils.getDeviceId();
                    if (localUuid == null) {
                        AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                        finish();
                        return;
                    }
                    // The session reply and the resolve body go to storeTokenAndOpenHotel, which
                    // stores the token and then checks the hotel. Any exception from the calls or
                    // casts finishes the activity; the shutdown in finally lets the pool's threads
                    // end.
                    storeTokenAndOpenHotel((ResponseHolder) executor.submit(new QrRequestSupplier(new DeviceForm(localUuid), 4)).get(),
                            (QRResponseDataHolder) response.getResponse());
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                    finish();
                    return;
                } finally {
                    executor.shutdown();
                }

                // After the synchronous steps, loader variant 1 is posted to a new HandlerThread
                // so it runs off the calling thread.
                HandlerThread handlerThread1 = new HandlerThread(generateRandomName());
                handlerThread1.start();
                new Handler(handlerThread1.getLooper()).post(new StartPageLoaderRunnable(this, 1));
            } else {
                // Offline first run: the offline start is marked and the waiting screen shown.
                // showWaitingForInternet starts a JournalLinkTask, and onAsyncTaskResult restarts
                // the page when a TaskWaitForNetwork completion event arrives.
                AppPreferences.getInstance().setOfflineStart(true);
                setContentView(R.layout.activity_hotel_info_start_page_list_nd);
                ((LinearLayout) findViewById(R.id.support_layout)).setVisibility(View.GONE);
                AGActionBarActivity.showToast(getString(R.string.network_unavailable));
                showWaitingForInternet();
            }
        } else {
            // Returning user. The jump into the enter screen needs a non-menu launch, a stored
            // token, a stored destination and a partner state other than "-1"; when any of these
            // is missing the page stays as it is.
            AppPreferences.getInstance().setOfflineStart(false);

            if (!isFromMenu && !HotelInfoPreferences.getToken().isEmpty() && destinationId != null
                    && !AppPreferences.getInstance().getPartnerState().equals("-1")) {
                // The city was stored in another language: reload it
                boolean openMultiCityActivity = false;

                try {
                    // citiesData records are "@@"-joined, with the app language at save time at
                    // index 5. Example: a record saved under "de" while the app now runs in "en"
                    // sends the city to the multi-city loader. A short or malformed record throws
                    // and is treated as the same language.
                    String cityInformationPref = AppPreferences.getInstance().getStringMap("citiesData").get(destinationId);
                    if (cityInformationPref != null) {
                        String[] splits = cityInformationPref.split("@@");
                        if (!splits[5].equals(AppPreferences.getInstance().getCurrentLanguage())) {
                            openMultiCityActivity = true;
                        }
                    }
                } catch (Exception ignored) {
                    openMultiCityActivity = false;
                }

                // The multi-city loader is started without finish(), so this page stays below it
                // in the task.
                if (openMultiCityActivity) {
                    Intent launchIntent = new Intent(this, HotelInfoStartPageLoadMultiCityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", destinationId);
                    launchIntent.putExtras(bundle);
                    startActivity(launchIntent);
                    return;
                }

                Uri referrer = getReferrer();
                // Online, with a referrer whose text contains "vending", a server task runs
                // instead, and its reply takes the C_C_H_O_F_P_S branch of handleResponse.
                if (online && referrer != null && referrer.toString().contains("vending")) {
                    runTaskInFragment(new HotelServerTask(16, (ViewInflater) null), "", "C_C_H_O_F_P_S");
                } else {
                    // Notification and partner-context states are set under
                    // FirebaseService.partnerLock. The notification state becomes 1, with an
                    // update request, when no notifications are stored, and 3 otherwise. The
                    // partner context is requested only when the stored hotel's
                    // partnersInAlterMode entry is "state_0" or "state_2". The C_C_H_O_F_P_S
                    // branch repeats this sequence.
                    Object lock = FirebaseService.partnerLock;
                    synchronized (lock) {
                        if (AppPreferences.getInstance().getNotificationsSet().isEmpty()) {
                            FirebaseService.notificationsUpdateState.set(1);
                            FirebaseService.updateNotifications(false);
                        } else {
                            FirebaseService.notificationsUpdateState.set(3);
                        }
                    }

                    FirebaseService.partnerContextState.set(0);
                    if (AppPreferences.getInstance().getHotelId() != null) {
                        synchronized (lock) {
                            String state = AppPreferences.getInstance().getStringMap("partnersInAlterMode")
                                    .get(AppPreferences.getInstance().getHotelId());
                            if (state != null && (state.equals("state_0") || state.equals("state_2"))) {
                                FirebaseService.partnerContextState.set(1);
                            }
                        }
                        if (FirebaseService.partnerContextState.get() == 1) {
                            FirebaseService.requestPartnerContextValues();
                        }
                    }

                    // The runnable goes to its own new HandlerThread. The update time is stamped
                    // before the enter screen opens in a fresh task with its refresh extras, and
                    // then this page finishes.
                    AppData.getInstance().setWasContainerUpdated(false);
                    Runnable performBackupRunnable = new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(8);
                    AppPreferences.getInstance().setLastUpdateTime(System.currentTimeMillis());
                    HandlerThread handlerThread2 = new HandlerThread(generateRandomName());
                    handlerThread2.start();
                    new Handler(handlerThread2.getLooper()).post(performBackupRunnable);

                    Intent launchIntent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("startGetFullCouchJson", true);
                    bundle.putBoolean("refreshBasesImmediately", true);
                    bundle.putBoolean("wasSelfProtectionWarningArrived", selfProtectionWarningShown);
                    launchIntent.putExtras(bundle);
                    startActivity(launchIntent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }
    }

    /**
     * Stores the token and user id from the session reply, queues the user-message subscription
     * (failures ignored) and hands the resolved hotel to checkHotelAndEnter. A null reply body
     * makes a cast or call throw, and the first-run caller catches that by finishing.
     */
    public final void storeTokenAndOpenHotel(ResponseHolder tokenHolder, QRResponseDataHolder qrDataHolder) {
        HotelInfoPreferences.storeToken(((TokenHolder) tokenHolder.getResponse()).getToken());
        HotelInfoPreferences.storeUserId(((TokenHolder) tokenHolder.getResponse()).getUserId());

        try {
            FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
        } catch (Exception e) {
            e.toString();
        }

        String hotelId = qrDataHolder.getHotelId();
        String destinationId = qrDataHolder.getDestinationId();

        // A missing id or the fixed hotel id counts as no hotel. checkHotelAndEnter then gets
        // nulls, which only travel on as extras.
        if (hotelId != null && destinationId != null && !"65bd131c0c0ab5449a6674f4".equals(hotelId)) {
            checkHotelAndEnter(destinationId, hotelId);
        } else {
            checkHotelAndEnter(null, null);
        }
    }

    /**
     * Tile mode only; grid mode returns at once. Attaches the touch dispatcher to the image strip
     * when it exists. After one second it runs CountryAutoScrollRunnable with the strip (possibly
     * null), the handler and the orientation at scheduling time.
     */
    public final void setupImageScrollHandler() {
        if (useCityGrid) return;

        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.imagesScrollView);
        if (scrollView != null) {
            scrollView.setOnTouchListener(new HotelTouchDispatcher(this, 4));
        }

        autoShiftPending = true;
        int orientation = getResources().getConfiguration().orientation;
        Handler handler = new Handler();
        handler.postDelayed(new CountryAutoScrollRunnable(this, scrollView, handler, orientation), 1000L);
    }

    /**
     * Sends the destination with the app language and a confirm state: 1 when it equals the stored
     * destination, 0 otherwise, including when none is stored. Example: with "A" stored,
     * confirming "A" gives 1 and confirming "B" gives 0. The reply is tagged "G_C".
     */
    public final void confirmDestination(String destinationId) {
        ConfirmDataForm form = new ConfirmDataForm();
        form.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
        form.setDestinationId(destinationId);

        boolean isConfirmed = AppPreferences.sInstance.getDestinationIdOrNull() != null &&
                AppPreferences.sInstance.getDestinationIdOrNull().equals(destinationId);
        form.setConfirmState(isConfirmed ? 1 : 0);

        runTaskInFragment(new HotelServerTask(17, (ViewInflater) null), form, "G_C");
    }

    /**
     * Builds countryGroups from a fresh cities reply, sets up the adapter and layout manager and
     * swaps the waiting screen for the list. It then runs one follow-up: either the
     * self-protection warning, or the scroll to the stored city plus the notification follow-up.
     */
    public final void showCities(CitiesContainer container) {
        countryGroups.clear();
        // The container gets the app language before it is cached in AppData; the loop then reads
        // the cities back from AppData.
        container.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
        AppData.getInstance().setCitiesInfo(container);

        int cityCount = 0;
        for (City city : AppData.getInstance().getCitiesInfo()) {
            // The fixed excluded id never enters the groups. The union id is cleared so that
            // expandOrCollapseCountry matches cities by country id alone.
            if (city.getId().equals("6013cb190c0ab3a3829adfdc")) continue;

            city.setUnionId(null);

            // The first city of a country creates its CountryInfo, and later ones join its list.
            // cityCount counts countries, not cities.
            if (!countryGroups.containsKey(city.getCountryId())) {
                CountryInfo newCountry = new CountryInfo();
                newCountry.code = city.getCountryId();
                newCountry.name = city.getCountryName();

                if (newCountry.cities == null) {
                    ArrayList<City> list = new ArrayList<>();
                    list.add(city);
                    newCountry.cities = list;
                } else {
                    newCountry.cities.add(city);
                }

                countryGroups.put(city.getCountryId(), newCountry);
                cityCount++;

                // Example with span 1: cities of countries X, Y, X give the keys X,
                // cities_container_1, Y, cities_container_2, and the second X city joins X's list.
                // Each container has sortOrder 4 and directly follows its country, which the grid
                // click path relies on.
                if (useCityGrid && cityCount % gridSpanCount == 0) {
                    CountryInfo containerInfo = new CountryInfo();
                    containerInfo.sortOrder = 4;
                    containerInfo.code = StringUtils.concatWithIndex("cities_container_", cityCount);
                    countryGroups.put("cities_container_" + cityCount, containerInfo);
                }
            } else {
                CountryInfo existingCountry = (CountryInfo) countryGroups.get(city.getCountryId());

                if (existingCountry.cities == null) {
                    ArrayList<City> list = new ArrayList<>();
                    list.add(city);
                    existingCountry.cities = list;
                } else {
                    existingCountry.cities.add(city);
                }
            }
        }

        // Tail container for a partly filled last row; with span 1 the remainder is always 0, so
        // none is added.
        if (useCityGrid && cityCount % gridSpanCount != 0) {
            CountryInfo containerInfo = new CountryInfo();
            containerInfo.sortOrder = 4;
            containerInfo.code = StringUtils.concatWithIndex("cities_container_", cityCount);
            countryGroups.put("cities_container_" + cityCount, containerInfo);
        }

        String separator = File.separator;
        // hasEnoughImages is true when the country image cache holds at least 40 entries, or when
        // the path exists but File.list() returns null (not a directory, or an I/O error). It is
        // false when the path does not exist.
        File imageCacheDir = new File(StringUtils.buildPath(
                new StringBuilder().append(NetworkUtils.getFilesPath()), separator,
                "RESTImageCache", separator, "images/countries"));

        boolean hasEnoughImages;
        if (imageCacheDir.exists()) {
            if (imageCacheDir.list() != null) {
                String[] imageFiles = imageCacheDir.list();
                Objects.requireNonNull(imageFiles);
                hasEnoughImages = imageFiles.length >= 40;
            } else {
                hasEnoughImages = true;
            }
        } else {
            hasEnoughImages = false;
        }

        // cityList gets all cached cities minus the fixed excluded id; both branches build the
        // same list and the same adapter.
        cityList = new ArrayList<>();

        if (!isFromMenu) {
            cityList.addAll(AppData.getInstance().getCitiesInfo());
            for (Iterator<City> iterator = cityList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getId().equals("6013cb190c0ab3a3829adfdc")) iterator.remove();
            }

            if (!useCityGrid) {
                countryAdapter = new CityImageAdapter(selfActivity, countryGroups, AGActionBarActivity.screenSize);
            } else {
                cityGridAdapter = new CountryCityAdapter(selfActivity, countryGroups, gridSpanCount, cityIdToOpen, hasEnoughImages);
            }
        } else {
            cityList.addAll(AppData.getInstance().getCitiesInfo());
            for (Iterator<City> iterator = cityList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getId().equals("6013cb190c0ab3a3829adfdc")) iterator.remove();
            }

            if (!useCityGrid) {
                countryAdapter = new CityImageAdapter(selfActivity, countryGroups, AGActionBarActivity.screenSize);
            } else {
                cityGridAdapter = new CountryCityAdapter(selfActivity, countryGroups, gridSpanCount, cityIdToOpen, hasEnoughImages);
            }
        }

        // The span lookup is only set in grid mode. Change animations are switched off so that
        // items refreshed by notifyItemChanged are rebound without a cross-fade.
        layoutManager = new GridLayoutManager(HotelInfoStartPageActivity.this, gridSpanCount);
        if (useCityGrid) {
            layoutManager.setSpanSizeLookup(new StartPageSpanSizeLookup(this));
        }

        layoutManager.setSmoothScrollbarEnabled(false);

        if (countriesRecyclerView == null) {
            countriesRecyclerView = (RecyclerView) findViewById(R.id.startPageCountriesRecyclerView);
        }

        if (countriesRecyclerView != null) {
            countriesRecyclerView.setNestedScrollingEnabled(false);
            countriesRecyclerView.setFocusable(false);
            countriesRecyclerView.setLayoutManager(layoutManager);
            ((SimpleItemAnimator) countriesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            RecyclerView.Adapter adapter = useCityGrid ? cityGridAdapter : countryAdapter;
            countriesRecyclerView.setAdapter(adapter);
            countriesRecyclerView.setVisibility(View.VISIBLE);
        }

        // The list replaces the waiting-for-internet layer; in grid mode the spinner and its text
        // are hidden too.
        View waitLayoutView = findViewById(R.id.waitForInternetLL);
        if (waitLayoutView != null) {
            waitLayoutView.setVisibility(View.GONE);
        }

        View mainRl = findViewById(R.id.mainRL);
        if (mainRl != null) {
            mainRl.setVisibility(View.VISIBLE);
        }

        if (useCityGrid) {
            View spinnerRl = findViewById(R.id.spinnerRL);
            if (spinnerRl != null) {
                spinnerRl.setVisibility(View.GONE);
            }
            View spinnerTv = findViewById(R.id.spinnerTV);
            if (spinnerTv != null) {
                spinnerTv.setVisibility(View.GONE);
            }
        }

        // The warning screen opens once, and the flag is cleared first so a later showCities does
        // not open it again. The scroll and notification steps are skipped on that call.
        if (selfProtectionWarningShown) {
            try {
                selfProtectionWarningShown = false;
                startActivity(new Intent(this, HotelInfoSelfProtectionActivity.class));
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
            }
        } else {
            int currentOrientation = selfActivity.getResources().getConfiguration().orientation;
            // Skip the scroll when the same orientation was handled less than 2 seconds ago
            boolean shouldHandleScroll = true;
            if (lastOrientationAndTime != null && lastOrientationAndTime.length == 2) {
                long storedOrientation = lastOrientationAndTime[0];
                long storedTime = lastOrientationAndTime[1];
                if (storedOrientation == currentOrientation && System.currentTimeMillis() < storedTime + 2000L) {
                    shouldHandleScroll = false;
                }
            }

            // The stamp is renewed even when the scroll was skipped. Example: handled at 0 ms, a
            // call at 1500 ms in the same orientation is skipped and restamps, and a call at 3000
            // ms is skipped again because 3000 < 1500 + 2000.
            if (lastOrientationAndTime == null) {
                lastOrientationAndTime = new long[]{currentOrientation, System.currentTimeMillis()};
            } else {
                lastOrientationAndTime[0] = currentOrientation;
                lastOrientationAndTime[1] = System.currentTimeMillis();
            }

            if (shouldHandleScroll) {
                String targetCityId = AppPreferences.sInstance.getDestinationId();

                // With no stored destination, or the fixed excluded id, the image auto-scroll
                // starts, which does nothing in grid mode. A real destination in grid mode gets no
                // scroll here.
                if (targetCityId == null || targetCityId.equals("6013cb190c0ab3a3829adfdc")) {
                    setupImageScrollHandler();
                } else if (!useCityGrid) {
                    // Finds the stored city. countryIndex counts every map entry before the match,
                    // containers included, and cityIndex is the city's place in its country list.
                    // Example: the second city of the third entry gives countryIndex 2 and
                    // cityIndex 1.
                    int cityIndex = 0;
                    int citiesCount = 0;
                    int countryIndex = 0;
                    String foundCountryCode = null;

                    for (String code : countryGroups.keySet()) {
                        CountryInfo countryInfo = (CountryInfo) countryGroups.get(code);
                        if (countryInfo != null) {
                            List cities = countryInfo.cities;
                            if (cities != null) {
                                cityIndex = 0;
                                for (City c : (List<City>) cities) {
                                    if (c.getId().equals(targetCityId)) {
                                        foundCountryCode = countryInfo.code;
                                        citiesCount = countryInfo.cities.size();
                                        break;
                                    }
                                    cityIndex++;
                                }
                            }
                        }

                        if (foundCountryCode != null) break;
                        countryIndex++;
                    }

                    // The list jumps to the country, and 100 ms later AutoScrollRunnable gets the
                    // indexes, the country size and the orientation. If the city is not found, the
                    // auto-scroll runs instead.
                    if (foundCountryCode != null) {
                        if (countriesRecyclerView != null) {
                            countriesRecyclerView.scrollToPosition(countryIndex);
                            int orientationInside = getResources().getConfiguration().orientation;
                            Handler handler = new Handler();
                            handler.postDelayed(new AutoScrollRunnable(
                                    this, cityIndex, countryIndex, orientationInside, citiesCount, handler), 100L);
                        }
                    } else {
                        setupImageScrollHandler();
                    }
                }
            }

            // Only for a start-page launch without a stored destination.
            if (!isFromMenu && AppPreferences.sInstance.getDestinationId() == null) {
                boolean isOnline = NetworkUtils.isOnline();
                Context context = AGApplication.appContext;
                boolean appNameMatches = AGActionBarActivity.areNotificationsEnabled(context,
                        context.getString(R.string.app_name_any));
                // noSubscriptions is true when the push-owner set is empty. So this branch needs
                // at least one owner, a token, a network connection and notifications enabled for
                // the app name.
                boolean noSubscriptions = AppPreferences.sInstance.getEnPushOwners().isEmpty();

                if (isOnline && !noSubscriptions && !HotelInfoPreferences.getToken().isEmpty() && appNameMatches) {
                    // State 1 means an update was requested and a worker thread waits for it.
                    // State 3 means notifications exist: the state is reset and
                    // NotificationActivity opens with CLEAR_TOP|SINGLE_TOP.
                    if (FirebaseService.notificationsUpdateState.get() == 1) {
                        Thread thread = new TaskThread(this, 4);
                        thread.setDaemon(false);
                        thread.start();
                    } else if (FirebaseService.notificationsUpdateState.get() == 3) {
                        FirebaseService.notificationsUpdateState.set(0);
                        if (!AppPreferences.sInstance.getNotificationsSet().isEmpty()) {
                            Intent launchIntent = new Intent(AGApplication.appContext, NotificationActivity.class);
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(launchIntent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fallback when a placesRequest reply fails: regroups the cities already in AppData and ends
     * with a wrong-response toast. Unlike showCities, it keeps the fixed excluded id, adds no
     * per-country container entries (only the tail one, never for span 1), sets no span lookup,
     * enables the smooth scrollbar and runs no follow-up. With no cached cities nothing changes
     * and no toast appears.
     */
    public final void showCachedCities() {
        List<City> cachedCities = AppData.getInstance().getCitiesInfo();
        if (cachedCities != null && !cachedCities.isEmpty()) {
            countryGroups.clear();
            int cityCount = 0;

            for (City city : cachedCities) {
                city.setUnionId(null);

                if (!countryGroups.containsKey(city.getCountryId())) {
                    CountryInfo newCountry = new CountryInfo();
                    newCountry.code = city.getCountryId();
                    newCountry.name = city.getCountryName();

                    if (newCountry.cities == null) {
                        ArrayList<City> list = new ArrayList<>();
                        list.add(city);
                        newCountry.cities = list;
                    } else {
                        newCountry.cities.add(city);
                    }

                    countryGroups.put(city.getCountryId(), newCountry);
                    cityCount++;
                } else {
                    CountryInfo existingCountry = (CountryInfo) countryGroups.get(city.getCountryId());

                    if (existingCountry.cities == null) {
                        ArrayList<City> list = new ArrayList<>();
                        list.add(city);
                        existingCountry.cities = list;
                    } else {
                        existingCountry.cities.add(city);
                    }
                }
            }

            if (useCityGrid && cityCount % gridSpanCount != 0) {
                CountryInfo containerInfo = new CountryInfo();
                containerInfo.sortOrder = 4;
                containerInfo.code = StringUtils.concatWithIndex("cities_container_", cityCount);
                countryGroups.put("cities_container_" + cityCount, containerInfo);
            }

            String separator = File.separator;
            File imageCacheDir = new File(StringUtils.buildPath(
                    new StringBuilder().append(NetworkUtils.getFilesPath()), separator,
                    "RESTImageCache", separator, "images/countries"));

            boolean hasEnoughImages;
            if (imageCacheDir.exists()) {
                if (imageCacheDir.list() != null) {
                    String[] imageFiles = imageCacheDir.list();
                    Objects.requireNonNull(imageFiles);
                    hasEnoughImages = imageFiles.length >= 40;
                } else {
                    hasEnoughImages = true;
                }
            } else {
                hasEnoughImages = false;
            }

            cityList = new ArrayList<>();

            if (!isFromMenu) {
                cityList.addAll(cachedCities);
                if (!useCityGrid) {
                    countryAdapter = new CityImageAdapter(this, countryGroups, AGActionBarActivity.screenSize);
                } else {
                    cityGridAdapter = new CountryCityAdapter(this, countryGroups, gridSpanCount, cityIdToOpen, hasEnoughImages);
                }
            } else {
                cityList.addAll(cachedCities);
                if (!useCityGrid) {
                    countryAdapter = new CityImageAdapter(this, countryGroups, AGActionBarActivity.screenSize);
                } else {
                    cityGridAdapter = new CountryCityAdapter(this, countryGroups, gridSpanCount, cityIdToOpen, hasEnoughImages);
                }
            }

            layoutManager = new GridLayoutManager(HotelInfoStartPageActivity.this, gridSpanCount);
            layoutManager.setSmoothScrollbarEnabled(true);

            if (countriesRecyclerView == null) {
                countriesRecyclerView = (RecyclerView) findViewById(R.id.startPageCountriesRecyclerView);
            }

            countriesRecyclerView.setNestedScrollingEnabled(false);
            countriesRecyclerView.setFocusable(false);
            countriesRecyclerView.setLayoutManager(layoutManager);
            ((SimpleItemAnimator) countriesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            RecyclerView.Adapter adapter = useCityGrid ? cityGridAdapter : countryAdapter;
            countriesRecyclerView.setAdapter(adapter);
            countriesRecyclerView.setVisibility(View.VISIBLE);

            View waitLayout = findViewById(R.id.waitForInternetLL);
            if (waitLayout != null) {
                waitLayout.setVisibility(View.GONE);
            }

            View mainRlLayout = findViewById(R.id.mainRL);
            if (mainRlLayout != null) {
                mainRlLayout.setVisibility(View.VISIBLE);
            }

            AGActionBarActivity.showToast(getString(R.string.wrong_response));
        }
    }

    /**
     * Offline source of cities: under AppData.CITIES_MONITOR, placesCache.json is parsed and
     * passed to handleResponse as a placesRequest, which shows it through showCities. A parse
     * error is only logged and the page stays as it was. Without the file, the waiting screen is
     * shown, outside the lock.
     */
    public final void loadCitiesFromFile() {
        synchronized (AppData.CITIES_MONITOR) {
            File cacheFile = new File(NetworkUtils.getFilesPath() + File.separator + "placesCache.json");

            if (cacheFile.exists()) {
                try {
                    // The toast comes first, since this method is only reached on the offline
                    // branch of setupStartPage.
                    AGActionBarActivity.showToast(getString(R.string.network_unavailable));
                    FileInputStream fileStream = new FileInputStream(cacheFile);
                    CitiesContainer container;
                    try {
                        container = ResourceProvider.getInstance()
                                .parseJson(fileStream, CitiesContainer.class);
                    } finally {
                        fileStream.close();
                    }
                    handleResponse(new ResponseHolder<>(container), "placesRequest");
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
                return;
            }
        }
        showWaitingForInternet();
    }

    /**
     * Hands the partner and destination ids to the partner loader and finishes without an
     * animation. The destination is an empty string for "mpa_" partner links.
     */
    public final void openPartnerPage(String destinationId, String partnerId) {
        Intent launchIntent = new Intent(this, HotelInfoStartPageLoadPartnerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("heightOfWelcomeLL", 0);
        bundle.putString("destinationIdFromWebLink", destinationId);
        bundle.putString("partnerIdFromWebLink", partnerId);
        launchIntent.putExtras(bundle);
        startActivity(launchIntent);

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Blocking check of the hotel behind the fixed id: one request on a one-thread executor, with
     * get() waiting for the reply. A null reply, a null body or a response code shows a toast and
     * finishes. A hotel id of "-1" shows the data-unavailable dialog and leaves the page open, and
     * any exception shows a toast and finishes. Otherwise storeDestinationAndOpen stores
     * everything and opens the enter screen. The two parameters only travel on as extras.
     */
    public final void checkHotelAndEnter(String destinationId, String hotelId) {
        try {
            QRData requestData = new QRData("", "65bd131c0c0ab5449a6674f4");
            ExecutorService checkExecutor = Executors.newFixedThreadPool(1);
            ResponseHolder tokenHolder;
            try {
                tokenHolder = (ResponseHolder) checkExecutor
                        .submit(new QrRequestSupplier(requestData, 3)).get();
            } finally {
                checkExecutor.shutdown();
            }

            if (tokenHolder == null) {
                AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
            } else {
                QRResponseDataHolder detailsHolder = (QRResponseDataHolder) tokenHolder.getResponse();
                if (detailsHolder == null) {
                    AGActionBarActivity.showToast(getString(R.string.wrong_response));
                } else if (tokenHolder.getResponseCode() != null) {
                    AGActionBarActivity.showToast(getString(R.string.wrong_response) + ", code = " + tokenHolder.getResponseCode());
                } else {
                    String hotelIdCheck = detailsHolder.hotelId;
                    if (hotelIdCheck != null && hotelIdCheck.equals("-1")) {
                        DialogManagerHolder.manager.createDialog(selfActivity, getString(R.string.data_unavailable_title),
                                getString(R.string.data_unavailable_text), getString(R.string.close),
                                new StartPageDialogListener(this, 3)).show();
                        return;
                    }

                    AppPreferences.sInstance.setOfflineStart(false);
                    String hotelDestinationId = detailsHolder.getHotelDestinationId();
                    // A hotel without a destination is given the fixed excluded id as its
                    // destination.
                    if (hotelDestinationId == null || hotelDestinationId.isEmpty()) {
                        detailsHolder.setHotelDestinationId("6013cb190c0ab3a3829adfdc");
                    }

                    // Only for the fixed destination: when the hotel language differs from the app
                    // language, the hotel language is applied unless a file exists whose name
                    // contains the hotel id and ends in ".sqlite". Any error here is ignored and
                    // the entry continues.
                    if (detailsHolder.getDestinationId().equals("6013cb190c0ab3a3829adfdc")) {
                        Language language = detailsHolder.getHotelLanguage();
                        if (!AppPreferences.sInstance.getCurrentLanguage().equals(language.name())) {
                            try {
                                File[] files = new File(NetworkUtils.getFilesPath()).listFiles();
                                boolean hotelDatabaseFound = false;

                                if (files != null) {
                                    for (File f : files) {
                                        String fileName = f.getName();
                                        if (fileName.contains(detailsHolder.getHotelId()) && fileName.endsWith(".sqlite")) {
                                            hotelDatabaseFound = true;
                                            break;
                                        }
                                    }
                                }

                                if (!hotelDatabaseFound) {
                                    applyLanguage(language.name());
                                }
                            } catch (Exception ignored) {}
                        }
                    }

                    AppData.getInstance().setSkipAskingAfterScan(false);
                    storeDestinationAndOpen(detailsHolder, destinationId, hotelId);
                    return;
                }
            }
            finish();
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
            finish();
        }
    }

    /**
     * Builds the body by hand: the scannedCities keys "a" and "b" give {"withDestinationIds":
     * ["a","b"], "getActive":"true"}, and an empty map gives an empty array. The call runs on the
     * IO scheduler, and the reply comes back on the main-thread scheduler to
     * HotelInfoResponseCallback with originKey, one of the tags handleResponse branches on.
     */
    public final void requestActiveCities(String originKey) {
        StringBuilder strBuilder = TextUtils2.newBuilderWith("{\"withDestinationIds\": [");

        int index = 0;
        for (String key : AppPreferences.sInstance.getStringMap("scannedCities").keySet()) {
            if (index > 0) strBuilder.append(",");
            strBuilder.append("\"");
            strBuilder.append(key);
            strBuilder.append("\"");
            index++;
        }

        StringBuilder body = strBuilder.append("], \"getActive\":\"true\"}");
        CitiesCallable citiesCallable = new CitiesCallable(body, 0);
        new ObservableChain(citiesCallable, 0).subscribeOn(IoScheduler.instance)
                .observeOn(AndroidSchedulers.getScheduler()).subscribe(new HotelInfoResponseCallback(this, originKey, 1));
    }

    /**
     * Asynchronous form of the first-run device-session request: the QR request supplier runs on
     * the IO scheduler, and the reply goes to HotelInfoResponseCallback with responseKey on the
     * main scheduler.
     */
    public final void requestSessionForDevice(DeviceForm form, String responseKey) {
        QrRequestSupplier supplier = new QrRequestSupplier(form, 4);
        new ObservableChain(supplier, 0).subscribeOn(IoScheduler.instance)
                .observeOn(AndroidSchedulers.getScheduler()).subscribe(new HotelInfoResponseCallback(this, responseKey, 0));
    }

    /**
     * Single dispatcher for server replies; onPostExecute feeds it, and origin selects the branch.
     * A reply with a response code is an error. A null reply or null body ends in the generic
     * error at the bottom, except for placesRequest, which falls back to the cached cities.
     */
    public final void handleResponse(ResponseHolder response, String origin) {
        // Replies can arrive before any city list was built, so the map is created on demand.
        if (countryGroups == null) {
            countryGroups = new LinkedHashMap<>();
        }

        if (origin.equals("placesRequest")
                && (response == null || response.getResponseCode() != null || response.getResponse() == null)) {
            showCachedCities();
            return;
        }

        if (response != null) {
            // An error code ends the request: toast, spinner hidden, the goToCity guard released,
            // and for R_A the busy flag cleared.
            if (response.getResponseCode() != null) {
                AGActionBarActivity.showToast(getString(R.string.wrong_response));
                View spinnerLayout = findViewById(R.id.spinnerRL);
                if (spinnerLayout != null) {
                    spinnerLayout.setVisibility(View.GONE);
                }
                isOpeningCity = false;
                if (origin.equals("R_A")) {
                    requestInProgress = false;
                }
                return;
            }

            if (response.getResponse() != null) {
                if (origin.equals("placesRequest")) {
                    showCities((CitiesContainer) response.getResponse());
                    return;
                }

                // G_C: confirmation of a destination. It only acts while the selected destination
                // is still the pending one, so a stale reply is ignored. A first hotel id of "-1"
                // shows the data-unavailable dialog.
                if (origin.equals("G_C")) {
                    QRResponseDataHolder holder = (QRResponseDataHolder) response.getResponse();
                    String destinationToOpen = selectedDestinationId;

                    if (destinationToOpen != null && destinationToOpen.equals(pendingDestinationId)) {
                        if (holder.getFirstHotelId() != null && holder.getFirstHotelId().equals("-1")) {
                            DialogManagerHolder.manager.createDialog(this, getString(R.string.data_unavailable_title),
                                    getString(R.string.data_unavailable_text), getString(R.string.close),
                                    new StartPageDialogListener(this, 0)).show();
                            return;
                        }

                        // The old destination's filters, update cycle, timers, subdestination and
                        // ads are reset before the new destination is stored.
                        AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
                        AppData.getInstance().setMapOfNodeFilters(null);
                        AppData.getInstance().setMapFilter(null);
                        AppData.getInstance().clearAppDataUpdateHandler();
                        AppData.getInstance().stopAppDataUpdate();
                        AppData.getInstance().setTimeOfLastCall(0L);
                        AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(0L);
                        AppData.getInstance().setTimeOfLastCycle(0L);
                        AppData.getInstance().setCurrentSubdestinationId(null);
                        AppPreferences.sInstance.setSubdestinationId(null);
                        AdsManager.reset();

                        String destinationName = holder.getDestinationName();
                        // An answer that names no destination language stores "en", as the QR scan does.
                        String destinationLanguage = holder.getDestinationLanguage() != null ? holder.getDestinationLanguage().toString() : "en";
                        String destinationPassword = holder.getDestinationPassword();
                        String destinationImage = holder.getDestinationImage();
                        String userStayId = holder.getUserStayId();
                        String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();
                        HashMap citiesData = AppPreferences.sInstance.getStringMap("citiesData");
                        // citiesData record: name, destination language, password, image, stay id
                        // and app language, "@@"-joined; index 5 is what onAppStarted compares
                        // with the current language.
                        citiesData.put(holder.getDestinationId(),
                                destinationName + "@@" + destinationLanguage + "@@" + destinationPassword + "@@"
                                + destinationImage + "@@" + userStayId + "@@" + currentLanguage);

                        AppPreferences.sInstance.putStringMap("citiesData", citiesData);
                        AppPreferences.sInstance.setDestinationId(holder.getDestinationId());
                        AppData.cachingFinished = false;
                        AppData.clearFilter();
                        AppPreferences.sInstance.setRealDestinationName(holder.getDestinationName());
                        AppPreferences.sInstance.setDestinationLanguage(destinationLanguage);
                        AppPreferences.sInstance.setDestinationPassword(holder.getDestinationPassword());
                        AppPreferences.sInstance.setDestinationImage(holder.getDestinationImage());

                        AGActionBarActivity.updatePartnersData(holder);

                        String firstHotelId = holder.getFirstHotelId();
                        String firstHotelName = holder.getFirstHotelName();
                        String firstHotelImage = holder.getFirstHotelImage();
                        String firstHotelDestinationId = holder.getFirstHotelDestinationId();
                        String firstHotelLanguage = holder.getFirstHotelLanguage();
                        String firstHotelStartpageViewType = holder.getFirstHotelStartpageViewType();
                        String firstHotelStartpageImageSize = holder.getFirstHotelStartpageImageSize();

                        // The same first-hotel record as in storePartnersFromResponse, with the
                        // start-page image size as a ninth field.
                        if (firstHotelId != null && !firstHotelId.isEmpty() && firstHotelName != null
                                && !firstHotelName.isEmpty() && firstHotelImage != null && !firstHotelImage.isEmpty()
                                && firstHotelLanguage != null && !firstHotelLanguage.isEmpty()
                                && firstHotelDestinationId != null && !firstHotelDestinationId.isEmpty()) {
                            HashMap partners = AppPreferences.sInstance.getStringMap("partnersData");
                            if (partners.get(firstHotelId) == null) {
                                partners.put(firstHotelId,
                                        firstHotelName + "@@" + firstHotelLanguage + "@@0123456789@@" + firstHotelImage
                                        + "@@" + System.currentTimeMillis() + "@@" + firstHotelDestinationId + "@@"
                                        + AppPreferences.sInstance.getCurrentLanguage() + "@@" + firstHotelStartpageViewType
                                        + "@@" + firstHotelStartpageImageSize);

                                HashMap removed = AppPreferences.sInstance.getStringMap("removedPartners");
                                removed.remove(firstHotelId);
                                AppPreferences.sInstance.putStringMap("removedPartners", removed);

                                AppPreferences.sInstance.putStringMap("partnersData", partners);
                                AGActionBarActivity.unhidePartnerInChat(firstHotelId);
                            }
                            AppPreferences.sInstance.setFirstDownloadPartnerValue(firstHotelId);

                            String firstHotelGalleryFontColor = holder.getFirstHotelGalleryFontColor();
                            if (firstHotelGalleryFontColor != null) {
                                AppPreferences.sInstance.setFirstDownloadPartnerFontColor(firstHotelGalleryFontColor);
                            }
                            String firstHotelGradientBGColor = holder.getFirstHotelGradientBGColor();
                            if (firstHotelGradientBGColor != null) {
                                AppPreferences.sInstance.setFirstDownloadPartnerBgColor(firstHotelGradientBGColor);
                            }
                        } else if (AppPreferences.sInstance.getFirstDownloadPartner() != null
                                && !AppPreferences.sInstance.getFirstDownloadPartner().equals("noFDPForever")
                                && (firstHotelId == null || firstHotelId.isEmpty())) {
                            AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
                        }

                        // With no first-download partner and no stored hotel, it also becomes
                        // "noFDPForever".
                        if (AppPreferences.sInstance.getFirstDownloadPartner() == null && AppPreferences.sInstance.getHotelId() == null) {
                            AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
                        }

                        AppPreferences.sInstance.setStayId(holder.getUserStayId());
                        AppData.getInstance().setWasContainerUpdated(false);

                        // The loader runs on its own HandlerThread. The enter activity is started
                        // with NEW_TASK|CLEAR_TASK, which removes this start page from
                        // the task, and finish() follows.
                        Runnable loaderRunnable = new StartPageLoaderRunnable(this, 2);
                        HandlerThread handlerThread = new HandlerThread(generateRandomName());
                        handlerThread.start();
                        new Handler(handlerThread.getLooper()).post(loaderRunnable);

                        AppPreferences.sInstance.setLastUpdateTime(System.currentTimeMillis());
                        Intent intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("startGetFullCouchJson", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    return;
                }

                // R_A: a device session was created. The token is stored and the saved intent then
                // runs: open the QR scanner, confirm the pending destination (which leads to a G_C
                // reply), or register partner history for the toolbar and build the start page.
                // The busy flag is cleared on every one of these paths.
                if (origin.equals("R_A")) {
                    HotelInfoPreferences.storeToken(((TokenHolder) response.getResponse()).getToken());
                    HotelInfoPreferences.storeUserId(((TokenHolder) response.getResponse()).getUserId());

                    try {
                        FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
                    } catch (Exception e) {
                        e.toString();
                    }

                    if (qrScanRequested) {
                        startActivity(new Intent(this, HotelInfoQRScanActivity.class));
                    } else {
                        String destinationToConfirm = pendingDestinationId;
                        if (destinationToConfirm != null && !destinationToConfirm.isEmpty()) {
                            confirmDestination(pendingDestinationId);
                        } else {
                            QRResponseDataHolder downloadPartners = ((TokenHolder) response.getResponse()).getDownloadPartners();
                            if (downloadPartners != null && downloadPartners.getDownloadPartnerHistory() != null
                                    && !downloadPartners.getDownloadPartnerHistory().isEmpty()) {
                                setupBottomToolbar(storePartnersFromResponse(downloadPartners));
                            }
                            setupStartPage();
                        }
                    }
                    requestInProgress = false;
                    return;
                }

                // getLoadDates only refreshes the partner records and the bottom toolbar.
                if (origin.equals("getLoadDates")) {
                    setupBottomToolbar(storePartnersFromResponse((QRResponseDataHolder) response.getResponse()));
                    return;
                }

                if (origin.equals("checkSubAppForPartner")) {
                    return;
                }

                // C_C_H: a scanned or looked-up code. A query is handled first. "footprint_"
                // restarts this page with the same intent, stores the footprint and opens the
                // footprint screen. A destination plus node or poi opens it and restarts the page.
                // Anything else is offered as a favourite point. Without a query or a destination,
                // the conditions text appears, and in grid mode outside the menu the spinner layer
                // becomes visible with a transparent background. A destination is remembered and
                // the active cities are fetched first.
                if (origin.equals("C_C_H")) {
                    QRResponseDataHolder qrDataHolder = (QRResponseDataHolder) response.getResponse();
                    String hotelId = qrDataHolder.getHotelId();
                    String destinationId = qrDataHolder.getDestinationId();
                    String query = qrDataHolder.getQuery();
                    if (query != null) {
                        try {
                            if (query.contains("footprint_")) {
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                                FootprintHelper.storeFootprintQR(query);
                                showFootprints();
                                return;
                            }

                            if (query.contains("destination_") && query.contains("node_")) {
                                openNodeFromLink(query);
                                Intent intent1 = getIntent();
                                finish();
                                startActivity(intent1);
                                return;
                            } else if (query.contains("destination_") && query.contains("poi_")) {
                                openPoiFromLink(query);
                                Intent intent2 = getIntent();
                                finish();
                                startActivity(intent2);
                                return;
                            } else {
                                showCreateFavoriteDialog(query);
                                return;
                            }
                        } catch (Exception e) {
                            TextView agreeConditionsTv = (TextView) findViewById(R.id.agree_conditions);
                            if (agreeConditionsTv != null && !isFromMenu) {
                                agreeConditionsTv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (destinationId == null) {
                        TextView agreeConditionsTv = (TextView) findViewById(R.id.agree_conditions);
                        if (agreeConditionsTv != null && !isFromMenu) {
                            agreeConditionsTv.setVisibility(View.VISIBLE);
                        }
                        if (useCityGrid && !isFromMenu) {
                            RelativeLayout spinnerRl = (RelativeLayout) findViewById(R.id.spinnerRL);
                            if (spinnerRl != null) {
                                spinnerRl.setVisibility(View.VISIBLE);
                                spinnerRl.setBackgroundColor(0);
                            }
                            TextView spinnerTv = (TextView) findViewById(R.id.spinnerTV);
                            if (spinnerTv != null) {
                                spinnerTv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        try {
                            this.selectedDestinationId = destinationId;
                            if (hotelId != null) {
                                this.selectedHotelId = hotelId;
                            }
                            // The fetched cities are cached by the
                            // PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL branch, which then opens the
                            // partner page or the destination.
                            requestActiveCities("PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL");
                            return;
                        } catch (Exception e) {
                            TextView agreeConditionsTv = (TextView) findViewById(R.id.agree_conditions);
                            if (agreeConditionsTv != null && !isFromMenu) {
                                agreeConditionsTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (origin.equals("C_C_H_O_F_P_S")) {
                    QRResponseDataHolder qrResponseDataHolder = (QRResponseDataHolder) response.getResponse();
                    String hotelId = qrResponseDataHolder.getHotelId();
                    String destinationId = qrResponseDataHolder.getDestinationId();
                    String query = qrResponseDataHolder.getQuery();

                    if (query != null) {
                        try {
                            if (query.contains("footprint_")) {
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                                FootprintHelper.storeFootprintQR(query);
                                showFootprints();
                                return;
                            }
                            if (query.contains("destination_") && query.contains("node_")) {
                                openNodeFromLink(query);
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                                return;
                            } else if (query.contains("destination_") && query.contains("poi_")) {
                                openPoiFromLink(query);
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                                return;
                            } else {
                                showCreateFavoriteDialog(query);
                                return;
                            }
                        } catch (Exception e) {
                            TextView agreeConditionsTv = (TextView) findViewById(R.id.agree_conditions);
                            if (agreeConditionsTv != null && !isFromMenu) {
                                agreeConditionsTv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (destinationId == null) {
                            Object lock = FirebaseService.partnerLock;
                            synchronized (lock) {
                                if (AppPreferences.sInstance.getNotificationsSet().isEmpty()) {
                                    FirebaseService.notificationsUpdateState.set(1);
                                    FirebaseService.updateNotifications(false);
                                } else {
                                    FirebaseService.notificationsUpdateState.set(3);
                                }
                            }

                            FirebaseService.partnerContextState.set(0);
                            if (AppPreferences.sInstance.getHotelId() != null) {
                                synchronized (lock) {
                                    String state = AppPreferences.sInstance.getStringMap("partnersInAlterMode")
                                            .get(AppPreferences.sInstance.getHotelId());
                                    if (state != null && (state.equals("state_0") || state.equals("state_2"))) {
                                        FirebaseService.partnerContextState.set(1);
                                    }
                                }

                                if (FirebaseService.partnerContextState.get() == 1) {
                                    FirebaseService.requestPartnerContextValues();
                                }
                            }

                            AppData.getInstance().setWasContainerUpdated(false);
                            Runnable loaderRunnable = new StartPageLoaderRunnable(this, 0);
                            AppPreferences.sInstance.setLastUpdateTime(System.currentTimeMillis());
                            HandlerThread handlerThread = new HandlerThread(generateRandomName());
                            handlerThread.start();
                            new Handler(handlerThread.getLooper()).post(loaderRunnable);

                            Intent intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("startGetFullCouchJson", true);
                            bundle.putBoolean("refreshBasesImmediately", true);
                            bundle.putBoolean("wasSelfProtectionWarningArrived", selfProtectionWarningShown);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                            return;
                        }
                        try {
                            this.selectedDestinationId = destinationId;
                            if (hotelId != null) {
                                this.selectedHotelId = hotelId;
                            }
                            requestActiveCities("PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL");
                            return;
                        } catch (Exception e) {
                            TextView agreeConditionsTv = (TextView) findViewById(R.id.agree_conditions);
                            if (agreeConditionsTv != null && !isFromMenu) {
                                agreeConditionsTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (origin.equals("C_C_H_P_G")) {
                    QRResponseDataHolder qrResponseDataHolder = (QRResponseDataHolder) response.getResponse();
                    String hotelId = qrResponseDataHolder.getHotelId();
                    String destinationId = qrResponseDataHolder.getDestinationId();

                    if (destinationId == null) {
                        String deviceId = NetworkUtils.getDeviceId();
                        if (deviceId == null) {
                            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                            return;
                        }

                        DeviceForm deviceForm = new DeviceForm(deviceId);
                        runTaskInFragment(new HotelServerTask(18, (ViewInflater) null), deviceForm, "R_A_2");
                    } else {
                        try {
                            this.selectedDestinationId = destinationId;
                            if (hotelId != null) {
                                this.selectedHotelId = hotelId;
                            }
                            requestActiveCities("PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL");
                            return;
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);

                            String deviceId = NetworkUtils.getDeviceId();
                            if (deviceId == null) {
                                AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                                return;
                            }

                            DeviceForm deviceForm = new DeviceForm(deviceId);
                            runTaskInFragment(new HotelServerTask(18, (ViewInflater) null), deviceForm, "R_A_2");
                        }
                    }
                    return;
                } else if (origin.equals("PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL")) {
                    if (this.selectedDestinationId != null) {
                        CitiesContainer container = (CitiesContainer) response.getResponse();
                        container.setLanguage(AppPreferences.sInstance.getCurrentLanguage());
                        AppData.getInstance().setCitiesInfo(container);
                        if (this.selectedHotelId != null) {
                            openPartnerPage(this.selectedDestinationId, this.selectedHotelId);
                        } else {
                            this.pendingDestinationId = this.selectedDestinationId;
                            openDestination(this.pendingDestinationId);
                        }
                        return;
                    }
                    TextView agreeConditionsTv = (TextView) findViewById(R.id.agree_conditions);
                    if (agreeConditionsTv != null && !isFromMenu) {
                        agreeConditionsTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // PUT_ONLY_IN_CASH is the background refresh sent by setupStartPage; its reply
                    // is not used here.
                    if (origin.equals("PUT_ONLY_IN_CASH")) {
                        return;
                    }
                    String activityName;
                    // R_A_2: the token is stored. With partner history, the target partner is
                    // opened; otherwise the animated intro follows. An error while choosing the
                    // partner is logged and also ends at the intro.
                    if (origin.equals("R_A_2")) {
                        HotelInfoPreferences.storeToken(((TokenHolder) response.getResponse()).getToken());
                        HotelInfoPreferences.storeUserId(((TokenHolder) response.getResponse()).getUserId());

                        try {
                            FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
                        } catch (Exception e) {
                            e.toString();
                        }

                        QRResponseDataHolder downloadPartners = ((TokenHolder) response.getResponse()).getDownloadPartners();
                        if (downloadPartners != null && downloadPartners.getDownloadPartnerHistory() != null
                                && !downloadPartners.getDownloadPartnerHistory().isEmpty()) {
                            try {
                                HashMap partners = storePartnersFromResponse(downloadPartners);

                                String partnerId = AppPreferences.sInstance.getFirstDownloadPartner();
                                String partnerCityId;

                                // A stored first-download partner names the target, and its city
                                // is index 5 of its record. For "noFDPForever", or any id without
                                // a record, the city stays null and the intro opens.
                                if (partnerId != null) {
                                    String partnerValue = (String) partners.get(partnerId);
                                    if (partnerValue != null) {
                                        partnerCityId = partnerValue.split("@@")[5];
                                    } else {
                                        partnerCityId = null;
                                    }
                                } else {
                                    // Use the most recently loaded partner
                                    ArrayList<PartnerHistoryData> history = new ArrayList<>();
                                    // Records are parsed into history entries:
                                    // "N@@L@@P@@I@@500@@C7@@en@@V" gives load date 500 and city
                                    // C7. A load-date field that is not a number throws into the
                                    // catch below.
                                    for (String id : (Set<String>) partners.keySet()) {
                                        String value = (String) partners.get(id);
                                        if (value != null) {
                                            String[] strings = value.split("@@");
                                            PartnerHistoryData historyData = new PartnerHistoryData();
                                            historyData.setId(id);
                                            historyData.setHotelLoadDate(Long.parseLong(strings[4]));
                                            historyData.setCityId(strings[5]);
                                            history.add(historyData);
                                        }
                                    }

                                    // After sorting and reversing, the first entry supplies the
                                    // partner and the city.
                                    Collections.sort(history, new androidx.browser.trusted.d_2(6));

                                    if (!history.isEmpty()) {
                                        Collections.reverse(history);
                                        partnerId = history.get(0).getId();
                                        partnerCityId = history.get(0).getCityId();
                                    } else {
                                        partnerCityId = null;
                                        partnerId = null;
                                    }
                                }

                                if (partnerId != null && partnerCityId != null) {
                                    openPartnerPage(partnerCityId, partnerId);
                                    return;
                                }
                                openActivityNode(".AnimatedIntroActivity", null);
                                overridePendingTransition(0, R.anim.alpha_disappear);
                                finish();
                                return;
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                            }
                        }
                        activityName = ".AnimatedIntroActivity";
                    } else {
                        // R_A_3 stores the token, clears the offline start and opens the green
                        // launch page. Any other tag is treated as an unexpected reply: toast, and
                        // the spinner is hidden.
                        if (!origin.equals("R_A_3")) {
                            AGActionBarActivity.showToast(getString(R.string.wrong_response));
                            RelativeLayout spinnerRL = (RelativeLayout) findViewById(R.id.spinnerRL);
                            if (spinnerRL != null) {
                                spinnerRL.setVisibility(View.GONE);
                            }
                            return;
                        }
                        AppPreferences.sInstance.setOfflineStart(false);
                        HotelInfoPreferences.storeToken(((TokenHolder) response.getResponse()).getToken());
                        HotelInfoPreferences.storeUserId(((TokenHolder) response.getResponse()).getUserId());
                        activityName = ".green.GreenLaunchPageActivity";
                    }
                    // Both launch targets leave this page with a fade-out.
                    openActivityNode(activityName, null);
                    overridePendingTransition(0, R.anim.alpha_disappear);
                    finish();
                    return;
                }
                // Reached only when the C_C_H, C_C_H_O_F_P_S or
                // PUT_ONLY_IN_CASH_AND_GO_TO_CITY_HOTEL branches do not leave; the start page is
                // then built after all.
                setupStartPage();
                return;
            }
        }

        // A null reply or null body for any origin other than placesRequest.
        if (origin.equals("R_A")) {
            requestInProgress = false;
        }
        AGActionBarActivity.showToast(getString(R.string.wrong_response));
        View spinnerLayout = findViewById(R.id.spinnerRL);
        if (spinnerLayout != null) {
            spinnerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter click callback. Grid mode reads the tag as "clicked_value_previous" and toggles
     * container rows. Tile mode reads the country code after the first "_" and expands or
     * collapses country tiles, rebuilding the image strip in landscape.
     */
    @Override
    public final void onItemClick(View clickedView, String itemTag) {
        if (useCityGrid) {
            if (itemTag != null && !itemTag.isEmpty() && cityGridAdapter != null) {
                try {
                    // Example with span 1 and tag "2_x_0": the container after index 0 and its
                    // country are hidden. Then each entry from 3 up to 2 + span gets currency "x",
                    // and the container at 3 and its country at 2 flip together. A negative
                    // previous index, or one equal to the clicked index, skips the collapse.
                    String[] parts = itemTag.split("_");
                    int startedIndex = Integer.parseInt(parts[0]);
                    int existing = Integer.parseInt(parts[2]);

                    // Collapse the previously expanded row
                    if (existing >= 0 && startedIndex != existing) {
                        for (int i = existing + 1; i <= gridSpanCount + existing; i++) {
                            CountryInfo ci = (CountryInfo) valueAt(countryGroups, i);
                            if (ci.sortOrder == 4) {
                                CountryInfo containerItem = (CountryInfo) valueAt(countryGroups, existing);
                                ci.visible = false;
                                containerItem.visible = false;
                                break;
                            }
                        }
                    }

                    int n = startedIndex + 1;
                    // Non-container entries are skipped and the first container found is toggled,
                    // so the grid relies on each country's container directly following it.
                    while (n <= gridSpanCount + startedIndex) {
                        CountryInfo ci = (CountryInfo) valueAt(countryGroups, n);
                        ci.currency = parts[1];

                        if (ci.sortOrder != 4) {
                            n++;
                            continue;
                        }
                        CountryInfo containerItem = (CountryInfo) valueAt(countryGroups, startedIndex);
                        if (ci.visible) {
                            ci.visible = false;
                            containerItem.visible = false;
                        } else {
                            ci.visible = true;
                            containerItem.visible = true;
                        }
                        break;
                    }

                    // The follow-up runnable is posted to the list with the clicked index, so it
                    // runs after the current message.
                    countriesRecyclerView.post(new HotelScrollRunnable(this, startedIndex, 1));
                    return;
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
            }
            return;
        }
        if (clickedView == null) {
            return;
        }

        boolean requestAnotherImageLoad;
        String[] parts;
        String countryCode;
        LinearLayout goToCityLL;
        ImageView prevBtn;
        ImageView nextBtn;
        int orientation;
        float[] sizes;
        Iterator iterator;
        try {
            // A view carrying the aux image tag is a click that must not select a first city; the
            // tag is removed so this applies only once. Without the tag, the click counts as the
            // user's and stops the auto-shift.
            if (clickedView.getTag(R.integer.aux_image_number) == null) {
                autoShiftPending = false;
                requestAnotherImageLoad = true;
            } else {
                clickedView.setTag(R.integer.aux_image_number, null);
                requestAnotherImageLoad = false;
            }

            // Tile tags read "prefix_countryCode"; the country code is the second token.
            parts = itemTag.split("_");
            countryCode = parts[1];
            countryGroups.size();

            // The go-to-city bar and the arrow buttons are hidden first and are shown again only
            // by the expansion below.
            goToCityLL = (LinearLayout) findViewById(R.id.goToCityLL);
            if (goToCityLL != null) {
                goToCityLL.setVisibility(View.GONE);
            }

            prevBtn = (ImageView) findViewById(R.id.prevImageButton);
            nextBtn = (ImageView) findViewById(R.id.nextImageButton);
            if (prevBtn != null && nextBtn != null) {
                prevBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.GONE);
            }

            orientation = getResources().getConfiguration().orientation;
            sizes = getTileDimensions();
            iterator = countryGroups.values().iterator();
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
            return;
        }

        // countryIndex follows map order and is the adapter position passed to notifyItemChanged.
        // Each entry has its own try, so one failing country does not stop the rest.
        int countryIndex = 0;
        try {
            while (iterator.hasNext()) {
                CountryInfo countryObj = (CountryInfo) iterator.next();

                try {
                    // Other countries that are open get closed; the clicked one opens when it is
                    // closed and closes when it is open.
                    if (!countryObj.code.equals(countryCode)) {
                        if (countryObj.visible) {
                            countryObj.visible = false;
                            countryAdapter.notifyItemChanged(countryIndex);
                        }
                    } else if (!countryObj.visible) {
                        // A landscape expansion rebuilds the image strip: scroll to the start,
                        // drop the old drawables and views, then inflate one tile per city.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.imagesScrollView);
                            scrollView.fullScroll(View.FOCUS_LEFT);
                            LinearLayout imagesList = (LinearLayout) findViewById(R.id.imagesList);

                            if (imagesList != null) {
                                for (int i = 0; i < imagesList.getChildCount(); i++) {
                                    ImageView pictureIV = (ImageView) imagesList.getChildAt(i).findViewById(R.id.pictureIV);
                                    pictureIV.setImageDrawable(null);
                                    pictureIV.destroyDrawingCache();
                                }
                                imagesList.removeAllViews();
                            }

                            LayoutInflater inflater = LayoutInflater.from(this);

                            for (int j = 0; j < countryObj.cities.size(); j++) {
                                City currentCity = (City) countryObj.cities.get(j);

                                View itemView = inflater.inflate(R.layout.city_image_list_item, null);
                                if (j == 0) {
                                    ((LinearLayout) itemView.findViewById(R.id.city_containerLL)).setPadding(0, 0, 0, 0);
                                }

                                TextView nameTV = (TextView) itemView.findViewById(R.id.city_nameTV);
                                nameTV.setText(currentCity.getName());
                                nameTV.setTextSize(sizes[0]);

                                ImageView pictureIV = (ImageView) itemView.findViewById(R.id.pictureIV);
                                pictureIV.setOnClickListener(cityClickListener);
                                // The picture tag "countryCode_index" identifies the city for the
                                // shared click listener.
                                pictureIV.setTag(countryObj.code + "_" + j);

                                // Tiles are twice as wide as they are high: density 2 and a height
                                // of 80 dp give 160 px high and 320 px wide.
                                float tileHeight = AGActionBarActivity.displayMetrics.density * sizes[1];
                                pictureIV.setLayoutParams(new LinearLayout.LayoutParams((int) (tileHeight / 0.5F), (int) tileHeight));

                                String cityImage = currentCity.getLogo();
                                if (cityImage != null && !cityImage.isEmpty()) {
                                    ToggleState toggleState = new ToggleState();
                                    Drawable citiesImage = AppData.getInstance().getBackgroundImageByName2(
                                            cityImage, null, pictureIV, true, true, true, toggleState);

                                    if (citiesImage != null) {
                                        pictureIV.setImageDrawable(citiesImage);
                                        // The load tag records whether the returned drawable is
                                        // final: "notLoaded" when the toggle state came back
                                        // enabled, "loaded" otherwise.
                                        pictureIV.setTag(R.integer.load_image_number,
                                                toggleState.enabled ? "notLoaded" : "loaded");
                                    }
                                }

                                if (imagesList != null) {
                                    imagesList.addView(itemView);
                                }

                                ImageView imageContour = (ImageView) itemView.findViewById(R.id.white_contur_IV);
                                // The white contour spans the tile plus the tile_height dimension
                                // and stays hidden except on the selected city.
                                float tileImageHeight = getResources().getDimension(R.dimen.tile_height);
                                float contourHeight = sizes[1] * AGActionBarActivity.displayMetrics.density;
                                imageContour.setLayoutParams(new FrameLayout.LayoutParams(
                                        (int) (contourHeight / 0.5F), (int) contourHeight + (int) tileImageHeight));
                                imageContour.setVisibility(View.GONE);

                                // The first city of the opened country becomes the selected one
                                if (requestAnotherImageLoad && j == 0 && goToCityLL != null) {
                                    // The go-to-city bar only shows when launched from the menu or
                                    // on screenSize 2.
                                    if (isFromMenu || AGActionBarActivity.screenSize == 2) {
                                        goToCityLL.setVisibility(View.VISIBLE);
                                    }

                                    nameTV.setTypeface(null, Typeface.BOLD);
                                    nameTV.setTextSize(sizes[0] + 2.0F);
                                    nameTV.invalidate();
                                    imageContour.setVisibility(View.VISIBLE);
                                    loadMainImage(currentCity.getLogo());

                                    TextView selectedCityNameTV = (TextView) findViewById(R.id.selected_city_nameTV);
                                    if (selectedCityNameTV != null) {
                                        selectedCityNameTV.setText(currentCity.getName());
                                        int sizeCategory = AGActionBarActivity.screenSize;

                                        // Small screens use 22 sp for names over 24 characters and
                                        // 32 sp otherwise, with max width = width − 270 dp (40 +
                                        // 10 + 220). Example: 1080 px at density 2 gives 540 px.
                                        // Under 340 dp tall, the size drops to 20 or 26 sp and the
                                        // bar loses its bottom margin.
                                        if (sizeCategory == 0) {
                                            int nameLength = currentCity.getName().length();
                                            float textSize = nameLength > 24 ? 22.0F : 32.0F;
                                            DisplayMetrics metrics = AGActionBarActivity.displayMetrics;
                                            int widthPixels = metrics.widthPixels;
                                            float density = metrics.density;
                                            selectedCityNameTV.setMaxWidth(widthPixels
                                                    - (int) (density * 40.0F + (10.0F * density + 220.0F * density)));

                                            DisplayMetrics metrics1 = AGActionBarActivity.displayMetrics;
                                            if (metrics1.heightPixels / metrics1.density < 340.0F) {
                                                textSize = nameLength > 24 ? 20.0F : 26.0F;
                                                ViewGroup.LayoutParams layoutParams = goToCityLL.getLayoutParams();
                                                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                                                }
                                            }

                                            selectedCityNameTV.setTextSize(textSize);
                                        } else if (sizeCategory == 1) {
                                            selectedCityNameTV.setTextSize(currentCity.getName().length() > 24 ? 28.0F : 38.0F);
                                            DisplayMetrics metrics = AGActionBarActivity.displayMetrics;
                                            int widthPixels = metrics.widthPixels;
                                            float density = metrics.density;
                                            selectedCityNameTV.setMaxWidth(widthPixels
                                                    - (int) (density * 46.0F + (10.0F * density + 340.0F * density)));
                                        }
                                    }

                                    // goToCity reads this tag as the destination to open.
                                    goToCityLL.setTag(currentCity.getId());
                                }
                            }

                            // The arrows only appear when there are more than two tiles; each one
                            // scrolls the strip in one direction.
                            if (imagesList != null && imagesList.getChildCount() > 2 && prevBtn != null && nextBtn != null) {
                                prevBtn.setVisibility(View.VISIBLE);
                                nextBtn.setVisibility(View.VISIBLE);
                                prevBtn.setOnClickListener(new HorizontalScrollClickListener(scrollView, 0));
                                nextBtn.setOnClickListener(new HorizontalScrollClickListener(scrollView, 1));
                            }

                            AtomicBoolean pending = imageLoadPending;
                            if (pending != null) {
                                pending.compareAndSet(true, false);
                            }
                        } else {
                            try {
                                Integer.parseInt(parts[0]);
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                            }
                        }
                        countryObj.visible = true;
                        countryAdapter.notifyItemChanged(countryIndex);
                    } else {
                        // Collapsing in landscape also empties the strip and releases its
                        // drawables.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            LinearLayout imagesList = (LinearLayout) findViewById(R.id.imagesList);
                            if (imagesList != null) {
                                for (int i = 0; i < imagesList.getChildCount(); i++) {
                                    ImageView pictureIV = (ImageView) imagesList.getChildAt(i).findViewById(R.id.pictureIV);
                                    pictureIV.setImageDrawable(null);
                                    pictureIV.destroyDrawingCache();
                                }
                                imagesList.removeAllViews();
                            }
                        }
                        countryObj.visible = false;
                        countryAdapter.notifyItemChanged(countryIndex);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
                countryIndex++;
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
        }
    }

    /**
     * Persists a resolved hotel and its destination, resets per-destination state, updates the
     * partner bookkeeping, opens the enter screen and finishes this page. Question answers are
     * stored first; a failure there is logged and the rest still runs.
     */
    public final void storeDestinationAndOpen(QRResponseDataHolder dataHolder, String destinationId, String hotelId) {
        try {
            if (dataHolder.getQuestionAnswers() != null) {
                for (Question question : dataHolder.getQuestionAnswers()) {
                    QuestionsHelper.addQuestionToLocalDb(question);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
        }

        String destinationName = dataHolder.getDestinationName();
        // An answer that names no destination language stores "en", as the QR scan does.
        String destinationLanguage = dataHolder.getDestinationLanguage() != null ? dataHolder.getDestinationLanguage().toString() : "en";
        String destinationPassword = dataHolder.getDestinationPassword();
        String destinationImage = dataHolder.getDestinationImage();
        String userStayId = dataHolder.getUserStayId();
        String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();
        HashMap citiesInfo = AppPreferences.sInstance.getStringMap("citiesData");
        citiesInfo.put(dataHolder.getDestinationId(),
                destinationName + "@@" + destinationLanguage + "@@" + destinationPassword + "@@" + destinationImage
                + "@@" + userStayId + "@@" + currentLanguage);
        AppPreferences.sInstance.putStringMap("citiesData", citiesInfo);

        AppPreferences.sInstance.setStayId(dataHolder.getUserStayId());

        // The previous hotel and destination are read before the reset; the destination decides
        // the first-download partner below.
        String previousHotelId;
        if (AppPreferences.sInstance.getHotelId() != null) {
            previousHotelId = AppPreferences.sInstance.getHotelId();
        } else {
            previousHotelId = null;
        }

        String cityId = AppPreferences.sInstance.getDestinationId() != null && !AppPreferences.sInstance.getDestinationId().isEmpty()
                ? AppPreferences.sInstance.getDestinationId() : null;

        // The old destination and the AppData caches are cleared before the new values are
        // written.
        AppPreferences.sInstance.clearDestinationId();
        AppData.getInstance().setContainer(null);
        AppData.getInstance().setDestination(null);
        AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
        AppData.getInstance().setMapOfNodeFilters(null);
        AppData.getInstance().setMapFilter(null);
        AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(0L);
        AppData.getInstance().setTimeOfLastCycle(0L);
        AppData.getInstance().setCurrentSubdestinationId(null);
        AppPreferences.sInstance.setSubdestinationId(null);
        AppData.getInstance().clearAppDataUpdateHandler();
        AppData.getInstance().stopAppDataUpdate();

        AppPreferences.sInstance.setDestinationId(dataHolder.getDestinationId());
        AppData.cachingFinished = false;
        AppData.clearFilter();
        AppPreferences.sInstance.setRealDestinationName(dataHolder.getDestinationName());
        AppPreferences.sInstance.setDestinationLanguage(destinationLanguage);
        AppPreferences.sInstance.setDestinationPassword(dataHolder.getDestinationPassword());
        AppPreferences.sInstance.setDestinationImage(dataHolder.getDestinationImage());
        AppPreferences.sInstance.setHotelId(dataHolder.getHotelId());

        try {
            FirebaseService.enqueueWorker(SubscribeWorkerHotelSystemMessages.class);
        } catch (Exception e) {
            e.toString();
        }

        // Requires a hotel language in the reply.
        AppPreferences.sInstance.setHotelLanguage(dataHolder.getHotelLanguage().toString());
        AppPreferences.sInstance.setHotelPassword(dataHolder.getHotelPassword());
        AppPreferences.sInstance.setHotelName(dataHolder.getHotelName());
        AppPreferences.sInstance.setHotelImage(dataHolder.getHotelImage());
        AppPreferences.sInstance.setHotelDestinationId(dataHolder.getHotelDestinationId());

        // Records whether any partner existed before this hotel is added; used for the
        // first-download partner choice.
        boolean isPartnersFound = !AppPreferences.sInstance.getStringMap("partnersData").isEmpty();

        AGActionBarActivity.updatePartnersData(dataHolder);

        String partnerName = dataHolder.getHotelName();
        String partnerLanguage = dataHolder.getHotelLanguage().toString();
        String partnerPassword = dataHolder.getHotelPassword();
        String partnerImage = dataHolder.getHotelImage();
        long loadDate = System.currentTimeMillis();
        String partnerDestinationId = dataHolder.getDestinationId();
        String partnerCurrentLanguage = AppPreferences.sInstance.getCurrentLanguage();
        String partnerViewType = dataHolder.getHotelStartpageViewType();
        String partnerImageSize = dataHolder.getHotelStartpageImageSize();

        HashMap partnersData = AppPreferences.sInstance.getStringMap("partnersData");
        // Nine-field partner record, as in the G_C branch, but with the hotel's own password in
        // the third slot and the reply's destination id.
        partnersData.put(dataHolder.getHotelId(),
                partnerName + "@@" + partnerLanguage + "@@" + partnerPassword + "@@" + partnerImage + "@@" + loadDate
                + "@@" + partnerDestinationId + "@@" + partnerCurrentLanguage + "@@" + partnerViewType + "@@"
                + partnerImageSize);
        HashMap removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
        removedPartners.remove(dataHolder.getHotelId());
        AppPreferences.sInstance.putStringMap("removedPartners", removedPartners);
        AppPreferences.sInstance.putStringMap("partnersData", partnersData);
        AGActionBarActivity.unhidePartnerInChat(dataHolder.getHotelId());

        if (previousHotelId != null) {
            previousHotelId.equals(dataHolder.getHotelId());
        }
        dataHolder.getFirstHotelId();

        // If a first-download partner is already set, it is retired to "noFDPForever", and a hotel
        // that differs from the value read after that becomes the pending partner. If none is set,
        // this hotel becomes the first-download partner only when no partner and no destination
        // existed before the call; otherwise "noFDPForever" is stored. Example: a first-ever scan
        // of hotel H stores H.
        String firstPartnerId = AppPreferences.sInstance.getFirstDownloadPartner();
        String newFirstPartnerId = "noFDPForever";
        if (firstPartnerId != null) {
            if (!AppPreferences.sInstance.getFirstDownloadPartner().equals("noFDPForever")) {
                AppPreferences.sInstance.setFirstDownloadPartnerValue("noFDPForever");
            }

            if (dataHolder.getHotelId() != null && !dataHolder.getHotelId().isEmpty()
                    && !dataHolder.getHotelId().equals(AppPreferences.sInstance.getFirstDownloadPartner())) {
                AppPreferences.sInstance.setPendingPartnerId(dataHolder.getHotelId());
            }
        } else {
            dataHolder.getFirstHotelName();
            dataHolder.getFirstHotelImage();
            dataHolder.getFirstHotelDestinationId();
            dataHolder.getFirstHotelLanguage();
            dataHolder.getFirstHotelStartpageViewType();

            AppPreferences preferences;
            if (dataHolder.getHotelId() != null && !dataHolder.getHotelId().isEmpty() && !isPartnersFound && cityId == null) {
                preferences = AppPreferences.sInstance;
                newFirstPartnerId = dataHolder.getHotelId();
            } else {
                preferences = AppPreferences.sInstance;
            }
            preferences.setFirstDownloadPartnerValue(newFirstPartnerId);
        }

        // The content URL is the fixed base plus the hotel id and a slash.
        AppPreferences.sInstance.setHotelContentUrl("https://toursite.example/static/mtg/output//" + dataHolder.getHotelId() + "/");

        AppData.getInstance().setWasContainerUpdated(false);
        if (AppData.getInstance().getContainer() != null) {
            AppData.getInstance().getContainer().hotelDAO = null;
        }
        // The BackgroundTask receives its own HandlerThread along with the posted work.
        HandlerThread handlerThread = new HandlerThread(generateRandomName());
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(new BackgroundTask(handlerThread, 4));

        // Unlike the other entry paths, this one requests the partner context unconditionally.
        FirebaseService.partnerContextState.set(1);
        FirebaseService.requestPartnerContextValues();
        AppPreferences.sInstance.setLastUpdateTime(System.currentTimeMillis());
        // Opened without task flags, with the caller's sub-partner ids, and this page finishes
        // with a fade.
        Intent intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("startGetFullCouchJson", true);
        bundle.putBoolean("hotelContentAutoStart", true);
        bundle.putString("subPartnerCityId", destinationId);
        bundle.putString("subPartnerHotelId", hotelId);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, R.anim.alpha_disappear);
        finish();
    }

    /**
     * Ignored while a session request is running. With a session, it confirms the destination (G_C
     * reply). Without one, it requests a device session tagged "R_A" and remembers the destination
     * so the R_A branch confirms it. A missing device id shows a toast, and errors are logged.
     */
    public final void openDestination(String destinationId) {
        try {
            if (requestInProgress) {
                return;
            }

            if (!HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty()) {
                confirmDestination(destinationId);
            } else {
                String deviceId = NetworkUtils.getDeviceId();
                if (deviceId != null) {
                    DeviceForm form = new DeviceForm(deviceId);
                    requestInProgress = true;
                    pendingDestinationId = destinationId;
                    runTaskInFragmentSafely(new HotelServerTask(18, (ViewInflater) null), form, "R_A");
                } else {
                    AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!! ", e);
        }
    }

    /**
     * Query layout, split on "_": [1] poi id, [2] Base64 name, [3] longitude, [4] latitude. In the
     * name, "dash" stands for "-" and "underscore" for "_", so the separators stay unambiguous.
     * Example: "point_p1_<name>_8.5_47.3" asks about poi p1 at longitude 8.5, latitude 47.3.
     * Missing parts or bad numbers throw to the caller.
     */
    public final void showCreateFavoriteDialog(String qrData) {
        String[] parts = qrData.replace("dash", "-").split("_");
        String poiId = parts[1];
        String encodedPoiName = parts[2].replace("underscore", "_");
        // Flags 10 are Base64.URL_SAFE | NO_WRAP, matching the "-" and "_" alphabet that the
        // replacements restore.
        byte[] decodedBytes = Base64.decode(encodedPoiName, 10);
        String decodedName = new String(decodedBytes, Charset.forName("UTF-8"));

        double longitude = Double.parseDouble(parts[3]);
        double latitude = Double.parseDouble(parts[4]);

        DialogManagerHolder.manager.createTwoButtonDialog(this, getString(R.string.create_favorite_point),
                getString(R.string.create_favorite_point) + " " + decodedName + "?", getString(R.string.answer_yes),
                getString(R.string.answer_no), new FavoritePoiClickListener(this, latitude, longitude, decodedName, poiId),
                new StartPageDialogListener(this, 1), R.layout.alert_dialog).show();
    }

    /**
     * Parses key/value pairs after restoring "dash". Coordinates are stored only when both lat and
     * lng exist, and the zoom plus the whole link as startedFromLink only when zoom also exists.
     * The node id is then set and the destination confirmed. A null parse result does nothing, and
     * non-numeric values throw to the caller.
     */
    public final void openNodeFromLink(String qrData) {
        String finalData = qrData.replace("dash", "-");
        HashMap paramsMap = MiscUtils.parseKeyValuePairs(finalData);

        if (paramsMap != null) {
            String destinationId = (String) paramsMap.get("destination");
            String nodeId = (String) paramsMap.get("node");
            String latValue = (String) paramsMap.get("lat");
            String lngValue = (String) paramsMap.get("lng");
            String zoomLevelValue = (String) paramsMap.get("zoom");

            if (latValue != null && lngValue != null) {
                AppPreferences.sInstance.setStoredLatitude(Float.parseFloat(latValue));
                AppPreferences.sInstance.setStoredLongitude(Float.parseFloat(lngValue));

                if (zoomLevelValue != null) {
                    AppPreferences preferences = AppPreferences.sInstance;
                    int storedZoomLevel = Integer.parseInt(zoomLevelValue);
                    ((SharedPreferences) preferences.source).edit().putInt("stored_zoom", storedZoomLevel).apply();
                    AppPreferences.sInstance.setPreference("startedFromLink", finalData);
                }
            }

            AppData.getInstance().setNodeIdFromLink(nodeId);
            selectedDestinationId = destinationId;
            pendingDestinationId = destinationId;
            openDestination(destinationId);
        }
    }

    /**
     * Opens the city named in the view's tag. The same city from the menu returns to the enter
     * screen showing the city. Otherwise temporary databases are removed, an offline open needs a
     * local database, the current city is handed over as the return city, and the multi-city
     * loader opens.
     */
    public void goToCity(View sourceView) {
        if (sourceView == null) {
            return;
        }

        autoShiftPending = false;

        if (isOpeningCity) {
            return;
        }

        isOpeningCity = true;
        boolean isOnline = NetworkUtils.isOnline();
        sourceView.startAnimation(AGActionBarActivity.clickAnimation);
        String destinationId = (String) sourceView.getTag();

        // An empty or missing tag ends with an object-not-found toast.
        if (destinationId != null && !destinationId.isEmpty()) {
            AppPreferences.sInstance.setStartedFromPartner(false);

            if (isFromMenu && destinationId.equals(AppPreferences.sInstance.getDestinationId())) {
                isOpeningCity = false;
                AppPreferences.sInstance.setSubdestinationId(null);
                Intent intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
                intent.putExtra("showCityInUpperContainer", true);
                overridePendingTransition(0, 0);
                startActivity(intent);
            } else {
                // Remove leftover temporary databases
                try {
                    File[] files = new File(NetworkUtils.getFilesPath()).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // Files ending in ".sqlite_" are deleted; one that cannot be deleted
                            // now is marked for deletion when the VM exits.
                            if (file.getName().endsWith(".sqlite_") && !file.delete()) {
                                file.deleteOnExit();
                            }
                        }
                    }
                } catch (Exception e) {
                }

                if (!isOnline) {
                    boolean found = false;
                    try {
                        // Offline needs a ".sqlite" file naming the city together with the
                        // destination language, the app language or "en". Example: destination
                        // language "de", app "fr" and the file "abc_de_1.sqlite" for city "abc"
                        // passes.
                        String destinationLanguage = "_" + AppPreferences.sInstance.getDestinationLanguage() + "_";
                        String appLanguage = "_" + AppPreferences.sInstance.getCurrentLanguage() + "_";
                        File[] files = new File(NetworkUtils.getFilesPath()).listFiles();
                        if (files != null) {
                            for (File file : files) {
                                String fileName = file.getName();
                                if (fileName.endsWith(".sqlite") && fileName.contains(destinationId)
                                        && (fileName.contains(destinationLanguage) || fileName.contains(appLanguage)
                                        || fileName.contains("_en_"))) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    if (!found) {
                        AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
                        isOpeningCity = false;
                        return;
                    }
                }

                // Switching away from another stored city hands that city to AppData as the
                // return-city info.
                if (AppPreferences.sInstance.getDestinationId() != null
                        && !destinationId.equals(AppPreferences.sInstance.getDestinationId())) {
                    TextHolder cityInfo = new TextHolder();
                    cityInfo.value = AppPreferences.sInstance.getDestinationId();
                    AppData.getInstance().setReturnToCityInfo(cityInfo);
                }

                isOpeningCity = false;
                AppData.getInstance().setSelectedCurrencyTo(null);
                Intent intent = new Intent(this, HotelInfoStartPageLoadMultiCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cityId", destinationId);
                bundle.putBoolean("showCityInUpperContainer", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            isOpeningCity = false;
            AGActionBarActivity.showToast(getResources().getString(R.string.object_not_found));
        }
    }

    /**
     * Expects "destination_D_poi_P" after "dash" becomes "-": [1] is D and [3] is P. The poi is
     * set in AppData, and D is confirmed through openDestination.
     */
    public final void openPoiFromLink(String qrData) {
        String[] parts = qrData.replace("dash", "-").split("_");
        String destinationId = parts[1];
        String poiId = parts[3];

        AppData.getInstance().setPoiIdFromLink(poiId);
        selectedDestinationId = destinationId;
        pendingDestinationId = destinationId;
        openDestination(destinationId);
    }

    /**
     * The drawable is only set when one came back and the flag is not enabled; otherwise the view
     * is not touched here.
     */
    public final void loadMainImage(String cityLogo) {
        ImageView mainIV = (ImageView) findViewById(R.id.mainIV);
        ToggleState imageFlag = new ToggleState();
        Drawable image = AppData.getInstance()
                .getBackgroundImageByName(cityLogo, null, mainIV, true, true, true, true, imageFlag);

        if (image != null && !imageFlag.enabled) {
            mainIV.setImageDrawable(image);
        }
    }

    /**
     * Needs a session or no network. When online without a session, it requests a device session
     * tagged "R_A", whose reply calls this method again once the token is stored. Otherwise it
     * sizes the buttons, sets the country coordinates and loads cities: the cached file first,
     * then the network, then the waiting screen.
     */
    public final void setupStartPage() {
        // && binds tighter than ||: the branch runs with a token and a user id, or whenever
        // offline.
        if (!HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty() || !NetworkUtils.isOnline()) {
            ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("is_subscribed_on_all_personal_notifications", false);
            AppPreferences.sInstance.getHotelId();
            try {
                // Any orientation but portrait takes the landscape sizing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait in grid or menu mode widens the show-on-map button and sizes its
                    // text by screenSize. Otherwise, on small screens the scan button text shrinks
                    // to 12 sp when it is over 39 characters, and on medium screens the button
                    // gets weight 0.66.
                    if (isFromMenu || useCityGrid) {
                        CardView cv = (CardView) findViewById(R.id.buttonShowOnMapCV);
                        if (cv != null) {
                            ((LinearLayout.LayoutParams) cv.getLayoutParams()).weight = 1.0F;
                            TextView tv = (TextView) findViewById(R.id.buttonShowOnMapTV);
                            if (AGActionBarActivity.screenSize == 0) {
                                tv.setTextSize(18.0F);
                            }
                            if (AGActionBarActivity.screenSize == 1) {
                                tv.setTextSize(24.0F);
                            }
                            if (AGActionBarActivity.screenSize == 2) {
                                tv.setTextSize(26.0F);
                            }
                        }
                    } else {
                        int sizeCategory = AGActionBarActivity.screenSize;
                        if (sizeCategory == 0) {
                            if ((CardView) findViewById(R.id.buttonPleaseScanCV) != null) {
                                TextView tv = (TextView) findViewById(R.id.buttonPleaseScanTV);
                                String text = getResources().getString(R.string.qr_code_scan_title_4);
                                if (text.length() > 39) {
                                    tv.setTextSize(12.0F);
                                }
                                tv.setText(text);
                                tv.invalidate();
                            }
                        } else if (sizeCategory == 1) {
                            View buttonPleaseScan = (CardView) findViewById(R.id.buttonPleaseScanCV);
                            if (buttonPleaseScan != null) {
                                ((LinearLayout.LayoutParams) buttonPleaseScan.getLayoutParams()).weight = 0.66F;
                                buttonPleaseScan.invalidate();
                            }
                        }
                    }
                } else {
                    CardView cv = (CardView) findViewById(R.id.buttonShowOnMapCV);

                    // Landscape menu mode: the map button is half the screen height wide, or
                    // height / 1.5 on screenSize 2. Example: 1080 px gives 540 or 720 px.
                    if (isFromMenu) {
                        ((LinearLayout.LayoutParams) cv.getLayoutParams()).width = AGActionBarActivity.displayMetrics.heightPixels / 2;
                        if (AGActionBarActivity.screenSize == 2) {
                            ((LinearLayout.LayoutParams) cv.getLayoutParams()).width =
                                    (int) (AGActionBarActivity.displayMetrics.heightPixels / 1.5F);
                        }
                        cv.invalidate();

                        TextView tv = (TextView) findViewById(R.id.buttonShowOnMapTV);
                        if (AGActionBarActivity.screenSize == 0) {
                            tv.setTextSize(16.0F);
                        }
                        if (AGActionBarActivity.screenSize == 1) {
                            tv.setTextSize(22.0F);
                        }
                        if (AGActionBarActivity.screenSize == 2) {
                            tv.setTextSize(26.0F);
                        }
                        tv.invalidate();
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
            }

            HashMap<String, LatLng> latLngs = countryCoordinates;
            latLngs.put("5819922c45cee35a781ed0bf", new LatLng(39.533641, -4.934691));
            latLngs.put("5819922c45cee35a781ed0c0", new LatLng(40.22565, -8.050795));
            latLngs.put("5819922c45cee35a781ed0be", new LatLng(42.850719, 12.464282));
            latLngs.put("5819922c45cee35a781ed0bd", new LatLng(46.754097, 1.7623046));
            latLngs.put("5819922c45cee35a781ed0ca", new LatLng(39.198165, 34.79707));
            latLngs.put("5819922c45cee35a781ed0c3", new LatLng(55.329144, 37.661132));
            latLngs.put("5819922c45cee35a781ed0c2", new LatLng(51.191875, 10.559257));
            latLngs.put("5819922c45cee35a781ed0c1", new LatLng(47.419324, 13.182861));
            latLngs.put("5819922c45cee35a781ed0c4", new LatLng(52.634938, 5.520168));
            latLngs.put("5819922c45cee35a781ed0c8", new LatLng(55.769042, 10.419892));
            latLngs.put("5819922c45cee35a781ed0c5", new LatLng(49.940166, 15.404958));
            latLngs.put("58199654b9f86b37c18b5981", new LatLng(46.915621, 8.19311));

            File file = new File(StringUtils.buildFilePath(new StringBuilder().append(NetworkUtils.getFilesPath()),
                    File.separator, "placesCache.json"));
            // A cached file is shown at once under the cities lock. When online, a
            // PUT_ONLY_IN_CASH refresh follows unless the page was re-created.
            if (file.exists()) {
                try {
                    synchronized (AppData.CITIES_MONITOR) {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        CitiesContainer container;
                        try {
                            container = ResourceProvider.getInstance()
                                    .parseJson(fileInputStream, CitiesContainer.class);
                        } finally {
                            fileInputStream.close();
                        }
                        handleResponse(new ResponseHolder<>(container), "placesRequest");
                    }
                    if (!wasInstanceSaved && NetworkUtils.isOnline()) {
                        requestActiveCities("PUT_ONLY_IN_CASH");
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
            } else if (NetworkUtils.isOnline()) {
                // The same body as in requestActiveCities, sent with callable variant 1 and
                // answered through ResponseCallback.
                StringBuilder strBuilder = TextUtils2.newBuilderWith("{\"withDestinationIds\": [");

                int index = 0;
                for (String key : AppPreferences.sInstance.getStringMap("scannedCities").keySet()) {
                    if (index > 0) strBuilder.append(",");
                    strBuilder.append("\"");
                    strBuilder.append(key);
                    strBuilder.append("\"");
                    index++;
                }

                StringBuilder body = strBuilder.append("], \"getActive\":\"true\"}");
                CitiesCallable citiesCallable = new CitiesCallable(body, 1);
                new ObservableChain(citiesCallable, 0).subscribeOn(IoScheduler.instance)
                        .observeOn(AndroidSchedulers.getScheduler()).subscribe(new ResponseCallback(this, 2));
            } else {
                // Offline without the cache file, so loadCitiesFromFile normally ends at the
                // waiting screen.
                loadCitiesFromFile();
            }
            return;
        }
        String deviceId = NetworkUtils.getDeviceId();
        if (deviceId != null) {
            DeviceForm deviceForm = new DeviceForm(deviceId);
            requestInProgress = true;
            qrScanRequested = false;
            pendingDestinationId = null;
            requestSessionForDevice(deviceForm, "R_A");
        } else {
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
        }
    }

    /** Opens the footprint screen, which registers the visit of the footprint QR just stored. */
    public final void showFootprints() {
        startActivity(new Intent(this, MyFootprintActivity.class));
    }

    /**
     * Shows the waiting layer instead of the list. Screens narrower than 340 dp get a 100 dp
     * square splash with a 24 dp top and 10 dp bottom margin; at density 3 that is 300 px, with 72
     * and 30 px margins. A JournalLinkTask then starts with a fresh tag.
     */
    public final void showWaitingForInternet() {
        View view = findViewById(R.id.waitForInternetLL);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        View mainRl = findViewById(R.id.mainRL);
        if (mainRl != null) {
            mainRl.setVisibility(View.GONE);
        }
        DisplayMetrics metrics = AGActionBarActivity.displayMetrics;
        if (metrics.widthPixels / metrics.density < 340.0F) {
            ImageView splashImage = (ImageView) findViewById(R.id.splashImage);
            if (splashImage != null) {
                float density = AGActionBarActivity.displayMetrics.density;
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams((int) (density * 100.0F),
                        (int) (density * 100.0F));
                float density1 = AGActionBarActivity.displayMetrics.density;
                layoutParams.setMargins(0, (int) (24.0F * density1), 0, (int) (density1 * 10.0F));
                splashImage.setLayoutParams(layoutParams);
            }
        }
        requestTag = TextUtils2.concatLong("", SystemClock.uptimeMillis());
        new JournalLinkTask(requestTag, 2).execute(new String[0]);
    }

    /**
     * Any task event whose message contains "Executed TaskWaitForNetwork" restarts the page:
     * finish, then start the same intent, both without animation.
     */
    @Override
    @EventSubscriber
    public void onAsyncTaskResult(TaskEvent result) {
        super.onAsyncTaskResult(result);

        if (result.message.contains("Executed TaskWaitForNetwork")) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Offline shows a toast. Without a session, it requests one tagged "R_A" with qrScanRequested
     * set, so the reply opens the scanner; with a session, the scanner opens at once.
     */
    public void onClickQrCodeScan(View view) {
        if (!NetworkUtils.isOnline()) {
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
            return;
        }
        if (HotelInfoPreferences.getToken().isEmpty() || HotelInfoPreferences.getUserId().isEmpty()) {
            String deviceId = NetworkUtils.getDeviceId();
            if (deviceId != null) {
                DeviceForm deviceForm = new DeviceForm(deviceId);
                requestInProgress = true;
                qrScanRequested = true;
                runTaskInFragment(new HotelServerTask(18, (ViewInflater) null), deviceForm, "R_A");
                return;
            }
            AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
            return;
        }
        startActivity(new Intent(this, HotelInfoQRScanActivity.class));
    }

    /**
     * Menu launches clear the subdestination when leaving.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (isFromMenu) {
            AppPreferences.sInstance.setSubdestinationId(null);
        }
    }

    /**
     * Each return to the page releases the goToCity guard and hides the services panel;
     * showMapOnStart opens the map once when no destination is stored.
     */
    @Override
    public final void onStart() {
        super.onStart();
        isOpeningCity = false;
        hideServices();
        if (AppPreferences.sInstance.getDestinationId() == null && showMapOnStart) {
            onClickShowMap(null);
        }
        showMapOnStart = false;
    }

    /**
     * Toggles every city of the tagged country and notifies their positions; the first city opened
     * past position 1 is scrolled to 10 px from the top. A country's cities must be contiguous:
     * the first non-matching city after a match ends the walk. Example: with cityList [A1, B1, B2,
     * C1], country B toggles positions 1 and 2 and stops at 3. Clicks within one second of the
     * last accepted one are dropped.
     */
    public void expandOrCollapseCountry(View countryTitle) {
        if (countryTitle == null) {
            return;
        }
        if (lastExpandClickTime != 0L && SystemClock.elapsedRealtime() - lastExpandClickTime < 1000L) {
            return;
        }
        lastExpandClickTime = SystemClock.elapsedRealtime();
        String countryId = (String) countryTitle.getTag();

        if (countryId == null) return;

        boolean isOnScreen = false;
        boolean scrolled = false;

        for (int b = 0; b < cityList.size(); b++) {
            City city = cityList.get(b);
            if (city.getCountryId() == null) {
                continue;
            }

            if (!city.getCountryId().equals(countryId)
                    && (city.getUnionId() == null || !city.getUnionId().equals(countryId))) {
                if (isOnScreen) {
                    return;
                }
            } else {
                if (city.isExpanded()) {
                    city.setExpanded(false);
                } else {
                    city.setExpanded(true);
                    if (!scrolled && b > 1) {
                        layoutManager.scrollToPositionWithOffset(b, 10);
                        scrolled = true;
                    }
                }
                countryAdapter.notifyItemChanged(b);
                isOnScreen = true;
            }
        }
    }

    public void noAction(View view) {
    }

    /**
     * Back closes a visible services panel first, then the map, and only then leaves.
     */
    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = (FrameLayout) findViewById(R.id.serviceListContainer);
        Fragment fragment = this.servicesFragment;
        if (fragment != null && fragment.getView() != null && this.servicesFragment.getView().getVisibility() == View.VISIBLE
                && serviceListContainer != null) {
            hideServices();
            return;
        }

        if (!isListShown) {
            onClickShowList(null);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickShowList(View button) {
        isListShown = true;
        View mapRL = findViewById(R.id.mapRL);
        if (mapRL != null) {
            mapRL.setVisibility(View.GONE);
        }
    }

    /** The map again, as onClickShowList hides it; back then returns to the list. */
    public void onClickShowMap(View view) {
        isListShown = false;
        View mapRL = findViewById(R.id.mapRL);
        if (mapRL != null) {
            mapRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the self reference and reads the warning flag before super.onCreate, so both are ready
     * for anything it runs. The theme is set before super.onCreate, ahead of any content creation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        selfActivity = this;
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            selfProtectionWarningShown = extras.getBoolean("wasSelfProtectionWarningArrived", false);
        }

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /**
     * Task replies reach the dispatcher with their tag; the holder must be a ResponseHolder, or
     * the cast throws.
     */
    @Override
    public final void onPostExecute(Object holder, String origin) {
        handleResponse((ResponseHolder) holder, origin);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Marks the saved state so that a re-created page knows it is not a fresh launch.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("wasInstanceSaved", true);
    }

    /**
     * Leaving the screen stops the automatic shifting.
     */
    @Override
    public final void onStop() {
        super.onStop();
        autoShiftPending = false;
    }

    /**
     * Scrolls by two rows. Positions 0..999 are probed, unbound ones give null and are skipped,
     * and the first two bound holders set the step to twice the smaller height. Heights of 300 and
     * 240 px scroll 480 px down; with fewer than two bound rows the scroll is 0.
     */
    public void shiftDown(View button) {
        autoShiftPending = false;
        int previousHeight = 0;
        int scrollSum = 0;

        // Scroll by two rows, using the smaller of the first two visible row heights
        for (int index = 0; index < 1000; index++) {
            CountryViewHolder current = (CountryViewHolder) countriesRecyclerView.findViewHolderForAdapterPosition(index);
            if (current == null) {
                continue;
            }

            int currentHeight = current.countryLayout.getHeight();
            if (previousHeight > 0) {
                scrollSum = Math.min(previousHeight, currentHeight) * 2;
                break;
            }
            previousHeight = currentHeight;
        }

        countriesRecyclerView.smoothScrollBy(0, scrollSum);
    }

    /**
     * Mirror of shiftDown with the same two-row step negated, so heights of 300 and 240 px scroll
     * 480 px up.
     */
    public void shiftUp(View button) {
        autoShiftPending = false;
        int previousHeight = 0;
        int scrollSum = 0;

        for (int index = 0; index < 1000; index++) {
            CountryViewHolder current = (CountryViewHolder) countriesRecyclerView.findViewHolderForAdapterPosition(index);
            if (current == null) {
                continue;
            }

            int currentHeight = current.countryLayout.getHeight();
            if (previousHeight > 0) {
                scrollSum = Math.min(previousHeight, currentHeight) * -2;
                break;
            }
            previousHeight = currentHeight;
        }

        countriesRecyclerView.smoothScrollBy(0, scrollSum);
    }

    /**
     * Plays the click animation, closes the services panel and shows the map layer.
     */
    public void showOnMap(View sourceView) {
        sourceView.startAnimation(AGActionBarActivity.clickAnimation);
        hideServices();
        onClickShowMap(sourceView);
    }
}
