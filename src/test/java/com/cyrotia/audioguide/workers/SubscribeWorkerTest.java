/*
 * Checks the two ways SubscribeWorker stops short. It fails when there is no push token. It
 * retries when the server refuses the session, and the owner then stays pending.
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

@RunWith(RobolectricTestRunner.class)
public class SubscribeWorkerTest {
    @Test
    public void ownersTheServiceRefusedWaitForTheNextTry() throws Exception {
        WorkerFixture.server();
        WorkerParameters params = WorkerFixture.params();
        AppPreferences prefs = AppPreferences.sInstance;
        // The owner waits in the must-be-subscribed list, the pending list whose contents are
        // checked after the refused run.
        prefs.addMustBePushOwner("60b4e2a10c0ab5449a667101");

        // without a push token there is nothing to subscribe
        assertEquals(ListenableWorker.Result.failure(), new SubscribeWorker(AGApplication.appContext, params).doWork());

        prefs.setPreference("current_firebase_token", "push-token");
        HotelInfoPreferences.storeToken("not-a-session");
        // Retry, unlike failure, lets WorkManager schedule the work again.
        assertEquals(ListenableWorker.Result.retry(), new SubscribeWorker(AGApplication.appContext, params).doWork());
        assertTrue(prefs.getMustBePushOwners().contains("60b4e2a10c0ab5449a667101"));
        // A refused owner is neither removed from the pending list nor enabled, so it waits for
        // the next try.
        assertTrue(prefs.getEnPushOwners().isEmpty());
    }
}
