/*
 * Builds the home screen for a chosen hotel and its city, then keeps it in step with two
 * background loads: the app data container and the offline downloads. onCreate binds views and
 * hands taps, swipes and dialog answers to listener objects that call back into the public methods
 * here, with a number picking the action. Three main-looper handlers carry the timer runnables.
 * The primary task polls for the container and the hotel's download percentage, and the secondary
 * task follows the city percentage stored in the "citiesViewMode" map. onBroadcastReceived,
 * reached from the broadcast or from the primary poll, runs whatever was asked for while the data
 * was missing.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import app.clicks.ActionReceiver;
import app.dialog.DialogManagerHolder;
import app.prefs.AppPreferences;
import app.ui.MediaPermissionCallback;
import broadcast.BroadcastHub;
import environment.NetworkUtils;
import tasks.HotelCityEnterHolder;

/**
 * The home screen while a hotel is chosen: the first panel stands for the hotel, the second for
 * its city. A tap opens a panel (the hotel's services or the city guide), a swipe pages through the
 * panel's pictures. Timers follow the app data load and the city's offline download.
 */
public class HotelInfoHotelAndCityEnterActivity extends AGActionBarActivity {
    /**
     * Compared with the stored hotel city id to turn on multi-city mode, and seeded into the
     * "citiesViewMode" map by handleSpecialCity.
     */
    private static final String MULTI_CITY_ID = "6013cb190c0ab3a3829adfdc";

    /** The app data of the hotel is in memory; until then menus and services wait. */
    public static volatile boolean isLoaded;
    /** The city list may be searched (multi-city hotels). */
    public static boolean searchEnabled;
    /** Set while this screen is in front. */
    public static boolean enterFlag;

    public LinearLayout firstPanel;
    public LinearLayout secondPanel;
    public boolean firstPanelSwiped;
    public boolean secondPanelSwiped;
    public boolean hasBackPicture;
    public boolean multiCityMode;
    public boolean pendingLinkMode;
    /**
     * Read by openLinkDirectly: true opens links in WebActivity, false hands them to the system
     * with ACTION_VIEW.
     */
    public boolean useInternalBrowser = true;
    public long lastLinkClickTime;
    public GestureDetector hotelGestureDetector;
    public GestureDetector cityGestureDetector;
    public TextView loadedPercentText;
    public ImageView loadStatusImage;
    public ImageView timerButton;
    public ImageView timerIcon;
    public View bottomRectangle;

    /**
     * All three handlers run on the main looper, so the timer runnables may touch views; onDestroy
     * empties every queue.
     */
    public final Handler primaryTimerHandler = new Handler(Looper.getMainLooper());
    public final Handler secondaryTimerHandler = new Handler(Looper.getMainLooper());
    public final Handler tertiaryTimerHandler = new Handler(Looper.getMainLooper());
    public Runnable primaryTimerRunnable;
    public Runnable secondaryTimerRunnable;
    public Runnable tertiaryTimerRunnable;
    public long primaryTimerDelay = 1000L;
    public long secondaryTimerDelay = 2000L;
    public long tertiaryTimerDelay = 5000L;
    /**
     * The task methods clear these flags when their work is done, and onDestroy clears all three.
     */
    public boolean primaryTimerRunning;
    public boolean secondaryTimerRunning;
    public boolean tertiaryTimerRunning;
    public boolean primaryTimerSkipNext;
    public boolean secondaryTimerSkipNext;
    public Object tertiaryTimerTarget;

    private ImageSwitcher hotelImages;
    private ImageSwitcher cityImages;
    /**
     * Only onCreate fills these lists, with at most one non-empty name each, so a swipe wraps back
     * to index 0.
     */
    private final List<String> hotelImageNames = new ArrayList<>();
    private final List<String> cityImageNames = new ArrayList<>();
    private int hotelImageIndex;
    private int cityImageIndex;
    private boolean contentAutoStart;
    private ActionReceiver containerReceiver;
    /**
     * A java.util.Timer runs its tasks on its own thread; it only exists while the screen is
     * resumed in multi-city mode.
     */
    private Timer cityListTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_and_city_enter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Either the explicit flag or goal "hotel" asks onBroadcastReceived to open the hotel
            // services once the data is in.
            contentAutoStart = extras.getBoolean("hotelContentAutoStart", false)
                    || "hotel".equals(extras.getString("goal"));
        }
        isLoaded = AppData.getInstance().getContainer() != null; // the partner entered now: its content, not an earlier one's
        if (extras != null && extras.getBoolean("startGetFullCouchJson", false)) {
            // the opener asks for the content: loaded as the app's loaders do (from the server with refreshBasesImmediately), which marks the container updated
            new Thread(new AppDataUpdateRunnable(extras.getBoolean("refreshBasesImmediately", false) ? 0 : 3)).start();
        }
        String hotelCityId = AppPreferences.sInstance.getHotelCityId();
        // searchEnabled is static and follows multiCityMode each time this screen is created.
        multiCityMode = MULTI_CITY_ID.equals(hotelCityId);
        searchEnabled = multiCityMode;

        firstPanel = (LinearLayout) findViewById(R.id.firstPanel);
        secondPanel = (LinearLayout) findViewById(R.id.secondPanel);
        hotelImages = (ImageSwitcher) findViewById(R.id.hotelImageSwitcher);
        cityImages = (ImageSwitcher) findViewById(R.id.cityImageSwitcher);
        hotelImages.setFactory(new ImageViewFactory(this));
        cityImages.setFactory(new ImageViewFactory(this));
        // Number 0 goes with the first (hotel) panel and 1 with the second (city) panel, for both
        // the gesture and touch listeners.
        hotelGestureDetector = new GestureDetector(this, new HotelGestureListener(this, 0));
        cityGestureDetector = new GestureDetector(this, new HotelGestureListener(this, 1));
        firstPanel.setOnTouchListener(new HotelTouchListener(this, 0));
        secondPanel.setOnTouchListener(new HotelTouchListener(this, 1));
        findViewById(R.id.hotelServicesButton).setOnClickListener(new HotelServicesClickListener(this, 0));

        loadedPercentText = (TextView) findViewById(R.id.loadedPercentText);
        loadStatusImage = (ImageView) findViewById(R.id.loadStatusImage);
        timerButton = (ImageView) findViewById(R.id.timerButton);
        // Both fields name the same ImageView, so an image set through either one replaces the
        // other's.
        timerIcon = timerButton;
        // Yes goes to HotelDialogClickListener kind 2 and cancel to HotelDialogClickListener3 kind
        // 0.
        timerButton.setOnClickListener(v -> DialogManagerHolder.manager.createTwoButtonDialog(this, "",
                getString(R.string.hotel_offline_question), getString(R.string.text_yes), getString(R.string.text_button_cancel),
                new HotelDialogClickListener(this, 2), new HotelDialogClickListener3(this, 0), R.layout.alert_dialog_white).show());
        View cityOffline = findViewById(R.id.cityOfflineLL);
        // The city offline download is only offered through this location permission request,
        // which carries the tapped view and the "offline" type.
        cityOffline.setOnClickListener(v -> requestPermissionsWithListener(
                new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new MediaPermissionCallback(this, "offline", v, 1)));

        findViewById(R.id.hotelPushButton).setOnClickListener(v -> {
            String hotelId = AppPreferences.sInstance.getHotelId();
            // A null hotel id counts as unsubscribed; otherwise the hotel is subscribed unless it
            // is in the disabled push owners. The answer picks kind 4 (unsubscribe) or 5
            // (subscribe).
            boolean subscribed = hotelId != null && !AppPreferences.sInstance.getDisPushOwners().contains(hotelId);
            DialogManagerHolder.manager.createTwoButtonDialog(this, "",
                    getString(subscribed ? R.string.unsubscribe_question : R.string.subscribe_question),
                    getString(R.string.text_yes), getString(R.string.text_no),
                    new HotelDialogClickListener3(this, subscribed ? 4 : 5), new HotelDialogClickListener3(this, 0),
                    R.layout.alert_dialog_white).show();
        });

        bottomRectangle = findViewById(R.id.bottomRectangle);
        // With the key missing the default false keeps the rectangle visible.
        boolean hidden = ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("hide_bottom_rectangle", false);
        bottomRectangle.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // The question depends on multiCityMode; yes is kind 1 and no is kind 2.
        findViewById(R.id.bottomRectangleClose).setOnClickListener(v -> DialogManagerHolder.manager.createTwoButtonDialog(this, "",
                getString(multiCityMode ? R.string.change_city_question : R.string.hide_rectangle_question),
                getString(R.string.text_yes), getString(R.string.text_no),
                new HotelDialogClickListener3(this, 1), new HotelDialogClickListener3(this, 2), R.layout.alert_dialog_white).show());

        String hotelName = AppPreferences.sInstance.getHotelName();
        ((TextView) findViewById(R.id.hotelNameText)).setText(hotelName == null ? "" : hotelName);
        addImage(hotelImageNames, AppPreferences.sInstance.getHotelImage());
        addImage(cityImageNames, AppPreferences.sInstance.getDestinationImage());
        // With an empty name list showImage puts up the placeholder instead.
        showImage(hotelImages, hotelImageNames, 0);
        showImage(cityImages, cityImageNames, 0);
        hasBackPicture = findViewById(R.id.backPictureIV) != null;

        // The receiver registered here is unregistered in onDestroy; the two must stay paired.
        containerReceiver = new ActionReceiver(this, 10);
        BroadcastHub.getInstance(AGApplication.instance).registerReceiver(containerReceiver, new IntentFilter("APP_DATA_CONTAINER"));
        // These must exist before continueAfterDialog, whose startPrimaryTimer posts
        // primaryTimerRunnable.
        primaryTimerRunnable = new HotelTimerRunnable(this, 0);
        secondaryTimerRunnable = new HotelTimerRunnable(this, 1);
        tertiaryTimerRunnable = new HotelTimerRunnable(this, 2);
        continueAfterDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        enterFlag = true;
        // Panels come back at full opacity each time the screen returns to the front.
        firstPanel.setAlpha(1.0f);
        secondPanel.setAlpha(1.0f);
        updateCityList();
        // The null check keeps a second timer from starting on repeated resumes.
        // HotelCityEnterHolder kind 10 first runs after 2 s, then every 2 s.
        if (multiCityMode && cityListTimer == null) {
            cityListTimer = new Timer();
            cityListTimer.schedule(new HotelCityEnterHolder(this, 10), 2000, 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        enterFlag = false;
        // A cancelled Timer cannot take new tasks, so it is dropped here and onResume creates a
        // fresh one.
        if (cityListTimer != null) {
            cityListTimer.cancel();
            cityListTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Flags are cleared and every pending callback removed before super.onDestroy, so no tick
        // runs against a destroyed screen.
        primaryTimerRunning = false;
        secondaryTimerRunning = false;
        tertiaryTimerRunning = false;
        primaryTimerHandler.removeCallbacksAndMessages(null);
        secondaryTimerHandler.removeCallbacksAndMessages(null);
        tertiaryTimerHandler.removeCallbacksAndMessages(null);
        if (containerReceiver != null) {
            BroadcastHub.getInstance(AGApplication.instance).unregisterReceiver(containerReceiver);
            containerReceiver = null;
        }
        super.onDestroy();
    }

    // ---- start sequence ----

    /** After the start dialogs: the data load is followed at once; location permission, then the other timers. */
    public final void continueAfterDialog() {
        // The primary timer starts before the permission prompt, so the data load is followed even
        // while the prompt is open.
        startPrimaryTimer();
        requestPermissionsWithListener(LOCATION_PERMISSIONS, new PermissionGrantedListener(this, 0));
    }

    /** With or after the permission: follow the data load, offer speech when it is missing. */
    public final void continueAfterPermission() {
        // Calling startPrimaryTimer again is harmless: it removes the pending tick before posting.
        startPrimaryTimer();
        if (isCityLoading()) {
            onCityLoadStarted();
        }
        NetworkUtils env = NetworkUtils.instance;
        // Speech is offered only when the environment exists, the device is online, speech was not
        // declined before and is not enabled.
        if (env != null && NetworkUtils.isOnline() && !env.isTtsDeclined() && !env.isEnabled()) {
            DialogManagerHolder.manager.createTwoButtonDialog(this, getString(R.string.attention), getString(R.string.tts_install_text),
                    getString(R.string.text_yes), getString(R.string.text_no),
                    new HotelDialogClickListener(this, 1), new HotelDialogClickListener(this, 0), R.layout.alert_dialog_white).show();
        }
    }

    /** "No" to installing speech: remember it, so it is not asked again. */
    public final void handleDialogConfirm(HotelInfoHotelAndCityEnterActivity activity) {
        // The refresh runs on the activity passed in, not necessarily on this one.
        if (NetworkUtils.instance != null) {
            NetworkUtils.instance.setTtsDeclined(true);
        }
        activity.refreshViews();
    }

    private void startPrimaryTimer() {
        primaryTimerRunning = true;
        // Removing first leaves at most one primary tick queued by this method.
        primaryTimerHandler.removeCallbacks(primaryTimerRunnable);
        primaryTimerHandler.post(primaryTimerRunnable);
    }

    /** Each tick: is the app data there yet, and how far is the hotel's offline download. */
    public static void runPrimaryTimerTask(HotelInfoHotelAndCityEnterActivity activity) {
        // A polling fallback: if the container appears but the broadcast was missed, the data is
        // still taken up here.
        if (!isLoaded && AppData.getInstance().getContainer() != null) {
            activity.onBroadcastReceived();
        }
        String hotelId = AppPreferences.sInstance.getHotelId();
        // A null hotel id or a hotel without an entry gives null, meaning no download is running.
        Integer percent = hotelId == null ? null : AppData.getInstance().getHotelsPercents().get(hotelId);
        if (percent != null && activity.timerButton != null) {
            activity.timerButton.setImageResource(percent >= 100 ? R.drawable.offline_ok : R.drawable.cancel);
        }
        // The timer stops only once the data is loaded and no download is unfinished. Example:
        // loaded with percent 40 keeps ticking; loaded with null stops.
        if (isLoaded && (percent == null || percent >= 100)) {
            activity.primaryTimerRunning = false;
        }
    }

    /** The city's download was started: follow its percentage. */
    public final void onCityLoadStarted() {
        secondaryTimerRunning = true;
        secondaryTimerHandler.removeCallbacks(secondaryTimerRunnable);
        secondaryTimerHandler.postDelayed(secondaryTimerRunnable, secondaryTimerDelay);
    }

    public final void runSecondaryTimerTask() {
        String percent = cityLoadPercent();
        if (percent != null && loadedPercentText != null) {
            // The stored string goes into loaded_percent and a "%" is appended, e.g. "40" shown as
            // forty percent.
            loadedPercentText.setText(String.format(getString(R.string.loaded_percent), percent) + "%");
        }
        // Only the exact string "100" ends the secondary timer and switches the city to its
        // offline state.
        if ("100".equals(percent)) {
            secondaryTimerRunning = false;
            if (loadStatusImage != null) {
                loadStatusImage.setImageResource(R.drawable.offline_ok);
            }
            updateCityList();
        }
    }

    private String cityLoadPercent() {
        String cityId = AppPreferences.sInstance.getDestinationId();
        // Values in "citiesViewMode" are percentage strings keyed by city id; a null destination
        // id gives null.
        return cityId == null ? null : AppPreferences.sInstance.getStringMap("citiesViewMode").get(cityId);
    }

    private boolean isCityLoading() {
        String percent = cityLoadPercent();
        // A download counts as running only for an integer string below "100". Examples: "40" and
        // "0" are true; null, "100" and "abc" are false.
        if (percent == null || "100".equals(percent)) {
            return false;
        }
        try {
            Integer.parseInt(percent);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The app data arrived: show it and run what was asked for while it loaded. */
    public final void onBroadcastReceived() {
        // Recomputed here; while the container is still null nothing runs, and deferred requests
        // stay pending.
        isLoaded = AppData.getInstance().getContainer() != null;
        if (!isLoaded) {
            return;
        }
        refreshViews();
        // A pending menu takes precedence, and only one deferred request runs per broadcast. The
        // view is cleared before menuToggle.
        if (pendingMenu) {
            View view = pendingMenuView;
            pendingMenu = false;
            pendingMenuView = null;
            menuToggle(view);
        } else if (pendingServices) {
            pendingServices = false;
            toggleServices();
        }
        // Cleared first so the auto start happens once; since isLoaded is true here the services
        // screen does open.
        if (contentAutoStart) {
            contentAutoStart = false;
            goToHotelServicesActivity(firstPanel);
        }
    }

    /** Rebinds the hotel panel: its name, description and download state. */
    public final void refreshViews() {
        refreshActionBar();
        // The hotel DAO's name wins over the stored name once the data is loaded.
        String name = AppData.getInstance().getHotelDAO() == null ? AppPreferences.sInstance.getHotelName()
                : AppData.getInstance().getHotelDAO().getName();
        ((TextView) findViewById(R.id.hotelNameText)).setText(name == null ? "" : name);
        WebView description = (WebView) findViewById(R.id.hotelWebView);
        String rootId = AppData.getInstance().getHotelDAO() == null ? null : AppData.getInstance().getHotelDAO().getRootNodeId();
        Node root = rootId == null ? null : AppData.getInstance().getNodeById(rootId);
        // A missing root id, node or description hides the web view.
        if (root != null && root.getDescription() != null) {
            // The client is set before loading, so links in the description go through
            // HotelLinkWebViewClient with the root node.
            description.setWebViewClient(new HotelLinkWebViewClient(this, root));
            description.loadDataWithBaseURL(null, root.getDescription(), "text/html", "utf-8", null);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
    }

    public final void refreshActionBar() {
        setupToolbar(AppPreferences.sInstance.getHotelName());
    }

    /** Rebinds the city panel: name and whether it is kept offline. */
    public final void updateCityList() {
        String cityName = AppPreferences.sInstance.getRealDestinationName();
        ((TextView) findViewById(R.id.cityNameText)).setText(cityName == null ? "" : cityName);
        // Three states: offline_ok at exactly "100", cancel while a download is running, download
        // otherwise.
        boolean offline = "100".equals(cityLoadPercent());
        ((TextView) findViewById(R.id.cityOfflineText)).setText(offline ? R.string.offline_available : R.string.load_offline);
        ((ImageView) findViewById(R.id.cityOfflineImg)).setImageResource(offline ? R.drawable.offline_ok
                : isCityLoading() ? R.drawable.cancel : R.drawable.download);
    }

    // ---- panels ----

    public static void onFirstPanelSwipeLeft(HotelInfoHotelAndCityEnterActivity activity) {
        // The raw index may go out of range; showImage wraps it and the wrapped value is stored
        // back.
        activity.hotelImageIndex = activity.showImage(activity.hotelImages, activity.hotelImageNames, activity.hotelImageIndex + 1);
    }

    public static void onFirstPanelSwipeRight(HotelInfoHotelAndCityEnterActivity activity) {
        activity.hotelImageIndex = activity.showImage(activity.hotelImages, activity.hotelImageNames, activity.hotelImageIndex - 1);
    }

    public final void onSecondPanelSwipeLeft() {
        cityImageIndex = showImage(cityImages, cityImageNames, cityImageIndex + 1);
    }

    public final void onSecondPanelSwipeRight() {
        cityImageIndex = showImage(cityImages, cityImageNames, cityImageIndex - 1);
    }

    private static void addImage(List<String> names, String name) {
        if (name != null && !name.isEmpty()) {
            names.add(name);
        }
    }

    /** Shows the picture at index (wrapping around); without pictures a plain placeholder. */
    private int showImage(ImageSwitcher switcher, List<String> names, int index) {
        if (names.isEmpty()) {
            switcher.setImageResource(R.drawable.placeholder_image);
            return 0;
        }
        // The double modulo keeps negative indexes in range. Example: size 3, index -1 gives (-1 +
        // 3) % 3 = 2; index 3 gives 0.
        int i = ((index % names.size()) + names.size()) % names.size();
        String name = names.get(i);
        // Remote names are not fetched and show the placeholder; absolute paths are used as given,
        // other names are looked up under RESTImageCache in storage.
        if (name.startsWith("http")) {
            switcher.setImageResource(R.drawable.placeholder_image);
        } else {
            switcher.setImageURI(Uri.parse(name.startsWith("/") ? name : NetworkUtils.getStoragePath() + "/RESTImageCache/" + name));
        }
        return i;
    }

    public final void openFirstPanel() {
        goToHotelServicesActivity(firstPanel);
    }

    /** Opens the city guide on its map. */
    public final void openSecondPanel() {
        // Unlike the hotel panel, the city panel is not deferred: the visitor is only told to
        // wait.
        if (!isLoaded) {
            secondPanel.setAlpha(1.0f);
            showToast(getString(R.string.wait_for_load));
            return;
        }
        startActivity(new Intent(this, FastMapActivity.class));
        overridePendingTransition(R.anim.move_in, R.anim.move_out);
    }

    /** Opens the hotel's main page; waits while the app data is still loading. */
    public final void goToHotelServicesActivity(View view) {
        if (!isLoaded) {
            // Sets contentAutoStart so onBroadcastReceived opens the services after the load, and
            // clears pendingServices so the services toggle does not also run.
            pendingServices = false;
            contentAutoStart = true;
            if (view != null) {
                view.setAlpha(1.0f);
            }
            showToast(getString(R.string.wait_for_load));
            return;
        }
        startActivity(new Intent(this, HotelInfoServicesActivity.class));
        overridePendingTransition(R.anim.move_in, R.anim.move_out);
    }

    // ---- offline city download ----

    /** After the permission: ask before the city's download starts. */
    public final void onPermissionGrantedForView(View view, String type) {
        // Nothing happens when the city is already loading or fully offline; without network only
        // a toast is shown.
        if (isCityLoading() || "100".equals(cityLoadPercent())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(getString(R.string.network_unavailable));
            return;
        }
        // Yes goes to DialogClickListener kind 0 with the destination id and view; cancel is kind
        // 2.
        DialogManagerHolder.manager.createTwoButtonDialog(this, "", getString(R.string.city_offline_question),
                getString(R.string.text_yes), getString(R.string.text_button_cancel),
                new DialogClickListener(this, AppPreferences.sInstance.getDestinationId(), view, 0),
                new HotelDialogClickListener3(this, 2), R.layout.alert_dialog_white).show();
    }

    /** Removes the partner's offline copy, or loads it when there is none. */
    public final void loadOrRemovePartnerOffline(Object unused) {
        String hotelId = AppPreferences.sInstance.getHotelId();
        if (hotelId == null) {
            return;
        }
        HashMap<String, String> loads = AppPreferences.sInstance.getStringMap("hotelsLoad");
        // A complete copy ("100") is forgotten in both the stored "hotelsLoad" map and the
        // in-memory percentages; any other state starts the hotel download.
        if ("100".equals(loads.get(hotelId))) {
            loads.remove(hotelId);
            AppPreferences.sInstance.putStringMap("hotelsLoad", loads);
            AppData.getInstance().getHotelsPercents().remove(hotelId);
        } else {
            AppData.getInstance().startTimerForHotel();
        }
        // Restarted in both branches so the timer button follows the new state.
        startPrimaryTimer();
    }

    public static String getLoaderThreadName() {
        // The suffix is the current time in milliseconds, so names from the same millisecond
        // match.
        return "cityLoader" + System.currentTimeMillis();
    }

    /** Every view below the given one, depth first. */
    public static List<View> getAllChildren(View view) {
        // Pre-order traversal, without the view itself. Example: A holding B (with child C) and D
        // gives [B, C, D]; a plain View gives an empty list.
        ArrayList<View> result = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                result.add(child);
                result.addAll(getAllChildren(child));
            }
        }
        return result;
    }

    /** The multi-city partner: its city is loaded together with the hotel. */
    public static void handleSpecialCity() {
        HashMap<String, String> modes = AppPreferences.sInstance.getStringMap("citiesViewMode");
        // Seeds "0" only when no value exists, so a running or finished percentage is kept. "0"
        // makes isCityLoading true for that city.
        if (modes.get(MULTI_CITY_ID) == null) {
            modes.put(MULTI_CITY_ID, "0");
            AppPreferences.sInstance.putStringMap("citiesViewMode", modes);
        }
    }

    public static void handleMatchingHotel() {
        handleSpecialCity();
    }

    // ---- push and alerts ----

    public final void onPushSubscribed(HotelInfoHotelAndCityEnterActivity activity) {
        showToast(activity.getString(R.string.push_subscribed));
    }

    /** The visitor confirmed a hotel alert: it is kept as read and hidden. */
    public final void onAlertAccepted(View view, String id, Map alertEntries) {
        answerAlert(view, id, alertEntries, "accepted");
    }

    public final void onAlertRejected(View view, String id, Map alertEntries) {
        answerAlert(view, id, alertEntries, "rejected");
    }

    private void answerAlert(View view, String id, Map alertEntries, String answer) {
        // Answers are kept in the "hotelAlerts" map keyed by alert id, and a later answer
        // overwrites an earlier one.
        HashMap<String, String> answers = AppPreferences.sInstance.getStringMap("hotelAlerts");
        answers.put(id, answer);
        AppPreferences.sInstance.putStringMap("hotelAlerts", answers);
        if (alertEntries != null) {
            // Removed from the map the listener was built with, so later clicks see the entry
            // gone.
            alertEntries.remove(id);
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // ---- links ----

    public final void loadActivity(String className, HashMap<String, Object> params) {
        openActivityNode(className, params);
    }

    public final void openInternalBrowser(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        // WebActivity is handed the link under "key_url".
        intent.putExtra("key_url", url);
        startActivity(intent);
    }

    /** Opens a link without asking first. */
    public final void openLinkDirectly(String url) {
        pendingLinkMode = false;
        if (useInternalBrowser) {
            openInternalBrowser(url);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one in the task, so back leaves
        // instead of returning to them.
        finishAffinity();
    }
}
