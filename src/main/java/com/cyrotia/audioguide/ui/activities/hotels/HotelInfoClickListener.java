/*
 * Click handler whose kind value sets both what a tap does and which activity subclass the stored
 * activity is cast to. Kinds 0 and 1 ask a HotelInfoInformationActivity to open the image at
 * index. Any other kind starts a new HotelInfoHotelNotificationViewActivity for that image index,
 * with a two-second guard against repeated taps.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class HotelInfoClickListener implements View.OnClickListener {

    /**
     * Kind 0 or 1 requires a HotelInfoInformationActivity; any other value requires a
     * HotelInfoHotelNotificationViewActivity, or the cast throws.
     */
    public final int kind;
    public final AGActionBarActivity activity;
    public final int index;

    public HotelInfoClickListener(AGActionBarActivity activity, int index, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        int kind = this.kind;
        int index = this.index;
        AGActionBarActivity activity = this.activity;
        // Kinds 0 and 1 behave the same.
        switch (kind) {
            case 0: {
                ((HotelInfoInformationActivity) activity).openImage(index);
                break;
            }
            case 1: {
                ((HotelInfoInformationActivity) activity).openImage(index);
                break;
            }
            default: {
                HotelInfoHotelNotificationViewActivity activity2 = (HotelInfoHotelNotificationViewActivity) activity;
                // The uptime clock keeps counting when the wall clock is changed. A lastClickTime
                // of zero or less lets the first tap through; with lastClickTime 10000, a tap at
                // 11500 is ignored and one at 12000 is accepted.
                long now = SystemClock.uptimeMillis();
                // ignores repeated taps within two seconds
                if (activity2.lastClickTime <= 0L || now >= activity2.lastClickTime + 2000L) {
                    // The time is stored before the activity starts, so a second tap arriving
                    // while it launches is already filtered.
                    activity2.lastClickTime = now;
                    Intent intent = new Intent(activity2, HotelInfoHotelNotificationViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("node_image_index", index);
                    bundle.putString("documentNumber", "images_from_node");
                    bundle.putString("activityTitle", activity2.currentNode.getName());
                    bundle.putString("push_id", activity2.pushId);
                    bundle.putString("owner_id", activity2.ownerId);
                    intent.putExtras(bundle);
                    // The flag is set on the current activity before startActivity, for its own
                    // code to read while the next screen opens.
                    activity2.isStartingActivity = true;
                    activity2.startActivity(intent);
                }
                break;
            }
        }
    }
}
