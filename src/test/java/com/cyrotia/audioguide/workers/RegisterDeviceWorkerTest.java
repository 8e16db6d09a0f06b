/*
 * Follows a push token change through the workers. FirebaseService receives a new token, and
 * RegisterDeviceWorker then registers the device with it. One SubscribeWorker is found queued, and
 * running it subscribes the enabled owner under the new token.
 */
package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.startup.AppInitializer;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.services.FirebaseService;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceWorkerTest {
    @Test
    public void newPushTokenIsRegisteredAndTheOwnersSubscribedAgain() throws Exception {
        GuideServer server = WorkerFixture.server();
        // A session token issued by the server, so the workers' requests are accepted.
        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.addEnPushOwner("60b4e2a10c0ab5449a667101");
        prefs.setPreference("current_firebase_token", "push-1");
        // Robolectric does not run the manifest's InitializationProvider at start: its WorkManager initializer runs here
        AppInitializer.getInstance(AGApplication.appContext).initializeComponent(WorkManagerInitializer.class);
        new FirebaseService().onNewToken("push-2");
        // onNewToken keeps the old token as previous_firebase_token before any worker has run.
        assertEquals("push-1", prefs.getStringPreference("previous_firebase_token"));

        WorkerParameters params = WorkerFixture.params();
        assertEquals(ListenableWorker.Result.success(), new RegisterDeviceWorker(AGApplication.appContext, params).doWork());
        // After registration, the server counts one subscriber under the empty key.
        assertEquals(1, WorkerFixture.subscribers(server, ""));
        // A successful registration sets the previous token to the current one, push-2.
        assertEquals("push-2", prefs.getStringPreference("previous_firebase_token"));
        // the owners wait for a SubscribeWorker run, which subscribes them under the new token
        assertTrue(prefs.getMustBePushOwners().contains("60b4e2a10c0ab5449a667101"));
        // Work is tagged with the worker's class name, which is how the single queued
        // SubscribeWorker is found.
        assertEquals(1, WorkManager.getInstance(AGApplication.appContext).getWorkInfosByTag(SubscribeWorker.class.getName()).get().size());
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorker(AGApplication.appContext, params).doWork());
        assertEquals(1, WorkerFixture.subscribers(server, "60b4e2a10c0ab5449a667101"));
        // Running that worker subscribes the owner once and puts it back among the enabled owners.
        assertTrue(prefs.getEnPushOwners().contains("60b4e2a10c0ab5449a667101"));
    }
}
