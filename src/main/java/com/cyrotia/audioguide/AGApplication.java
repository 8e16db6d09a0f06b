package com.cyrotia.audioguide;

import environment.NetworkUtils;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.services.AppDataService;
import com.cyrotia.audioguide.services.ContactTracingService;
import com.cyrotia.audioguide.services.HealthAlarmReceiver;
import com.cyrotia.audioguide.services.HealthAlarmReceiver3;
import com.cyrotia.audioguide.services.JournalTracker;
import com.cyrotia.audioguide.services.NotificationService;
import com.cyrotia.audioguide.services.PhotoSaveJobService;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;
import java.util.HashSet;

import app.actions.NotificationChannels;
import app.adapter.MultiAdapter;
import app.adapter.PlayerController;
import app.media.MediaTask;
import app.audio.AudioFocusManager;
import app.audio.NotificationSoundPlayer;
import app.log.Logger2;
import app.prefs.AppPreferences;

/**
 * The application: holds the process-wide context, preferences and crypto, tracks whether a
 * screen is in the foreground, and schedules the health alarms of self protection and pills.
 */
public class AGApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_ID = "AGApplication";
    /** HealthAlarmReceiver runs at most once per 20 s; the system repeats alarms at most once a minute. */
    private static final long SELF_PROTECTION_INTERVAL = 60 * 1000L;
    /** HealthAlarmReceiver3 runs at most once per 3 minutes, so it is woken at that pace. */
    private static final long PILL_REMINDER_INTERVAL = 3 * 60 * 1000L;

    public static AGApplication instance;
    public static Context appContext;
    public static Context context;
    public static Context mainContext;
    public static Context defaultContext;

    public static LazySodiumAndroid lazySodium;
    public static LazySodiumAndroid sodium;

    public static final HashMap<String, HashSet<String>> countryLanguages = new HashMap<>();
    public static Class<?> mainActivityClass = HotelInfoHotelAndCityEnterActivity.class;
    public static Class<?> homeActivityClass = HotelInfoHotelAndCityEnterActivity.class;
    public static int customTabAnimation = android.R.anim.fade_in;

    public static volatile boolean isAppInForeground = false;
    public static volatile boolean initialized = false;
    public static boolean stateSavingEnabled = true;
    public static volatile boolean selfProtectionActivityRunning = false;

    /** Vendor screens where the user lets the app start and run in the background, most specific first. */
    public static Intent[] autoStartIntents = new Intent[0];
    public static Intent[] backgroundSettingsIntents = autoStartIntents;

    private static PushHistoryDB database;
    private int startedActivities = 0;
    private boolean backgroundServicesStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = context = mainContext = defaultContext = getApplicationContext();

        AppPreferences preferences = new AppPreferences(this);
        AppPreferences.sInstance = preferences;
        AppPreferences.sFallbackInstance = preferences;

        registerActivityLifecycleCallbacks(this);
        createNotificationChannels();
        autoStartIntents = backgroundSettingsIntents = buildAutoStartIntents(getPackageName());

        try {
            lazySodium = sodium = new LazySodiumAndroid(new SodiumAndroid());
        } catch (Throwable e) {
            // Without the native library chat encryption stays off; the chat screens retry.
            Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
        }

        NotificationSoundPlayer.init(this);
        AudioFocusManager.init(this);
        PlayerController.init(NotificationSoundPlayer.instance, AudioFocusManager.instance, this);
        // vibration feedback for QR scans and audio cues
        MediaTask vibration = new MediaTask();
        vibration.target = getSystemService(Context.VIBRATOR_SERVICE);
        MediaTask.instance = vibration;
        MultiAdapter.ensureInstance(vibration);

        schedulePhotoSaveJobs();
        // The databases keep their files under NetworkUtils' storage path; initApplication finds it made.
        if (NetworkUtils.instance == null) {
            NetworkUtils.instance = new NetworkUtils(this);
        }
        initDatabase();
        // The speech engine that reads POI texts and route instructions aloud.
        app.audio.TtsHelper.initEngine(this);
        // Alarms do not survive a restart of the process's device, so they are set again here.
        if (hasActiveSelfProtection()) {
            scheduleRepeatingAlarm(HealthAlarmReceiver.class, SELF_PROTECTION_INTERVAL);
        }
        if (hasActivePillReminders()) {
            startPillReminders(false);
        }
    }

    public static AGApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static int getVersionCode() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
            return 0;
        }
    }

    public static synchronized void initDatabase() {
        database = PushHistoryDB.getInstance();
    }

    public static boolean isDatabaseReady() {
        return database != null;
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(NotificationChannels.createForegroundChannel());
        manager.createNotificationChannel(NotificationChannels.createDefaultChannel());
        manager.createNotificationChannel(NotificationChannels.createSecondaryAlarmChannel());
        manager.createNotificationChannel(NotificationChannels.createBackgroundServiceChannel());
    }

    /**
     * Lets PhotoSaveJobService hear of new pictures (job 7863457) and videos (job 4566456) in
     * the media store, so those taken with the camera app during a capture become comments.
     */
    private void schedulePhotoSaveJobs() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        JobScheduler scheduler = getSystemService(JobScheduler.class);
        if (scheduler == null) {
            return;
        }
        ComponentName service = new ComponentName(this, PhotoSaveJobService.class);
        scheduler.schedule(new JobInfo.Builder(7863457, service)
                .addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .build());
        scheduler.schedule(new JobInfo.Builder(4566456, service)
                .addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .build());
    }

    private static Intent[] buildAutoStartIntents(String packageName) {
        String[][] components = {
                {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
                {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
                {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
                {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
                {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
                {"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
                {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
        };
        Intent[] intents = new Intent[components.length + 1];
        for (int i = 0; i < components.length; i++) {
            intents[i] = new Intent().setComponent(new ComponentName(components[i][0], components[i][1]));
        }
        intents[components.length] = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        return intents;
    }

    // ---- self protection and pill reminders ----

    private static boolean anyOn(String type) {
        if (!isDatabaseReady()) {
            initDatabase();
        }
        for (SelfProtectionData item : database.getAllSelfProtectionItems(type)) {
            if ("on".equals(item.getParam1())) {
                return true;
            }
        }
        return false;
    }

    /** True while some self-protection item (proximity alarm or a reminder) is switched on. */
    public static boolean hasActiveSelfProtection() {
        return anyOn("settings");
    }

    /** True while some pill setting is switched on. */
    public static boolean hasActivePillReminders() {
        return anyOn("pillsetting");
    }

    /**
     * Starts the foreground contact-tracing service and the repeating health check. With
     * immediately set the first check runs at once, else after one interval.
     */
    public static void startSelfProtectionService(boolean immediately) {
        try {
            Intent intent = new Intent(appContext, ContactTracingService.class);
            intent.putExtra("inputExtra", appContext.getString(R.string.self_protection_service_runs));
            ContextCompat.startForegroundService(appContext, intent);
        } catch (Exception e) {
            // Android 12 refuses foreground starts from the background; the alarms still run.
            Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
        }
        scheduleRepeatingAlarm(HealthAlarmReceiver.class, immediately ? 0L : SELF_PROTECTION_INTERVAL);
    }

    public static void stopSelfProtectionService() {
        appContext.stopService(new Intent(appContext, ContactTracingService.class));
        cancelAlarm(HealthAlarmReceiver.class);
    }

    /** Wakes HealthAlarmReceiver3, at once with immediately set, else after one interval. */
    public static void startPillReminders(boolean immediately) {
        scheduleAlarm(HealthAlarmReceiver3.class, immediately ? 0L : PILL_REMINDER_INTERVAL);
    }

    public static void stopPillReminders() {
        cancelAlarm(HealthAlarmReceiver3.class);
    }

    /**
     * Called by HealthAlarmReceiver3 after each run: the next wake-up is set while pills or
     * self protection remain active, else the alarm is dropped.
     */
    public static void onAlarmWakeup(boolean fromAlarm) {
        if (hasActivePillReminders() || hasActiveSelfProtection()) {
            scheduleAlarm(HealthAlarmReceiver3.class, PILL_REMINDER_INTERVAL);
        } else if (fromAlarm) {
            stopPillReminders();
        }
    }

    private static PendingIntent alarmIntent(Class<?> receiver) {
        Intent intent = new Intent(appContext, receiver);
        return PendingIntent.getBroadcast(appContext, receiver.getName().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void scheduleAlarm(Class<?> receiver, long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        long at = SystemClock.elapsedRealtime() + delayMillis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, alarmIntent(receiver));
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, alarmIntent(receiver));
        }
    }

    private static void scheduleRepeatingAlarm(Class<?> receiver, long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMillis, SELF_PROTECTION_INTERVAL, alarmIntent(receiver));
    }

    private static void cancelAlarm(Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(receiver));
    }

    // ---- foreground tracking ----

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mainContext = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        isAppInForeground = true;
        // Once the start screen has set the app up, the services that keep its data, journal and
        // notifications up to date run; a screen in front allows starting them.
        if (initialized && !backgroundServicesStarted) {
            backgroundServicesStarted = true;
            try {
                startService(new Intent(this, AppDataService.class).setAction("start_foreground_appd"));
                startService(new Intent(this, JournalTracker.class));
                startService(new Intent(this, NotificationService.class));
            } catch (IllegalStateException e) {
                backgroundServicesStarted = false;
                Logger2.logErrorWithCause(LOG_ID, "Exception!!!", e);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mainContext = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        isAppInForeground = startedActivities > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mainContext == activity) {
            mainContext = appContext;
        }
    }
}
