/*
 * Drives the health menu under Robolectric and follows the safety entry through to its topic
 * screens. The tap helper lays out a screen's RecyclerView, finds the row whose title matches,
 * clicks that row's cell and returns the Intent Robolectric recorded as started. The test taps the
 * safety row on the health menu. It checks that the safety main screen first redirects to the
 * intro and finishes itself, then records the intro as seen. Fresh instances of the main screen
 * are then built from the same Intent, and the test checks where their rows lead, which extras
 * they pass, and that a quick second tap is ignored.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoStartHealthActivityTest {
    /** Taps the row of the screen's list that shows the given text; returns the screen started. */
    private static Intent tap(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // RecyclerView creates its child rows only after measure and layout; without them
        // getChildCount is zero and every tap ends in the AssertionError. Only rows that fit in
        // the 4000-pixel height become children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.itemTitle);
            // contentEquals compares character content, so it works whatever CharSequence type the
            // title holds; rows without an itemTitle view are skipped.
            if (title != null && text.contentEquals(title.getText())) {
                list.getChildAt(i).findViewById(R.id.cell).performClick();
                // Returns null when the click started nothing, which the dropped-tap assertion
                // below relies on.
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void healthMenuLeadsThroughTheIntroToTheSafetyTopics() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        HotelInfoStartHealthActivity health = Robolectric.buildActivity(HotelInfoStartHealthActivity.class).setup().get();
        Intent safety = tap(health, health.getString(R.string.my_safety));
        assertEquals(HotelInfoSelfProtectionMainActivity.class.getName(), safety.getComponent().getClassName());

        // the first visit shows the intro (Android goes on to onDestroy when onCreate finishes the screen)
        HotelInfoSelfProtectionMainActivity main = Robolectric.buildActivity(HotelInfoSelfProtectionMainActivity.class, safety).create().get();
        // Only create() runs here, so the check sees the screen finishing itself from onCreate.
        assertTrue(main.isFinishing());
        assertEquals(HotelInfoIntroHealthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Marks the intro as seen under this key so the next build of the main screen opens its
        // topic list instead of redirecting again.
        AppPreferences.sInstance.addIntroHealthFile(".hotels.HotelInfoSelfProtectionMainActivity");

        // The same safety Intent is reused, so every instance gets the extras the health menu
        // sent.
        main = Robolectric.buildActivity(HotelInfoSelfProtectionMainActivity.class, safety).setup().get();
        assertEquals(HotelInfoSelfProtectionPillsActivity.class.getName(),
                tap(main, main.getString(R.string.pills_settings)).getComponent().getClassName());
        // a second tap within two seconds is dropped
        assertNull(tap(main, main.getString(R.string.my_self_settings)));
        // A new instance is built so the next tap is not inside the two-second window opened by
        // the pills tap.
        main = Robolectric.buildActivity(HotelInfoSelfProtectionMainActivity.class, safety).setup().get();
        Intent settings = tap(main, main.getString(R.string.my_self_settings));
        assertEquals(HotelInfoSelfProtectionActivity.class.getName(), settings.getComponent().getClassName());
        // The settings row passes its topic key and its shown title as extras.
        assertEquals("settings", settings.getStringExtra("topic"));
        assertEquals(main.getString(R.string.my_self_settings), settings.getStringExtra("title"));
    }
}
