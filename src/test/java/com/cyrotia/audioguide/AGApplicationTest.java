/*
 * Checks that onAlarmWakeup(true) schedules an alarm for HealthAlarmReceiver3 while a pillsetting
 * item is on, and schedules none once that item is off. The item is written to PushHistoryDB
 * between the two wakeups, and the wakeup reacts to each change. The item is deleted at the end.
 */
package com.cyrotia.audioguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.services.HealthAlarmReceiver3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AGApplicationTest {
    @Test
    public void pillAlarmRingsAgainWhileAPillIsOn() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AGApplication.appContext.getSystemService(Context.ALARM_SERVICE));
        SelfProtectionData pill = new SelfProtectionData();
        pill.setId("pill-t1");
        // param1 carries the on/off state and param5 the kind of item, as the two halves of the
        // test show.
        pill.setParam1("on");
        pill.setParam5("pillsetting");
        PushHistoryDB.getInstance().insertOrUpdateSelfProtectionItem(pill);

        AGApplication.onAlarmWakeup(true);
        // The saved intent inside the alarm's PendingIntent names the receiver that the alarm will
        // wake.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(HealthAlarmReceiver3.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

        // the last pill switched off: the alarm is dropped
        pill.setParam1("off");
        PushHistoryDB.getInstance().insertOrUpdateSelfProtectionItem(pill);
        AGApplication.onAlarmWakeup(true);
        assertNull(alarms.peekNextScheduledAlarm());
        // The item is removed so that the shared database does not keep a pill switched on.
        PushHistoryDB.getInstance().deleteSelfProtectionData("pill-t1");
    }
}
