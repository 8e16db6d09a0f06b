/*
 * Gathers the app's view of its device into one object built from the Application: connectivity,
 * the storage root, a persistent device id, location fixes and whether any activity is started.
 * The constructor publishes the object through static fields and reads connectivity and the
 * location providers once. Static helpers that go through ctx() throw IllegalStateException until
 * then, while isNetworkAvailable answers false. Broadcast receivers and the activity lifecycle
 * callbacks keep the cached fields current, and several getters reread them on each call.
 * Listeners in activityListeners hear foreground, resume and pause changes.
 */
package environment;

import app.audio2.PoiPlayer;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.cyrotia.mtg.model.mobile.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's environment: connectivity, storage folders, device identity, the last known position
 * and the foreground state of the activities. One instance per process, made once the app starts.
 */
public class NetworkUtils implements Application.ActivityLifecycleCallbacks {
    /**
     * Preference file and keys for the two values kept across runs: the device id and whether the
     * user declined text-to-speech.
     */
    private static final String PREFS = "environment";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_TTS_DECLINED = "tts_declined";

    /**
     * Set only by the first constructed instance and never cleared; ctx(), the static connectivity
     * checks and the two service getters read it.
     */
    public static volatile NetworkUtils instance;
    // The same instance under the names its callers read it by.
    public static NetworkUtils INSTANCE, appContext, appState, locationState, current, session, state, googleTts,
            screen, connection, connectionMonitor, deviceFeatures, deviceInfo, currentLocation, locationProvider,
            locationSource, locationTracker;

    /**
     * The application context, so holding it for the whole process keeps no activity alive.
     */
    public final Context context;
    public final PowerManager powerManager;
    public final DisplayMetrics displayMetrics;
    /**
     * Entries may be AppStateListener, AppStateObserver or both. The lifecycle callbacks skip any
     * other type, and null means nobody listens.
     */
    public List<Object> activityListeners;
    public List<String> supportedLocales = new ArrayList<>();
    /**
     * The app's own latest fix. getLastKnownLocation prefers it over system fixes, and isAvailable
     * checks it first.
     */
    public volatile LatLng lastLocation;
    public volatile float bearing;
    /**
     * Written by screenReceiver: true after screen-on, false after screen-off or any other action
     * that receiver gets.
     */
    public boolean frequentUpdates;
    public boolean leavingMap;
    public boolean inForeground;
    public boolean activityClosed;
    public boolean activityResumed;
    /**
     * Cached by checkProviders. isGpsEnabled and isLocationEnabled refresh them before answering.
     */
    public boolean gpsEnabled;
    public boolean networkEnabled;
    /**
     * Cached by refresh(); isNetworkAvailable refreshes it before reading it.
     */
    private boolean connected;
    /**
     * Number of activities started and not yet stopped. Its 0-to-1 and 1-to-0 changes drive
     * inForeground.
     */
    private int startedActivities;


    /** Network changes: the connectivity kept for isConnected() is read again. */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the cached flag changes; no listener is told.
            refresh();
        }
    };

    /** A headset that is pulled out pauses the guide's audio, so it does not go on aloud. */
    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The headset plug broadcast carries state 0 when a headset is unplugged. The default
            // of 1 makes an intent without the extra do nothing. The isPlaying check keeps the
            // toggle from starting audio that was paused.
            if (intent.getIntExtra("state", 1) == 0 && PoiPlayer.INSTANCE.isPlaying()) {
                PoiPlayer.INSTANCE.togglePauseOrPlayCurrent();
            }
        }
    };

    /** Screen on and off: location updates run often only while the screen is on. */
    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            frequentUpdates = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        }
    };

    /** Apps installed or removed: the locales that text-to-speech can use are read again. */
    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared first so the list is rebuilt rather than appended to, which would duplicate
            // every entry.
            supportedLocales.clear();
            for (Locale locale : Locale.getAvailableLocales()) {
                supportedLocales.add(locale.toString());
            }
        }
    };

    public NetworkUtils(Application application) {
        this.context = application.getApplicationContext();
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Filled the same way packageReceiver later refills it, from every locale the runtime
        // reports, such as "en_US".
        for (Locale locale : Locale.getAvailableLocales()) {
            supportedLocales.add(locale.toString());
        }
        // Every alias points at the newest instance, while instance keeps the first one. After a
        // second construction, the two differ.
        INSTANCE = appContext = appState = locationState = current = session = state = googleTts = screen = connection
                = connectionMonitor = deviceFeatures = deviceInfo = currentLocation = locationProvider = locationSource
                = locationTracker = this;
        if (instance == null) {
            instance = this;
        }
        // Both caches are filled once, so the fields hold real values before any getter or
        // receiver runs.
        refresh();
        checkProviders();
    }

    /**
     * Used by the static helpers, which have no object of their own. Throws until a NetworkUtils
     * has been built.
     */
    private static Context ctx() {
        NetworkUtils env = instance;
        if (env == null) {
            throw new IllegalStateException("NetworkUtils is not initialised yet");
        }
        return env.context;
    }

    // ---- connectivity ----

    /** Reads the active network again and keeps the answer for isConnected(). */
    public final void refresh() {
        // A missing ConnectivityManager or no active network both count as disconnected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkUtils env = instance;
        if (env == null) {
            return false;
        }
        // Refreshes on every call, so the answer never depends on connectivityReceiver having
        // fired.
        env.refresh();
        return env.connected;
    }

    /**
     * These aliases all go through isNetworkAvailable. Each one asks ConnectivityManager again,
     * and each answers as disconnected before any instance exists.
     */
    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public final boolean isInternetAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isOffline() {
        return !isNetworkAvailable();
    }

    /** Downloads may run: a network is there and it is not one the system marks as metered, or mobile data is allowed. */
    public static boolean isConnectionAllowed() {
        // Without a network, downloads are refused whatever the preference says.
        if (!isNetworkAvailable()) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The preference file is the one PreferenceManager uses by default, and a missing key
        // counts as allowed. On metered mobile data with allow_mobile_data false this returns
        // false. On unmetered wifi it returns true without reading the preference.
        return cm == null || !cm.isActiveNetworkMetered()
                || ctx().getSharedPreferences(ctx().getPackageName() + "_preferences", Context.MODE_PRIVATE)
                        .getBoolean("allow_mobile_data", true);
    }

    /** Whether media may be downloaded now. */
    public static boolean m() {
        // Same test as isConnectionAllowed.
        return isConnectionAllowed();
    }

    // ---- storage ----

    /** The app's root folder: all caches, databases, maps and media live under it. */
    public static String getStoragePath() {
        // Prefers the app's folder on external storage. getExternalFilesDir returns null when that
        // storage is unavailable, and then the internal files folder is used; the folder is
        // created when missing.
        Context c = ctx();
        File dir = c.getExternalFilesDir(null);
        if (dir == null) {
            dir = c.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Every alias below returns the same folder, so caches, databases, maps and media all share
     * one root.
     */
    public static String getStorageDir() { return getStoragePath(); }
    public static String getStorageDirectory() { return getStoragePath(); }
    public static String getStorageRoot() { return getStoragePath(); }
    public static String getRootDir() { return getStoragePath(); }
    public static String getRootFolder() { return getStoragePath(); }
    public static String getBaseDir() { return getStoragePath(); }
    public static String getBaseDirectory() { return getStoragePath(); }
    public static String getBasePath() { return getStoragePath(); }
    public static String getAppDirectory() { return getStoragePath(); }
    public static String getAppDataPath() { return getStoragePath(); }
    public static String getDataDir() { return getStoragePath(); }
    public static String getDataDirPath() { return getStoragePath(); }
    public static String getDataDirectory() { return getStoragePath(); }
    public static String getDataDirectoryPath() { return getStoragePath(); }
    public static String getDataPath() { return getStoragePath(); }
    public static String getFilesPath() { return getStoragePath(); }
    public static String getFilesDirPath() { return getStoragePath(); }
    public static String getCacheDir() { return getStoragePath(); }
    public static String getCachePath() { return getStoragePath(); }
    public static String getCacheDirPath() { return getStoragePath(); }
    public static String getCacheDirectory() { return getStoragePath(); }
    public static String getCacheDirectoryPath() { return getStoragePath(); }
    public static String getDownloadsDir() { return getStoragePath(); }
    public static String getDbDir() { return getStoragePath(); }
    public static String getDatabasesDir() { return getStoragePath(); }
    public static String getMapsPath() { return getStoragePath(); }
    public static String getMediaDir() { return getStoragePath(); }
    public static String getMediaDirectory() { return getStoragePath(); }
    public static String getMediaStorage() { return getStoragePath(); }
    public static String i() { return getStoragePath(); }

    /** Ids that start with this are paths of local files, not server ids. */
    public static String getLocalPrefix() {
        // Equals the storage root, so a local path such as root + "/photo.jpg" starts with it.
        return getStoragePath();
    }

    // ---- device ----

    /**
     * A random id made on the first call and kept in the app's preferences. It has no '-': the
     * journal's cells show "poiId-deviceId" and split it there.
     */
    public static synchronized String getDeviceId() {
        // synchronized so two first calls cannot each make and save a different id. apply()
        // updates the in-memory preferences at once, so the next caller reads the saved id.
        SharedPreferences prefs = ctx().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // A UUID's 36 characters lose their four dashes, leaving 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * Both aliases return the same persisted id.
     */
    public static String getDeviceCode() {
        return getDeviceId();
    }

    public static String getDeviceToken() {
        return getDeviceId();
    }

    /** The file name (without extension) of the user's own photo. */
    public static String getUserPhotoName() {
        // For example, "user_" followed by the 32-character device id.
        return "user_" + getDeviceId();
    }

    public static boolean isTablet() {
        // A smallest width of 600dp or more counts as a tablet. Because the smallest width ignores
        // rotation, a phone in landscape still counts as a phone.
        return ctx().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public final boolean hasCamera() {
        // FEATURE_CAMERA_ANY covers front, back and external cameras.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public final boolean isCameraAvailable() {
        return hasCamera();
    }

    /** Google's speech engine is installed. */
    public final boolean isEnabled() {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that is read
        // as not installed.
        try {
            context.getPackageManager().getPackageInfo("com.google.android.tts", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public final boolean isTtsDeclined() {
        // Defaults to false, so the user counts as not having declined until setTtsDeclined(true)
        // is called.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_TTS_DECLINED, false);
    }

    public final void setTtsDeclined(boolean declined) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_TTS_DECLINED, declined).apply();
    }

    /**
     * Returns the first instance, or null before one exists.
     */
    public static NetworkUtils getDownloadService() {
        return instance;
    }

    public final DownloadManager getDownloadManager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    // ---- location ----

    public static NetworkUtils getLocationInfo() {
        return instance;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Either fine or coarse permission is enough.
     */
    private boolean locationPermitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads again which location providers are switched on. */
    public final void checkProviders() {
        LocationManager lm = locationManager();
        // A null LocationManager counts both providers as off.
        gpsEnabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public final boolean isGpsEnabled() {
        // Rereads the providers on every call, so a switch made in system settings shows at once.
        checkProviders();
        return gpsEnabled;
    }

    public final boolean isLocationEnabled() {
        checkProviders();
        return gpsEnabled || networkEnabled;
    }

    /** Positions can be followed: permission is granted and a provider is on. */
    public final boolean isTracking() {
        // isLocationEnabled calls checkProviders, so the provider state is read fresh each time.
        return locationPermitted() && isLocationEnabled();
    }

    public final boolean isAvailable() {
        // When the app has no fix of its own, this may ask the system for GPS and network fixes.
        return lastLocation != null || getLastKnownLocation() != null;
    }

    private LatLng lastFromProvider(String provider) {
        LocationManager lm = locationManager();
        // Without a LocationManager or any location permission, no system call is made and null
        // comes back.
        if (lm == null || !locationPermitted()) {
            return null;
        }
        try {
            Location location = lm.getLastKnownLocation(provider);
            return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public final LatLng getGpsLocation() {
        return lastFromProvider(LocationManager.GPS_PROVIDER);
    }

    public final LatLng getNetworkLocation() {
        return lastFromProvider(LocationManager.NETWORK_PROVIDER);
    }

    public final LatLng getDefaultLocation() {
        // The passive provider gives the last fix any app obtained; getLastKnownLocation does not
        // consult it.
        return lastFromProvider(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * These aliases return only the app's own fix, which is null until set. They never ask the
     * system.
     */
    public final LatLng getLocation() { return lastLocation; }
    public final LatLng getLastLocation() { return lastLocation; }
    public final LatLng getLastLatLng() { return lastLocation; }
    public final LatLng getCurrentLocation() { return lastLocation; }
    public final LatLng getCurrentPosition() { return lastLocation; }
    public final LatLng getCurrentLatLng() { return lastLocation; }
    public final LatLng getUserLocation() { return lastLocation; }

    /** The last fix of this app, else the last one the system knows. */
    public final LatLng getLastKnownLocation() {
        // Order: the app's own fix, then GPS, then network. The first non-null one wins, and null
        // means none of the three is known.
        LatLng location = lastLocation;
        if (location == null) {
            location = getGpsLocation();
        }
        if (location == null) {
            location = getNetworkLocation();
        }
        return location;
    }

    public final LatLng getLastKnownPosition() {
        return getLastKnownLocation();
    }

    // ---- foreground state ----

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count. Only the first start, 0 to 1, sets the
        // foreground flag and tells AppStateListeners; a second activity starting on top tells no
        // one.
        if (startedActivities++ == 0) {
            inForeground = true;
            if (activityListeners != null) {
                // Iterates over a copy, so a listener can add or remove itself from
                // activityListeners during the call without a ConcurrentModificationException.
                for (Object l : new ArrayList<>(activityListeners)) {
                    if (l instanceof AppStateListener) ((AppStateListener) l).onStart();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Unlike start and stop, every resume and pause is passed on, once per activity.
        if (activityListeners != null) {
            for (Object l : new ArrayList<>(activityListeners)) {
                if (l instanceof AppStateObserver) ((AppStateObserver) l).onResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activityListeners != null) {
            for (Object l : new ArrayList<>(activityListeners)) {
                if (l instanceof AppStateObserver) ((AppStateObserver) l).onPause();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never goes below zero: a stop arriving while it is 0 is ignored. Only the last
        // stop, 1 to 0, clears the foreground flag and tells AppStateListeners.
        if (startedActivities > 0 && --startedActivities == 0) {
            inForeground = false;
            if (activityListeners != null) {
                for (Object l : new ArrayList<>(activityListeners)) {
                    if (l instanceof AppStateListener) ((AppStateListener) l).onStop();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
