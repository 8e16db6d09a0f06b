package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Test
    public void pendingNotificationsAreShownOneAfterAnother() {
        AppPreferences.sInstance.addNotification("n1");
        AppPreferences.sInstance.addNotification("n2");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Intent first = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(HotelInfoHotelNotificationViewActivity.class.getName(), first.getComponent().getClassName());
        String shown = first.getStringExtra("push_id");
        assertTrue(AppPreferences.sInstance.getNotificationsSet().contains(shown));
        assertEquals(1, first.getIntExtra("button_code", 0));

        // the notification screen takes the shown one off the pending set before it returns
        AppPreferences.sInstance.removeNotification(shown);
        shadowOf(list).receiveResult(first, android.app.Activity.RESULT_OK, null);
        Intent last = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(shown.equals("n1") ? "n2" : "n1", last.getStringExtra("push_id"));
        assertEquals(2, last.getIntExtra("button_code", 0));

        AppPreferences.sInstance.removeNotification(last.getStringExtra("push_id"));
        shadowOf(list).receiveResult(last, android.app.Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void waitsWhileTheChosenDestinationIsNotLoaded() {
        AppPreferences.sInstance.addNotification("n1");
        AppPreferences.sInstance.setDestinationId("d1");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(list.isFinishing());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
