/*
 * Tests the screen that works through pending notifications. It starts a notification view screen
 * for result for each id pending in AppPreferences, and finishes once none are left. It finishes
 * without starting anything while a destination id is set in preferences. In a full run, a push
 * sent through the local guide server is fetched into the push history and then shown with its
 * title and text. AppPreferences and AppData are process-wide singletons shared by the activity
 * and the test, so the test seeds them before building the activity and edits them between
 * results, as the view screen would.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Test
    public void pendingNotificationsAreShownOneAfterAnother() {
        // Two ids are pending, and the test does not rely on which one the activity takes first,
        // so the later checks accept either order.
        AppPreferences.sInstance.addNotification("n1");
        AppPreferences.sInstance.addNotification("n2");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Setup alone must start the first view screen; getNextStartedActivityForResult takes it
        // off the shadow's queue, so the next call sees only later starts.
        Intent first = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(HotelInfoHotelNotificationViewActivity.class.getName(), first.getComponent().getClassName());
        String shown = first.getStringExtra("push_id");
        assertTrue(AppPreferences.sInstance.getNotificationsSet().contains(shown));
        // While another notification is still pending, the screen gets button code 1; the last one
        // gets 2, as checked below.
        assertEquals(1, first.getIntExtra("button_code", 0));

        // the notification screen takes the shown one off the pending set before it returns
        AppPreferences.sInstance.removeNotification(shown);
        // The removal came first, so when RESULT_OK arrives the pending set holds only the other
        // id.
        shadowOf(list).receiveResult(first, android.app.Activity.RESULT_OK, null);
        Intent last = shadowOf(list).getNextStartedActivityForResult().intent;
        // For example, if "n2" was shown first, the second screen must carry "n1".
        assertEquals(shown.equals("n1") ? "n2" : "n1", last.getStringExtra("push_id"));
        assertEquals(2, last.getIntExtra("button_code", 0));

        AppPreferences.sInstance.removeNotification(last.getStringExtra("push_id"));
        shadowOf(list).receiveResult(last, android.app.Activity.RESULT_OK, null);
        // The set is empty after the second removal, so this result finishes the list instead of
        // starting a third screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void waitsWhileTheChosenDestinationIsNotLoaded() {
        AppPreferences.sInstance.addNotification("n1");
        // A destination id is set in preferences, but this test loads no destination for it into
        // AppData.
        AppPreferences.sInstance.setDestinationId("d1");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The activity finishes at once and starts nothing, leaving "n1" pending.
        assertTrue(list.isFinishing());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void afterAReturningStartANotificationFetchedOnAPushOpensWithItsText() throws Exception {
        // The finally block stops this server and forgets the loaded city even when an assertion
        // fails, so later tests start without either.
        GuideServer server = HotelServer.start();
        try {
            AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
            HotelServer.onlineStart();
            Robolectric.buildActivity(AnimatedIntroActivity.class).setup(); // the launcher, the first time online
            // the app's first start is by the partner's link, which enters the partner; it allows push, so it gets subscribed
            HotelInfoStartPageActivity start = HotelServer.start(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://guide.example/p_600f1d4b0c0ab3a3829ad001/60b4e2a10c0ab5449a667101")));
            // A new push token is made after the partner is entered; the subscription polled for
            // below must carry this token.
            HotelServer.newPushToken();
            Activity search = HotelServer.open(HotelServer.next(start));
            HotelServer.next(HotelServer.open(HotelServer.next(search)));
            // The token is read back from the preference the app keeps it in, and the loop waits
            // until the server records it subscribed under the id from the link's last path
            // segment.
            String pushToken = AppPreferences.sInstance.getStringPreference("current_firebase_token");
            HotelServer.until(() -> server.state().subscribed("60b4e2a10c0ab5449a667101", pushToken));

            // the app opened again, its process alive: the start screen goes straight to the partner's enter screen
            HotelServer.open(HotelServer.next(HotelServer.start(new Intent(Intent.ACTION_MAIN))));
            // The notification is queued on the server under this id, so the fetch that the push
            // triggers can return it.
            server.state().sendOut("61a0c7f20c0ab5449a66f001");
            // The topic is the subscribed id, and the title "Welcome" is the one the view screen
            // must show.
            HotelServer.push("/topics/60b4e2a10c0ab5449a667101", "gcm.notification.title", "Welcome");
            // This waits for both the history row and the finished container load; building the
            // list earlier could race the background load.
            HotelServer.until(() -> PushHistoryDB.getInstance().getHistoryHotelNotificationItem("61a0c7f20c0ab5449a66f001") != null
                    && AppData.getInstance().getWasContainerUpdated()); // and the enter screen's load is done
            NotificationActivity pending = Robolectric.buildActivity(NotificationActivity.class).setup().get();
            Intent shown = shadowOf(pending).getNextStartedActivityForResult().intent;
            // Robolectric does not launch started activities by itself, so the captured intent is
            // replayed to build the view screen.
            HotelInfoHotelNotificationViewActivity screen = Robolectric.buildActivity(HotelInfoHotelNotificationViewActivity.class, shown).setup().get();
            assertEquals("Welcome", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
            // trim() ignores whitespace around the rendered body.
            assertEquals("Breakfast is served from 7:00.", screen.contentTextView.getText().toString().trim());
        } finally {
            server.stop();
            CityFromServer.forget();
        }
    }
}
