/*
 * Checks the whole self-protection cycle in one test, with each step relying on the one before it.
 * Starting self-protection must launch ContactTracingService and schedule an alarm aimed at
 * HealthAlarmReceiver. The created service must go to the foreground with a titled notification on
 * "ForegroundServiceChannel". Stopping self-protection must stop the service and leave no alarm
 * scheduled.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.cyrotia.audioguide.AGApplication;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ContactTracingServiceTest {
    @Test
    public void selfProtectionRunsAsForegroundServiceWithItsHealthCheck() {
        Context context = AGApplication.appContext;
        // The shadow is taken before the start call so the alarm that call sets can be peeked
        // afterwards.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        AGApplication.startSelfProtectionService(true);
        // The recorded start intent is reused below, so the built service receives exactly what
        // AGApplication sent.
        Intent started = shadowOf(AGApplication.instance).getNextStartedService();
        assertEquals(ContactTracingService.class.getName(), started.getComponent().getClassName());
        assertEquals(HealthAlarmReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // startCommand(0, 1) passes no flags and start id 1; the foreground notification is read
        // only after both create and startCommand have run.
        ContactTracingService service = Robolectric.buildService(ContactTracingService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(context.getString(R.string.self_protection_service_runs), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ForegroundServiceChannel", shown.getChannelId());

        AGApplication.stopSelfProtectionService();
        assertEquals(ContactTracingService.class.getName(), shadowOf(AGApplication.instance).getNextStoppedService().getComponent().getClassName());
        // Null here shows the stop call also cancelled the health alarm, not only the service.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
