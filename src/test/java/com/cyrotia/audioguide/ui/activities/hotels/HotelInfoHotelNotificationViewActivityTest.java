package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.model.Notification;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoHotelNotificationViewActivityTest {
    @Test
    public void showsTheHotelsNotificationAndTakesItOffThePendingOnes() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        Notification pushed = new Notification();
        pushed.setId("n-1");
        pushed.setOwnerId("hotel-1");
        pushed.setOwnerInfo("Hotel Lakeview");
        pushed.setTitle("Welcome");
        pushed.setDescription("<p>Breakfast is served from <b>7:00</b>.</p>");
        pushed.setViewType(Notification.PUSH_VIEW_TYPE.DEFAULT);
        FirebaseService.handleHotelNotification(pushed); // as a hotel's push message arrives

        // as NotificationActivity opens the last pending one
        Intent intent = new Intent().putExtra("push_id", "n-1").putExtra("button_code", 2);
        HotelInfoHotelNotificationViewActivity screen = Robolectric.buildActivity(HotelInfoHotelNotificationViewActivity.class, intent).setup().get();
        assertEquals("Welcome", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Hotel Lakeview", ((TextView) screen.findViewById(R.id.ownerName)).getText().toString());
        assertEquals("Breakfast is served from 7:00.", screen.contentTextView.getText().toString().trim());
        assertEquals(View.GONE, screen.findViewById(R.id.nextNotifyButton).getVisibility()); // no other one waits
        assertFalse(AppPreferences.sInstance.getNotificationsSet().contains("n-1"));
    }
}
