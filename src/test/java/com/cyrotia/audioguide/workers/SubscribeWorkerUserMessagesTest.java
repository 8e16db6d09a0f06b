package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class SubscribeWorkerUserMessagesTest {
    @Test
    public void loggedInUserIsSubscribedOnce() throws Exception {
        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        AppPreferences.sInstance.setPreference("current_firebase_token", "push-1");
        // no user logged in: nothing to subscribe
        assertEquals(ListenableWorker.Result.failure(), new SubscribeWorkerUserMessages(AGApplication.appContext, params).doWork());

        HotelInfoPreferences.storeToken("not-a-session");
        HotelInfoPreferences.storeUserId("u-7");
        assertEquals(ListenableWorker.Result.retry(), new SubscribeWorkerUserMessages(AGApplication.appContext, params).doWork());

        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorkerUserMessages(AGApplication.appContext, params).doWork());
        assertTrue(AppPreferences.sInstance.getRegisteredUsersIds().contains("u-7"));
        JsonObject probe = new JsonObject();
        probe.addProperty("ownerId", "user_u-7");
        probe.addProperty("deviceToken", "-");
        assertEquals(1, server.state().subscribe("unsubscribe", probe).get("subscribers").getAsInt());
    }
}
