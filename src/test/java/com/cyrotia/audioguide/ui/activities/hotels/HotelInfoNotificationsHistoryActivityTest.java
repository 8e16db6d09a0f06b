/*
 * Checks the notifications history screen from sync to details. A stub server supplies a
 * registered device and the push notifications of one owner. `FirebaseService.updateNotifications`
 * syncs them into `PushHistoryDB`, and the test polls until a known item, with its pictures, is
 * stored. It then opens the history screen and checks the grouped, folded list, unfolding by
 * tapping a group header. It opens a row's details screen and checks its text and picture strip,
 * then switches grouping to months. A second visit repeats the load to check that the two pictures
 * are still handed over once each.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.services.FirebaseService;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoNotificationsHistoryActivityTest {
    /**
     * Reads a `TextView`'s text from the row bound at `position`. This only works after the list
     * has been measured and laid out, because `findViewHolderForAdapterPosition` returns null for
     * rows that are not bound.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsAreFetchedGroupedAndOpened() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // The device's token and user id become the app's credentials, so the sync and the history
        // requests run as this device.
        server.GuideState.User device = server.state().registerDevice("device-1");
        HotelInfoPreferences.storeToken(device.token);
        HotelInfoPreferences.storeUserId(device.userId);
        // the partner sends push messages: the sync stores its notifications, pictures included, before the history loads
        AppPreferences.sInstance.addEnPushOwner("60b4e2a10c0ab5449a667101");
        FirebaseService.updateNotifications(false);
        // Polls `PushHistoryDB` for up to 400 × 25 ms (about 10 s) until the sync has stored this
        // notification.
        for (int i = 0; i < 400 && PushHistoryDB.getInstance().getHistoryHotelNotificationItem("61a0c7f20c0ab5449a66f002") == null; i++) {
            Thread.sleep(25);
        }
        assertEquals(2, PushHistoryDB.getInstance().getHistoryHotelNotificationItem("61a0c7f20c0ab5449a66f002").notification.getImageUrls().size());

        HotelInfoNotificationsHistoryActivity screen = open();
        RecyclerView list = screen.notificationsRecyclerView;
        // An explicit measure and a 1080 × 5000 layout bind every row, so the holders at positions
        // 0 to 2 exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // one hotel's header, its rows newest first and folded
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Hotel Lakeview", text(list, 0, R.id.groupTitle));
        assertEquals("Boat trip", text(list, 1, R.id.notificationTitle));
        View row = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cell);
        // Position 2 is the older row of the group; its cell starts hidden while the group is
        // folded.
        assertEquals(View.GONE, row.getVisibility());
        // Tapping the group header unfolds it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell).performClick();
        // With the item animator removed, the next layout shows the unfolded row at once instead
        // of partway through an animation.
        list.setItemAnimator(null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cell).getVisibility());
        row = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell); // the one with two pictures
        row.performClick();
        // Tapping the row starts `HotelInfoInformationActivity`; the intent carries the title and
        // the owner id, which the next asserts check.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelInfoInformationActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Boat trip", details.getStringExtra("activityTitle"));
        assertEquals("60b4e2a10c0ab5449a667101", details.getStringExtra("owner_id"));
        // the details screen shows the notification handed over, its pictures laid out in their strip, each once
        HotelInfoInformationActivity info = Robolectric.buildActivity(HotelInfoInformationActivity.class, details).setup().get();
        assertEquals("Boat trip", info.getTitleView().getText().toString());
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searching the whole window for the body text must find exactly one view, so the text is
        // not shown twice.
        info.getWindow().getDecorView().findViewsWithText(found, "The lake boat leaves at 14:00.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        android.view.ViewGroup pictures = info.findViewById(R.id.imagesList_LL);
        assertEquals(2, pictures.getChildCount());
        View picture = pictures.getChildAt(0).findViewById(R.id.picture);
        // The first picture must be shown and laid out with a real size; more than 1 pixel rules
        // out an empty placeholder.
        assertTrue(picture.isShown() && picture.getWidth() > 1 && picture.getHeight() > 1);

        // After the switch to month grouping, the first header is the month of the notifications,
        // not the hotel name.
        screen.findViewById(R.id.buttonGroupByMonthCV).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals("November 2023", text(list, 0, R.id.groupTitle));

        // a second visit loads the history again; the notification still hands over its two pictures once each
        screen = open();
        // The server stays up until after `open()`, because the second visit requests the
        // notifications again.
        server.stop();
        System.clearProperty("guide.server");
        list = screen.notificationsRecyclerView;
        list.setItemAnimator(null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // The reopened list starts folded again, so its header is tapped before row 1 is read.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals("Boat trip", text(list, 1, R.id.notificationTitle));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell).performClick();
        info = Robolectric.buildActivity(HotelInfoInformationActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(2, ((android.view.ViewGroup) info.findViewById(R.id.imagesList_LL)).getChildCount());
    }

    /**
     * Builds the history screen and waits until its adapter is set by the request started on
     * opening. It polls up to 200 × 25 ms and idles the main looper each round so that the posted
     * result is applied. If the adapter is still null after about 5 s, it returns the screen
     * anyway.
     */
    private static HotelInfoNotificationsHistoryActivity open() throws InterruptedException {
        HotelInfoNotificationsHistoryActivity screen = Robolectric.buildActivity(HotelInfoNotificationsHistoryActivity.class).setup().get();
        for (int i = 0; i < 200 && screen.adapter == null; i++) {
            Thread.sleep(25); // the notifications request of the screen's start
            ShadowLooper.idleMainLooper();
        }
        return screen;
    }
}
