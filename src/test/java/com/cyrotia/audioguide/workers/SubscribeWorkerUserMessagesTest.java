/*
 * Runs the user-message subscription worker through its three outcomes. It fails when no user is
 * logged in and retries when the server refuses the session. Once the session is valid it
 * succeeds, subscribing the topic "user_" plus the user id and recording that id.
 */
package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeWorkerUserMessagesTest {
    @Test
    public void loggedInUserIsSubscribedOnce() throws Exception {
        GuideServer server = WorkerFixture.server();
        WorkerParameters params = WorkerFixture.params();
        AppPreferences.sInstance.setPreference("current_firebase_token", "push-1");
        // no user logged in: nothing to subscribe
        assertEquals(ListenableWorker.Result.failure(), new SubscribeWorkerUserMessages(AGApplication.appContext, params).doWork());

        HotelInfoPreferences.storeToken("not-a-session");
        HotelInfoPreferences.storeUserId("u-7");
        // The push token and the user id are now both set, so the refused session alone leads to
        // retry.
        assertEquals(ListenableWorker.Result.retry(), new SubscribeWorkerUserMessages(AGApplication.appContext, params).doWork());

        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorkerUserMessages(AGApplication.appContext, params).doWork());
        assertTrue(AppPreferences.sInstance.getRegisteredUsersIds().contains("u-7"));
        // Exactly one subscription for user_u-7 reaches the server.
        assertEquals(1, WorkerFixture.subscribers(server, "user_u-7"));
    }
}
