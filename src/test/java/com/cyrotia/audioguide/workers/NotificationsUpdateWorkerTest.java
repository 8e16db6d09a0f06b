package com.cyrotia.audioguide.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.filter.NotificationRecord;
import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotificationsUpdateWorkerTest {
    @Test
    public void workerStoresTheNewNotificationsOfSubscribedOwners() throws Exception {
        int port = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data")).start(0);
        System.setProperty("guide.server", "http://127.0.0.1:" + port);
        AppPreferences.sInstance.addEnPushOwner("hotel-1");
        HotelInfoPreferences.storeToken("t1");
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);

        ListenableWorker.Result result = new NotificationsUpdateWorker(AGApplication.appContext, params).doWork();
        assertEquals(ListenableWorker.Result.success(), result);
        PushHistoryDB db = PushHistoryDB.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (db.getHistoryHotelNotificationItem("n-2") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        NotificationRecord record = db.getHistoryHotelNotificationItem("n-1");
        assertEquals("Welcome", record.notification.getTitle());
        assertEquals("hotel-1", record.notification.getOwnerId());
        assertTrue(db.getHistoryHotelNotificationItem("n-2") != null);
        assertTrue(AppPreferences.sInstance.getNotificationIds().contains("n-1"));
    }
}
