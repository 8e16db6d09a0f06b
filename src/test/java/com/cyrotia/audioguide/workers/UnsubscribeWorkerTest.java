package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class UnsubscribeWorkerTest {
    private static int subscribers(GuideServer server, String owner) {
        JsonObject probe = new JsonObject();
        probe.addProperty("ownerId", owner);
        probe.addProperty("deviceToken", "-");
        return server.state().subscribe("unsubscribe", probe).get("subscribers").getAsInt();
    }

    @Test
    public void ownersTurnedOffAreUnsubscribedAndIllnessWarningsSubscribed() throws Exception {
        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        AppPreferences prefs = AppPreferences.sInstance;
        // without a push token there is nothing to (un)subscribe
        assertEquals(ListenableWorker.Result.failure(), new UnsubscribeWorker(AGApplication.appContext, params).doWork());
        assertEquals(ListenableWorker.Result.failure(), new SubscribeWorkerIllnessNotifications(AGApplication.appContext, params).doWork());

        prefs.setPreference("current_firebase_token", "push-1");
        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        prefs.addMustBePushOwner("hotel-1");
        prefs.addMustBePushOwner("hotel-2");
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorker(AGApplication.appContext, params).doWork());
        prefs.addDisPushOwner("hotel-1");
        assertEquals(ListenableWorker.Result.success(), new UnsubscribeWorker(AGApplication.appContext, params).doWork());
        assertEquals(0, subscribers(server, "hotel-1"));
        assertEquals(1, subscribers(server, "hotel-2"));

        assertEquals(ListenableWorker.Result.success(), new SubscribeWorkerIllnessNotifications(AGApplication.appContext, params).doWork());
        assertEquals(1, subscribers(server, "illness_notifications"));
    }
}
