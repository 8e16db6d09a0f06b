/*
 * First shows that both the unsubscribe worker and the illness-warning worker fail without a push
 * token. It then checks that turning one owner off unsubscribes only that owner, and that illness
 * warnings can then be subscribed. SubscribeWorker subscribes both owners first, so the
 * unsubscribe has a subscription to remove.
 */
package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;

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
public class UnsubscribeWorkerTest {
    @Test
    public void ownersTurnedOffAreUnsubscribedAndIllnessWarningsSubscribed() throws Exception {
        GuideServer server = WorkerFixture.server();
        WorkerParameters params = WorkerFixture.params();
        AppPreferences prefs = AppPreferences.sInstance;
        // without a push token there is nothing to (un)subscribe
        assertEquals(ListenableWorker.Result.failure(), new UnsubscribeWorker(AGApplication.appContext, params).doWork());
        assertEquals(ListenableWorker.Result.failure(), new SubscribeWorkerIllnessNotifications(AGApplication.appContext, params).doWork());

        prefs.setPreference("current_firebase_token", "push-1");
        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        prefs.addMustBePushOwner("60b4e2a10c0ab5449a667101");
        prefs.addMustBePushOwner("60b4e2a10c0ab5449a667102");
        // Both pending owners are subscribed here, and the server counts each of them once.
        assertEquals(ListenableWorker.Result.success(), new SubscribeWorker(AGApplication.appContext, params).doWork());
        // Adding the owner to the disabled list is what marks it for UnsubscribeWorker.
        prefs.addDisPushOwner("60b4e2a10c0ab5449a667101");
        assertEquals(ListenableWorker.Result.success(), new UnsubscribeWorker(AGApplication.appContext, params).doWork());
        assertEquals(0, WorkerFixture.subscribers(server, "60b4e2a10c0ab5449a667101"));
        // The other owner's subscription is left in place.
        assertEquals(1, WorkerFixture.subscribers(server, "60b4e2a10c0ab5449a667102"));

        assertEquals(ListenableWorker.Result.success(), new SubscribeWorkerIllnessNotifications(AGApplication.appContext, params).doWork());
        // Illness warnings use the fixed topic "illness_notifications", which is counted once.
        assertEquals(1, WorkerFixture.subscribers(server, "illness_notifications"));
    }
}
