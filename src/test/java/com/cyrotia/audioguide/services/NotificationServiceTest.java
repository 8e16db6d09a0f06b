/*
 * Starts a local GuideServer over the files in stubs/server/data and points the app at it through
 * the "guide.server" system property, then checks NotificationService's poll. For a hotel the user
 * has not subscribed to, nothing is shown, yet the stored last time stamp still moves on. Once
 * that stamp is reset and the hotel is added as a push owner, a later poll shows each notification
 * under the hash of its id.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cyrotia.audioguide.AGApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Test
    public void pollShowsNewNotificationsOfSubscribedOwnersOnly() throws Exception {
        // Port 0 lets the system choose a free port; the returned one goes into the address.
        int port = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data")).start(0);
        System.setProperty("guide.server", "http://127.0.0.1:" + port);
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.setHotelId("60b4e2a10c0ab5449a667101");
        NotificationManager manager = (NotificationManager) AGApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // not subscribed to the hotel: nothing is shown, but the poll moves on past them
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Runs the main looper briefly so the poll begun on create is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNull(shadowOf(manager).getNotification("61a0c7f20c0ab5449a66f001".hashCode()));
        // Read from the SharedPreferences behind prefs: the stamp reached 1700000600000 even
        // though nothing was shown.
        assertEquals(1700000600000L, ((android.content.SharedPreferences) prefs.source).getLong("last_notification_time_stamp", 0));

        // Resetting to 0 makes the same notifications new again for the next poll.
        prefs.setLastNotificationTimeStamp(0);
        prefs.addEnPushOwner("60b4e2a10c0ab5449a667101");
        // Twenty seconds of looper time lets a later scheduled poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Notification shown = shadowOf(manager).getNotification("61a0c7f20c0ab5449a66f001".hashCode());
        assertEquals("Welcome", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boat trip", shadowOf(manager).getNotification("61a0c7f20c0ab5449a66f002".hashCode()).extras.getString(Notification.EXTRA_TITLE));
        // The flag is cleared at the end.
        service.updatesRunning = false;
    }
}
