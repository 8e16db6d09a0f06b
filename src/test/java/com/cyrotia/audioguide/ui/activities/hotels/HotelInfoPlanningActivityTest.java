package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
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
        help.findViewById(R.id.loginButton).performClick();
        assertEquals("yes", AppPreferences.sInstance.getPreferenceOrEmpty("doNotShow"));
        Intent open = shadowOf(help).getNextStartedActivity();
        assertEquals(HotelInfoPlanningActivity.class.getName(), open.getComponent().getClassName());

        HotelInfoPlanningActivity planning = Robolectric.buildActivity(HotelInfoPlanningActivity.class, open).setup().get();
        planning.planningView.plusButtonCenter.performClick();
        planning.planningView.editTextDialog.editText.setText("Visit the museum");
        planning.findViewById(R.id.planningTick).performClick(); // Ok
        Journal day = (Journal) planning.planningView.journals.get(0);
        assertEquals("Visit the museum", ((Tracker) day.getTrackersList().get(0)).getTitle());
        assertFalse(planning.isFinishing());
        planning.findViewById(R.id.planningCancel).performClick();
        assertTrue(planning.isFinishing());

        planning = Robolectric.buildActivity(HotelInfoPlanningActivity.class, open).setup().get();
        for (int i = 0; i < 100 && planning.planningView.journals.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        day = (Journal) planning.planningView.journals.get(0);
        assertEquals("Visit the museum", ((Tracker) day.getTrackersList().get(0)).getTitle());
    }
}
