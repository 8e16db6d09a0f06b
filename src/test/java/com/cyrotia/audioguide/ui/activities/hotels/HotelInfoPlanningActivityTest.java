/*
 * Walks the planning flow under Robolectric. The help screen, with its don't-show box ticked,
 * records that choice and opens planning; a note is then added to a new day and saved. A second
 * planning screen built from the same intent must show the day again with the note, and Cancel
 * closes its day view. The helpers assertDayListed and tapShown idle the main looper so views are
 * laid out before they check a row's title, or check that a control shows whole within the window
 * before it is tapped.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.audioguide.ui.components.hotels.EditDayDialog;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPlanningActivityTest {
    @Test
    public void noteAddedToANewDayIsKeptForTheNextVisit() throws Exception {
        VitalPermissionActivity.initApplication(); // the app's start
        HotelInfoPlanningHelpActivity help = Robolectric.buildActivity(HotelInfoPlanningHelpActivity.class).setup().get();
        ((CheckBox) help.findViewById(R.id.dontShowCheckBox)).setChecked(true);
        // With the box ticked, the button both stores "yes" under doNotShow and starts the
        // planning screen. That screen's intent is reused below to open planning twice.
        help.findViewById(R.id.loginButton).performClick();
        assertEquals("yes", AppPreferences.sInstance.getPreferenceOrEmpty("doNotShow"));
        Intent open = shadowOf(help).getNextStartedActivity();
        assertEquals(HotelInfoPlanningActivity.class.getName(), open.getComponent().getClassName());

        HotelInfoPlanningActivity planning = Robolectric.buildActivity(HotelInfoPlanningActivity.class, open).setup().get();
        // The plus button opens the text dialog, and the tick confirms it. The note becomes the
        // first tracker of the first day in journals.
        planning.planningView.plusButtonCenter.performClick();
        planning.planningView.editTextDialog.editText.setText("Visit the museum");
        planning.findViewById(R.id.planningTick).performClick(); // Ok
        Journal day = (Journal) planning.planningView.journals.get(0);
        assertEquals("Visit the museum", ((Tracker) day.getTrackersList().get(0)).getTitle());
        // the day view is back with the note; its Save, within the window, closes it
        EditDayDialog dayView = planning.planningView.editDayDialog;
        // tapShown asserts that Save lies whole within the window before tapping it, so a button
        // pushed off screen fails the test.
        tapShown(dayView.findViewById(R.id.editTextSave));
        assertEquals(View.GONE, dayView.getVisibility());
        assertDayListed(planning, day);
        // Save closes only the day view; the screen stays open until Cancel.
        assertFalse(planning.isFinishing());
        planning.findViewById(R.id.planningCancel).performClick();
        assertTrue(planning.isFinishing());

        // the next visit opens the day again with the note kept; Cancel closes it
        planning = Robolectric.buildActivity(HotelInfoPlanningActivity.class, open).setup().get();
        // The saved days load after setup, so this polls up to 100 times at 20 ms each, about two
        // seconds, until journals is filled.
        for (int i = 0; i < 100 && planning.planningView.journals.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        day = (Journal) planning.planningView.journals.get(0);
        assertEquals("Visit the museum", ((Tracker) day.getTrackersList().get(0)).getTitle());
        dayView = planning.planningView.editDayDialog;
        // On this visit the day view opens by itself with the kept day.
        assertEquals(View.VISIBLE, dayView.getVisibility());
        tapShown(dayView.findViewById(R.id.editTextCancel));
        assertEquals(View.GONE, dayView.getVisibility());
        assertDayListed(planning, day);
    }

    /** The planning screen's list shows the day's row again, with its title. */
    private static void assertDayListed(HotelInfoPlanningActivity planning, Journal day) {
        ShadowLooper.idleMainLooper(); // laid out
        // findViewByPosition returns null for a row that is not laid out. The null check turns
        // that into a failed assertion rather than an exception.
        View row = planning.planningView.recyclerView.getLayoutManager().findViewByPosition(0);
        assertTrue(row != null && row.isShown());
        assertEquals(day.getTitle(), ((TextView) row.findViewById(R.id.planningDayTitleText)).getText().toString());
    }

    /** A tap on a control that shows whole within the window. */
    private static void tapShown(View control) {
        ShadowLooper.idleMainLooper(); // laid out
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view shows. A visible rectangle
        // the same size as the view means no part of it is clipped.
        assertTrue(control.getGlobalVisibleRect(shown) && shown.width() == control.getWidth() && shown.height() == control.getHeight());
        control.performClick();
    }
}
