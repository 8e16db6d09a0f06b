/*
 * Checks the footprint menu screen: its list shows three rows, and each tap starts the screen that
 * row leads to. Where the first row leads depends on whether a footprint QR code is stored.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFootprintActivityTest {
    @Test
    public void menuRowsOpenTheScanVisitorsAndVisitsScreens() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // as HotelInfoStartPageActivity opens it, with no extras
        MyFootprintActivity activity = Robolectric.buildActivity(MyFootprintActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // getChildCount counts only the laid-out rows, so all three rows must be on screen after
        // setup.
        assertEquals(3, list.getChildCount());
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) shown[i] = ((TextView) list.getChildAt(i).findViewById(R.id.itemTitle)).getText().toString();
        assertEquals(activity.getString(R.string.register_visit), shown[0]);
        // The middle row's title is not checked, only what it starts.
        assertEquals(activity.getString(R.string.my_visits), shown[2]);

        // registering a visit with no footprint QR stored scans one first, with one it picks the visitors
        assertEquals(HotelInfoQRScanActivity.class.getName(), click(activity, list, 0).getComponent().getClassName());
        FootprintHelper.storeFootprintQR("footprint-qr");
        Intent visitors = click(activity, list, 0);
        assertEquals(MyVisitorsActivity.class.getName(), visitors.getComponent().getClassName());
        // Because true is the default here, the assertion holds only if the extra is present and
        // false.
        assertFalse(visitors.getBooleanExtra("edit_mode_key", true));
        // The second row opens the visitors screen in edit mode; the false default again requires
        // the extra to be present.
        assertTrue(click(activity, list, 1).getBooleanExtra("edit_mode_key", false));
        assertEquals(MyVisitsActivity.class.getName(), click(activity, list, 2).getComponent().getClassName());
    }

    private static Intent click(MyFootprintActivity activity, RecyclerView list, int row) {
        ((HotelInfoItemAdapter) list.getAdapter()).itemId = 0; // a later tap, past the two-second guard
        View cell = list.getChildAt(row).findViewById(R.id.cell);
        // performClick returns true only when a click listener is set, so this also checks that
        // the row can be tapped.
        assertTrue(cell.performClick());
        return shadowOf(activity).getNextStartedActivity();
    }
}
