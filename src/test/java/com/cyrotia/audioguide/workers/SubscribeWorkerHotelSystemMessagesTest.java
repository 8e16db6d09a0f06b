/*
 * Checks that the hotel system-message subscription worker subscribes each partner and the hotel
 * once and records them, while skipping those already recorded. Partners come from the
 * partnersData map and already subscribed ones from partnersSubscribedOnSystemMessages. Each topic
 * is "system_" followed by the partner id or hotel id. A refused session gives retry and records
 * nothing.
 */
package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeWorkerHotelSystemMessagesTest {
    @Test
    public void eachPartnerAndTheHotelIsSubscribedOnce() throws Exception {
        GuideServer server = WorkerFixture.server();
        WorkerParameters params = WorkerFixture.params();
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.setPreference("current_firebase_token", "push-1");
        HashMap<String, String> partners = new HashMap<>();
        partners.put("p1", "{}");
        partners.put("p2", "{}");
        prefs.putStringMap("partnersData", partners);
        // p2 is marked as already subscribed, so only p1 and the hotel h1 remain to be sent.
        prefs.putStringMap("partnersSubscribedOnSystemMessages", new HashMap<>(Collections.singletonMap("p2", "1")));
        prefs.setHotelId("h1");

        // refused without a session: nothing is recorded, the work is tried again
        HotelInfoPreferences.storeToken("not-a-session");
        assertEquals(ListenableWorker.Result.retry(), new SubscribeWorkerHotelSystemMessages(AGApplication.appContext, params).doWork());
        assertFalse(prefs.getStringMap("partnersSubscribedOnSystemMessages").containsKey("p1"));

        // A session issued by the server lets the second run through.
        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorkerHotelSystemMessages(AGApplication.appContext, params).doWork());
        assertEquals(1, WorkerFixture.subscribers(server, "system_p1"));
        assertEquals(1, WorkerFixture.subscribers(server, "system_h1"));
        assertEquals(0, WorkerFixture.subscribers(server, "system_p2")); // recorded before: not sent again
        // p2's earlier entry plus the new p1 and h1 entries make three.
        assertEquals(3, prefs.getStringMap("partnersSubscribedOnSystemMessages").size());
    }
}
