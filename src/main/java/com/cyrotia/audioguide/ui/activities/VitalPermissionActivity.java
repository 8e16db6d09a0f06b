/*
 * Runs the app's one-time start-up work behind a single request for a fixed set of permissions.
 * onCreate reads a flag in AppData. If the flag is unset, it sets the flag and issues the
 * permission request. Otherwise it calls the static initApplication and then the subclass hook
 * onAppStarted with the saved state. initApplication is guarded by AGApplication.initialized, so
 * once that flag is true its receivers, databases, services and library set-up are skipped. All
 * the state it sets lives in static singletons shared with the rest of the app.
 */
package com.cyrotia.audioguide.ui.activities;

import app.adapter.MultiAdapter;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import beacons.BeaconGridHolder;

import com.google.firebase.FirebaseApp;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.data.download.AGDownloadManager;
import com.cyrotia.audioguide.services.ExitListenerService;
import com.cyrotia.audioguide.ui.activities.hotels.AsyncTaskActivity;
import com.cyrotia.mtg.model.mobile.ActionLog;

import java.util.ArrayList;
import java.util.Date;

import debug.DebugFlags;

import environment.NetworkUtils;

import app.ui.MultiPermissionListener;

import app.location.LocationTracker;

import app.log.Logger2;

import app.prefs.AppPreferences;

import tg.mob.datatools.DataManager;
import tg.mob.datatools.ObjectDbHelper;

import util.StringUtils;

public abstract class VitalPermissionActivity extends AsyncTaskActivity implements EntryActivity {

    /**
     * These are requested together as one batch, and only when the AppData flag is unset. Changing
     * this array does not re-ask users whose flag is already set.
     */
    public static final String[] VITAL_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE};

    /**
     * Set from onCreate's argument before branching, so it is null on a fresh start. It is the
     * bundle later passed to onAppStarted.
     */
    public Bundle savedBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedBundle = savedInstanceState;
        // vital permissions are asked only once
        if (!AppData.getInstance().isAskedForVitalPermissions()) {
            // The flag is set before the request is made. A later onCreate that reads it as true
            // takes the else branch, however this request ended.
            AppData.getInstance().setAskedForVitalPermissions(true);
            // On this branch onCreate itself calls neither initApplication nor onAppStarted.
            requestPermissionsWithListener(VITAL_PERMISSIONS, new MultiPermissionListener(VitalPermissionActivity.this, 1));
        } else {
            initApplication();
            onAppStarted(savedBundle);
        }
    }

    /**
     * Subclass entry point. onCreate calls it right after initApplication, only on the branch
     * where the permission flag was already set.
     */
    public abstract void onAppStarted(Bundle savedInstanceState);

    /**
     * Static, so it needs no activity instance. It relies on AGApplication.instance being set
     * before the call.
     */
    public static void initApplication() {
        AGApplication application = AGApplication.instance;
        if (AGApplication.initialized == false) {
            // Double-checked creation. The outer test avoids taking the lock once the instance
            // exists. The inner test stops two threads that both saw null from each creating an
            // instance.
            if (NetworkUtils.instance == null) {
                synchronized (NetworkUtils.class) {
                    if (NetworkUtils.instance == null) {
                        NetworkUtils.instance = new NetworkUtils(AGApplication.instance);
                    }
                }
            }
            application.registerActivityLifecycleCallbacks(NetworkUtils.instance);
            NetworkUtils networkUtils = NetworkUtils.instance;
            if (networkUtils.activityListeners == null) {
                networkUtils.activityListeners = new ArrayList<>();
            }
            // The listener list is created lazily and the application is added only if absent, so
            // it is never in the list twice.
            if (!networkUtils.activityListeners.contains(application)) {
                networkUtils.activityListeners.add(application);
            }
            StringUtils.initialize();
            BeaconGridHolder.init(application);
            AGDownloadManager.getInstance().init(application);

            // Records one application-start entry in the user cache database, stamped with the
            // current time in epoch milliseconds.
            ActionLog actionLog = new ActionLog();
            long t = (new Date()).getTime();
            actionLog.setDate(t);
            actionLog.setObjecttype(ActionLog.ObjectType.Application);
            actionLog.setObjectAction(ActionLog.ObjectAction.Start);
            UserCacheDb.getInstance(application).saveActionLog(actionLog);
            LocationTracker.instance.requestUpdates(60000L);
            IntentFilter headsetFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            // All four receivers are registered on the context held by NetworkUtils rather than on
            // this activity.
            Context context = networkUtils.context;
            context.registerReceiver(networkUtils.headsetReceiver, headsetFilter);
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction("android.intent.action.SCREEN_ON");
            screenFilter.addAction("android.intent.action.SCREEN_OFF");
            context.registerReceiver(networkUtils.screenReceiver, screenFilter);
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            // PACKAGE_ADDED and PACKAGE_REMOVED broadcasts carry a package: data URI. Without this
            // scheme the filter would match neither.
            packageFilter.addDataScheme("package");
            context.registerReceiver(networkUtils.packageReceiver, packageFilter);
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction("android.net.wifi.STATE_CHANGE");
            connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkUtils.connectivityReceiver, connectivityFilter);
            // One adapter instance is assigned to both ObjectDbHelper and DataManager, so the two
            // share it.
            ObjectDbHelper.adapter = DataManager.adapter = new MultiAdapter(application, 24);
            ObjectDbHelper.instance = new ObjectDbHelper(application, "TGDB_test.db", null, 1);
            application.startService(new Intent(application.getApplicationContext(), DebugFlags.class));
            application.startService(new Intent(application.getApplicationContext(), ExitListenerService.class));
            AppData.getInstance().subscribeOnLocationUpdates();
            // A stored 0, also the default when the key is absent, means no timestamp exists yet.
            // For example, on a fresh install the current time is written here; an existing value
            // is left unchanged.
            if (((SharedPreferences) AppPreferences.sInstance.source).getLong("last_notification_time_stamp", 0L) == 0L) {
                AppPreferences.sInstance.setLastNotificationTimeStamp(System.currentTimeMillis());
            }
            // The flag is set before Firebase and sodium set-up, so a failure in those later steps
            // does not make this block run again.
            AGApplication.initialized = true;
            AppData.getInstance().setNormalStart();
            FirebaseApp.initializeApp(application.getApplicationContext());
            // chat module
            try {
                // Created only if absent. processInvitations in the chat activity uses the same
                // lazy check, so whichever runs first supplies the shared instance. A failure is
                // logged and swallowed, leaving the field null.
                if (AGApplication.lazySodium == null) {
                    AGApplication.lazySodium = new LazySodiumAndroid(new SodiumAndroid());
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGApplication", "Exception!!!", e);
            }
        }
    }

}
