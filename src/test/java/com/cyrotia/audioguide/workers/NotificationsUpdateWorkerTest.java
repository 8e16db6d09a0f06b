/*
 * Runs the notification update worker against the fixture's server for one subscribed owner. It
 * checks that the owner's notifications end up in the push history database and that their ids end
 * up in the preferences.
 */
package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.filter.NotificationRecord;
import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotificationsUpdateWorkerTest {
    @Test
    public void workerStoresTheNewNotificationsOfSubscribedOwners() throws Exception {
        WorkerFixture.server();
        AppPreferences.sInstance.addEnPushOwner("60b4e2a10c0ab5449a667101");
        HotelInfoPreferences.storeToken("t1");
        WorkerParameters params = WorkerFixture.params();

        // doWork is called directly on the test thread, which bypasses WorkManager's scheduling
        // and constraints.
        ListenableWorker.Result result = new NotificationsUpdateWorker(AGApplication.appContext, params).doWork();
        assertEquals(ListenableWorker.Result.success(), result);
        PushHistoryDB db = PushHistoryDB.getInstance();
        // Storing can finish after doWork returns. The test therefore polls for up to ten seconds
        // until the second notification, the last one it checks, is present.
        long end = System.currentTimeMillis() + 10000;
        while (db.getHistoryHotelNotificationItem("61a0c7f20c0ab5449a66f002") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        NotificationRecord record = db.getHistoryHotelNotificationItem("61a0c7f20c0ab5449a66f001");
        assertEquals("Welcome", record.notification.getTitle());
        assertEquals("60b4e2a10c0ab5449a667101", record.notification.getOwnerId());
        assertTrue(db.getHistoryHotelNotificationItem("61a0c7f20c0ab5449a66f002") != null);
        assertTrue(AppPreferences.sInstance.getNotificationIds().contains("61a0c7f20c0ab5449a66f001"));
    }
}
