/*
 * Drives HealthAlarmReceiver through its drinking reminder and its Bluetooth proximity alarm.
 * Before each test the default time zone is shifted so local time is about noon, and the
 * receiver's static throttle, alarm and notification-manager fields are cleared; after each test
 * the zone is restored. receive() clears the throttle before every call so consecutive calls in
 * one test all run. Notifications are looked up by id: 5468 for the reminder and 5467 for the
 * proximity alarm.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.vontobelcoaching.guide.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthAlarmReceiverTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final PushHistoryDB db = PushHistoryDB.getInstance();
    private final Context context = AGApplication.appContext;

    @Before
    public void middayAndFreshReceiver() {
        // the reminders and the proximity check run from 7:00 to 22:00 only: the local clock is set to midday
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour())));
        // These fields are static, so without clearing them one test's run would throttle or reuse
        // state in the next.
        HealthAlarmReceiver.lastReceiveMillis = 0;
        HealthAlarmReceiver.alarmActive = false;
        HealthAlarmReceiver.proximityAlarm = null;
        HealthAlarmReceiver.notificationManager = null;
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /**
     * Without zeroing the throttle, a second call right after the first would return early and the
     * "once per interval" checks would prove nothing.
     */
    private void receive() {
        HealthAlarmReceiver.lastReceiveMillis = 0;
        new HealthAlarmReceiver().onReceive(context, new Intent(context, HealthAlarmReceiver.class));
    }

    private Notification shown(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Stores a switched item: param1 is its flag (the tests pass "on"), param3 its time text, and
     * param5 is always "settings".
     */
    private void item(String id, String param1, String param3) throws Exception {
        SelfProtectionData item = new SelfProtectionData();
        item.setId(id);
        item.setParam1(param1);
        item.setParam3(param3);
        item.setParam5("settings");
        db.insertOrUpdateSelfProtectionItem(item);
    }

    @Test
    public void drinkingReminderIsShownOncePerInterval() throws Exception {
        // The drink item is switched on with no time text.
        item("checkbox2_1", "on", null);
        receive();
        Notification reminder = shown(5468);
        assertEquals(context.getString(R.string.reminder_text_1), reminder.extras.getString(Notification.EXTRA_BIG_TEXT));
        // The shown reminder is also stored as one row under the item's id; that row is what the
        // second run finds.
        assertEquals(1, db.getReminders("checkbox2_1").size());

        // the next check within the interval does not remind again
        receive();
        assertEquals(1, db.getReminders("checkbox2_1").size());
        db.deleteSelfProtectionData("checkbox2_1");
        // The reminder rows are separate from the item, so both are deleted to leave no interval
        // running for other tests.
        for (SelfProtectionData r : db.getReminders("checkbox2_1")) db.deleteSelfProtectionData(r.getId());
    }

    @Test
    public void proximityAlarmCountsTwoMinutePeriodsOfAContact() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is enabled so the receiver's first run can start a scan.
        adapter.enable();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Start time one hour ago, in the "yyyy-MM-dd HH:mm" form, so the protection began before
        // now.
        item("item1", "on", format.format(new Date(System.currentTimeMillis() - 3600000)));
        receive(); // starts the scan
        for (int i = 0; i < 10; i++) {
            // The same device at -60 dBm ten times within a moment.
            HealthAlarmReceiver.proximityAlarm.onScanResult(0, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -60, 0));
        }
        receive(); // ten sightings within seconds are one contact period: no alarm
        assertNull(shown(5467));

        long now = System.currentTimeMillis();
        for (int k = 1; k <= 8; k++) {
            // Contacts at now + 2, 4, …, 16 minutes: with the sighting at now they make nine
            // two-minute periods.
            HealthAlarmReceiver.proximityAlarm.recordContact("00:11:22:33:44:55", -60, new Date(now + k * 120000L));
        }
        receive();
        receive(); // nine periods (16 minutes) near the same device: alarm
        assertEquals(context.getString(R.string.proximity_alarm_title), shown(5467).extras.getString(Notification.EXTRA_TITLE));
        db.deleteSelfProtectionData("item1");
        // The contact with the device is stored under "contact_" plus its address and must be
        // removed too.
        db.deleteSelfProtectionData("contact_00:11:22:33:44:55");
        for (SelfProtectionData r : db.getReminders("proximity")) db.deleteSelfProtectionData(r.getId());
    }
}
