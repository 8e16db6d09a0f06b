package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.startup.AppInitializer;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.services.FirebaseService;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterDeviceWorkerTest {
    /** How many push tokens the server holds for the owner. */
    private static int subscribers(GuideServer server, String owner) {
        JsonObject probe = new JsonObject();
        probe.addProperty("ownerId", owner);
        probe.addProperty("deviceToken", "-");
        return server.state().subscribe("unsubscribe", probe).get("subscribers").getAsInt();
    }

    @Test
    public void newPushTokenIsRegisteredAndTheOwnersSubscribedAgain() throws Exception {
        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.addEnPushOwner("hotel-1");
        prefs.setPreference("current_firebase_token", "push-1");
        // Robolectric does not run the manifest's InitializationProvider at start: its WorkManager initializer runs here
        AppInitializer.getInstance(AGApplication.appContext).initializeComponent(WorkManagerInitializer.class);
        new FirebaseService().onNewToken("push-2");
        assertEquals("push-1", prefs.getStringPreference("previous_firebase_token"));

        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new RegisterDeviceWorker(AGApplication.appContext, params).doWork());
        assertEquals(1, subscribers(server, ""));
        assertEquals("push-2", prefs.getStringPreference("previous_firebase_token"));
        // the owners wait for a SubscribeWorker run, which subscribes them under the new token
        assertTrue(prefs.getMustBePushOwners().contains("hotel-1"));
        assertEquals(1, WorkManager.getInstance(AGApplication.appContext).getWorkInfosByTag(SubscribeWorker.class.getName()).get().size());
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorker(AGApplication.appContext, params).doWork());
        assertEquals(1, subscribers(server, "hotel-1"));
        assertTrue(prefs.getEnPushOwners().contains("hotel-1"));
    }
}
