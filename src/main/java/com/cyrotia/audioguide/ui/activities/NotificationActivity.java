/*
 * Shows the stored push notification ids one at a time. Each call to showPushNotification opens
 * the notification screen for the first stored id and waits for its result. A result for request
 * 5329 triggers the next call, and the activity finishes once the set is empty. It finishes at
 * once instead when a destination is selected but its container is missing or was not updated.
 */
package com.cyrotia.audioguide.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;

import app.prefs.AppPreferences;

/**
 * Shows the pending push notifications one after another.
 */
public class NotificationActivity extends Activity {

    public final void showPushNotification() {

        // The set is read and the next screen started while holding FirebaseService.partnerLock,
        // the lock shared with the service code.
        synchronized (FirebaseService.partnerLock) {
            if (!AppPreferences.sInstance.getNotificationsSet().isEmpty()) {

                Bundle b = new Bundle();
                Intent pushNotificationIntent =
                        new Intent(AGApplication.appContext,
                                HotelInfoHotelNotificationViewActivity.class);
                // The first element of the set's array is shown. button_code is 1 while more ids
                // remain and 2 for the last one, so three ids give 1 and a single id gives 2.
                Object[] ids = AppPreferences.sInstance.getNotificationsSet().toArray();
                b.putString("push_id", (String) ids[0]);
                b.putInt("button_code", ids.length > 1 ? 1 : 2);
                pushNotificationIntent.putExtras(b);
                pushNotificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The request code ties the returning result to the check in onActivityResult.
                startActivityForResult(pushNotificationIntent,5329);
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a destination chosen, the screen closes without showing anything until the
        // container exists and is marked updated.
        if (AppPreferences.sInstance.getDestinationIdOrNull() != null &&
                (!AppData.getInstance().getWasContainerUpdated() || AppData.getInstance().getContainer() == null)) {
            finish();
        } else {
            showPushNotification();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request, whatever its result code, moves on to the next stored
        // notification.
        if (requestCode == 5329) {
            showPushNotification();
        }
    }
}
