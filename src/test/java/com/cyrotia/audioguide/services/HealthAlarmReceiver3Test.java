/*
 * Exercises the pill reminders of HealthAlarmReceiver3 against self-protection rows in
 * PushHistoryDB. Each test stores pills whose time list contains the current hour and minute, runs
 * the receiver, and reads the notifications the shadow NotificationManager recorded. The rows are
 * deleted at the end so later tests start without them. The receiver's static lastReceiveTime and
 * notificationManager are reset first because they outlive a single test.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthAlarmReceiver3Test {
    @Test
    public void pillDueNowIsRemindedOnce() throws Exception {
        Context context = AGApplication.appContext;
        PushHistoryDB db = PushHistoryDB.getInstance();
        Calendar now = new GregorianCalendar();
        SelfProtectionData pill = new SelfProtectionData();
        pill.setId("pill-due");
        pill.setParam1("on");
        pill.setParam2("Aspirin");
        // param3 lists times joined by "|", written without zero padding; at 14:07 this gives
        // "3:15|14:7", so the second time is due now.
        pill.setParam3("3:15|" + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
        // Both tests mark pill rows with param5 "pillsetting", unlike the "settings" rows of
        // HealthAlarmReceiverTest.
        pill.setParam5("pillsetting");
        db.insertOrUpdateSelfProtectionItem(pill);

        HealthAlarmReceiver3.lastReceiveTime = 0; // a run of an earlier test's process would throttle this one
        new HealthAlarmReceiver3().onReceive(context, new Intent(context, HealthAlarmReceiver3.class));
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Take medication", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The stored reminder is what keeps the next check from firing again.
        assertTrue(db.wasStoredPillReminderJustNow("pill-due"));

        // the next run within the pill's minutes does not remind again
        HealthAlarmReceiver3.checkPillReminders();
        // Still one row under "pills": the repeated check added no reminder.
        assertEquals(1, db.getReminders("pills").size());
        db.deleteSelfProtectionData("pill-due");
    }

    @Test
    public void twoPillsDueTogetherAreBothShown() throws Exception {
        Context context = AGApplication.appContext;
        PushHistoryDB db = PushHistoryDB.getInstance();
        Calendar now = new GregorianCalendar();
        // Both pills carry only the current time, so they fall due in the same run.
        for (String id : new String[]{"pill-a", "pill-b"}) {
            SelfProtectionData pill = new SelfProtectionData();
            pill.setId(id);
            pill.setParam1("on");
            pill.setParam3(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
            pill.setParam5("pillsetting");
            db.insertOrUpdateSelfProtectionItem(pill);
        }

        HealthAlarmReceiver3.lastReceiveTime = 0;
        HealthAlarmReceiver3.notificationManager = null; // the manager of this test's application
        new HealthAlarmReceiver3().onReceive(context, new Intent(context, HealthAlarmReceiver3.class));
        // Two recorded notifications mean the second pill did not replace the first under the same
        // notification id.
        assertEquals(2, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        db.deleteSelfProtectionData("pill-a");
        db.deleteSelfProtectionData("pill-b");
        // Cleared again so a later test does not pick up this application's manager.
        HealthAlarmReceiver3.notificationManager = null;
    }
}
