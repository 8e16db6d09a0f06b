package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeWorkerHotelSystemMessagesTest {
    private static int subscribers(GuideServer server, String owner) {
        JsonObject probe = new JsonObject();
        probe.addProperty("ownerId", owner);
        probe.addProperty("deviceToken", "-");
        return server.state().subscribe("unsubscribe", probe).get("subscribers").getAsInt();
    }

    @Test
    public void eachPartnerAndTheHotelIsSubscribedOnce() throws Exception {
        GuideServer server = new GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.setPreference("current_firebase_token", "push-1");
        HashMap<String, String> partners = new HashMap<>();
        partners.put("p1", "{}");
        partners.put("p2", "{}");
        prefs.putStringMap("partnersData", partners);
        prefs.putStringMap("partnersSubscribedOnSystemMessages", new HashMap<>(Collections.singletonMap("p2", "1")));
        prefs.setHotelId("h1");

        // refused without a session: nothing is recorded, the work is tried again
        HotelInfoPreferences.storeToken("not-a-session");
        assertEquals(ListenableWorker.Result.retry(), new SubscribeWorkerHotelSystemMessages(AGApplication.appContext, params).doWork());
        assertFalse(prefs.getStringMap("partnersSubscribedOnSystemMessages").containsKey("p1"));

        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorkerHotelSystemMessages(AGApplication.appContext, params).doWork());
        assertEquals(1, subscribers(server, "system_p1"));
        assertEquals(1, subscribers(server, "system_h1"));
        assertEquals(0, subscribers(server, "system_p2")); // recorded before: not sent again
        assertEquals(3, prefs.getStringMap("partnersSubscribedOnSystemMessages").size());
    }
}
