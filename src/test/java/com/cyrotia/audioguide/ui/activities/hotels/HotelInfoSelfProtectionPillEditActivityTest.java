/*
 * A Robolectric test that walks a new pill through the pills list and its editor. The list starts
 * the editor. The editor refuses to save without a time, then stores the named pill with its
 * chosen times in PushHistoryDB and schedules an alarm. The list opens the stored pill again with
 * its times shown. The period buttons switch which time slots are visible, so the test checks a
 * slot after each period change.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoSelfProtectionPillEditActivityTest {
    @Test
    public void newPillWithTimesIsStoredAndRemindedAndOpensAgain() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // the pills list opens the editor without a pill id
        HotelInfoSelfProtectionPillsActivity list = Robolectric.buildActivity(HotelInfoSelfProtectionPillsActivity.class).setup().get();
        list.findViewById(R.id.newPillCV).performClick();
        // The editor's intent comes from the new-pill card's click, so it carries no pill id.
        Intent edit = shadowOf(list).getNextStartedActivity();
        HotelInfoSelfProtectionPillEditActivity pill = Robolectric.buildActivity(HotelInfoSelfProtectionPillEditActivity.class, edit).setup().get();

        // Saving with no time picked shows the no-times toast and leaves the draft without a
        // title, so nothing is stored.
        pill.findViewById(R.id.save_CV).performClick();
        assertEquals(pill.getString(R.string.pills_no_times), ShadowToast.getTextOfLatestToast());
        assertNull(pill.pillDraft.title);

        pill.input.setText("Aspirin");
        pill.findViewById(R.id.item1).performClick();
        // Picking slot 90 shows its mark; choosing period_2 then hides that mark, and slot 270 is
        // picked in the second period's view.
        pill.findViewById(R.id.time_90_RL).performClick();
        assertEquals(View.VISIBLE, pill.findViewById(R.id.time_90).getVisibility());
        pill.findViewById(R.id.period_2).performClick();
        assertEquals(View.GONE, pill.findViewById(R.id.time_90).getVisibility());
        pill.findViewById(R.id.time_270_RL).performClick();
        // save is called directly with the save button's view; a finishing editor shows the save
        // went through.
        pill.save(pill.findViewById(R.id.save_CV));
        assertTrue(pill.isFinishing());

        // The draft's title is the id of the stored row.
        SelfProtectionData stored = PushHistoryDB.getInstance().getSelfProtectionData(pill.pillDraft.title);
        assertEquals("on", stored.getParam1());
        assertEquals("Aspirin", stored.getParam2());
        // Both picked times are stored zero-padded as HH:mm and joined by "|": slot 90 gives 03:00
        // and slot 270 gives 21:00.
        assertEquals("03:00|21:00", stored.getParam3());
        assertEquals("pillsetting", stored.getParam5());
        AlarmManager alarms = (AlarmManager) AGApplication.appContext.getSystemService(Context.ALARM_SERVICE);
        // Saving scheduled an alarm for the pill's times.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // tapping the pill in the list opens it again with its name and times
        list.onItemClick(list.pillsRecyclerView, pill.pillDraft.title);
        pill = Robolectric.buildActivity(HotelInfoSelfProtectionPillEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Aspirin", pill.input.getText().toString());
        assertEquals(View.VISIBLE, pill.findViewById(R.id.time_90).getVisibility());
        assertEquals(View.GONE, pill.findViewById(R.id.time_270).getVisibility());
        pill.findViewById(R.id.period_2).performClick();
        assertEquals(View.VISIBLE, pill.findViewById(R.id.time_270).getVisibility());
    }
}
