/*
 * Checks that BeaconActivity finishes on both kinds of bad input but tells the user only about
 * one. With no poiId extra it shows the error_nopoi toast; with a poiId that matches no POI it
 * closes silently and starts nothing.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeaconActivityTest {
    @Test
    public void closesWithAMessageOnlyWhenTheBeaconNamesNothing() {
        // Marks the app as started normally, as the app's start does before any screen opens.
        AppData.getInstance().setNormalStart();
        BeaconActivity none = Robolectric.buildActivity(BeaconActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_nopoi), ShadowToast.getTextOfLatestToast());

        // Clears the toasts recorded so far, so the zero count below covers only the second
        // activity.
        ShadowToast.reset();
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), BeaconActivity.class).putExtra("poiId", "p-unknown");
        BeaconActivity gone = Robolectric.buildActivity(BeaconActivity.class, unknown).setup().get();
        assertTrue(gone.isFinishing());
        assertNull(shadowOf(gone).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
