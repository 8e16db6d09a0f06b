/*
 * Robolectric tests of the self-protection screen. Its settings topic stores each switch and text
 * in PushHistoryDB and starts or stops ContactTracingService as switches turn on and off. Without
 * a topic, it shows the reminders that a health alarm has raised and clears them from both the
 * list and storage. The tests read the shared PushHistoryDB instance after the screen's clicks and
 * lifecycle calls, so what is stored is checked apart from what the screen shows.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.services.ContactTracingService;
import com.cyrotia.audioguide.services.HealthAlarmReceiver3;
import com.vontobelcoaching.guide.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoSelfProtectionActivityTest {
    /**
     * Read after each action to see what the screen wrote; it is the same store the screen uses.
     */
    private final PushHistoryDB db = PushHistoryDB.getInstance();

    @Before
    public void normalStart() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
    }

    /**
     * A topic of "settings" makes the screen show its settings view, as the first test checks.
     */
    private static Intent settings() {
        // as the settings cell of the reminders list opens it (SelfProtectionViewHolder)
        return new Intent(RuntimeEnvironment.getApplication(), HotelInfoSelfProtectionActivity.class)
                .putExtra("topic", "settings").putExtra("title", "My settings");
    }

    @Test
    public void reminderSwitchIsStoredAndRunsTheTracingService() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HotelInfoSelfProtectionActivity> controller = Robolectric.buildActivity(HotelInfoSelfProtectionActivity.class, settings()).setup();
        HotelInfoSelfProtectionActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.settings_SV).getVisibility());

        // A click turns the switch on; it is stored as "on" at once and the tracing service is
        // started.
        screen.findViewById(R.id.checkbox2_3).performClick();
        assertEquals("on", db.getSelfProtectionData("checkbox2_3").getParam1());
        assertEquals(ContactTracingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ((EditText) screen.findViewById(R.id.item2_det5_text)).setText("  Wash hands ");
        // The text is stored only when the screen is left: running the lifecycle down to destroy
        // writes it, trimmed of its outer spaces.
        controller.pause().stop().destroy();
        assertEquals("Wash hands", db.getSelfProtectionData("item2_det5_text").getParam1());

        // the stored switch comes back on the next visit, and switching it off stops the service
        screen = Robolectric.buildActivity(HotelInfoSelfProtectionActivity.class, settings()).setup().get();
        // A new screen reads the stored "on" back into its active items, so the next click turns
        // the switch off.
        assertTrue(screen.activeItemIds.contains("checkbox2_3"));
        screen.findViewById(R.id.checkbox2_3).performClick();
        assertEquals("off", db.getSelfProtectionData("checkbox2_3").getParam1());
        assertEquals(ContactTracingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void switchingAnItemOnAgainInTheSameVisitRestartsTheStoppedService() {
        Application app = RuntimeEnvironment.getApplication();
        HotelInfoSelfProtectionActivity screen = Robolectric.buildActivity(HotelInfoSelfProtectionActivity.class, settings()).setup().get();
        // The first click turns the switch on and starts the service; the second turns it off, and
        // since no other item is on, the service stops.
        screen.findViewById(R.id.checkbox2_2).performClick(); // on: the service starts
        screen.findViewById(R.id.checkbox2_2).performClick(); // off: nothing else is on, the service stops
        assertEquals(ContactTracingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Clearing the recorded starts means the next getNextStartedService can only be the start
        // made by the third click.
        shadowOf(app).clearStartedServices();

        screen.findViewById(R.id.checkbox2_2).performClick(); // on again
        assertEquals("on", db.getSelfProtectionData("checkbox2_2").getParam1());
        assertEquals(ContactTracingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        screen.findViewById(R.id.checkbox2_2).performClick(); // off, as the other tests expect it
    }

    @Test
    public void remindersListShowsAPillReminderUntilCleared() throws Exception {
        Calendar now = new GregorianCalendar();
        SelfProtectionData pill = new SelfProtectionData();
        pill.setId("pill-list");
        pill.setParam1("on");
        pill.setParam2("Aspirin");
        // The time is the current hour and minute joined without padding, e.g. "9:5" at 09:05, so
        // the receiver called below in the same minute has this pill's reminder to raise.
        pill.setParam3(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
        pill.setParam5("pillsetting");
        db.insertOrUpdateSelfProtectionItem(pill);
        // The receiver's last receive time is reset before the call, so no value left by an
        // earlier run carries into this one.
        HealthAlarmReceiver3.lastReceiveTime = 0;
        new HealthAlarmReceiver3().onReceive(AGApplication.appContext, new Intent());

        // the reminders topic is what the screen shows without one (the alarm's notification opens it so)
        HotelInfoSelfProtectionActivity screen = Robolectric.buildActivity(HotelInfoSelfProtectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A forced measure and layout lets the list create its rows, so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The list has one row, the pill's reminder, and it is titled with the take-medication
        // string.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.itemTitle);
        assertEquals(screen.getString(R.string.take_medication), title.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.no_notification_TV).getVisibility());

        // Clear all empties the adapter and shows the no-notification text; the check after it
        // shows that storage is emptied too.
        screen.findViewById(R.id.clear_all_CV).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_notification_TV).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        // the reminder of the current minute is gone from storage too
        assertTrue(db.getReminders(null).isEmpty());
    }
}
