/*
 * Runs self-protection health checks on each accepted broadcast, reading settings rows from
 * PushHistoryDB and posting notifications; the intent's contents are never read. onReceive first
 * posts pill reminders whose times lie within 90 seconds of now. Then, only inside the configured
 * daily hour window, it posts drinking, eating, movement, walking-pace and custom-text reminders
 * through showReminder, and finally drives the Bluetooth proximity alarm. Each posted reminder is
 * written back as a history row, which later broadcasts read through parseLastReminderTime and
 * getLastReminder to space the next one. Static fields carry the database, alarm, toggle,
 * notification manager and last receive time between broadcasts.
 */
package com.cyrotia.audioguide.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.google.android.material.textfield.e_2;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoSelfProtectionActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.vontobelcoaching.guide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;

import app.actions.NotificationChannels;

import proximity.ProximityAlarm;

import app.util2.MiscUtils;


/**
 * All state lives in static fields, so it survives from one broadcast to the next only while the
 * process stays alive; a new process starts again with nulls, false and 0.
 */
public class HealthAlarmReceiver extends BroadcastReceiver {

    /**
     * Set lazily by onReceive; showReminder and parseLastReminderTime use it without a null check,
     * so they rely on onReceive having run first in this process.
     */
    public static PushHistoryDB pushHistory=null;
    /**
     * Created when proximity monitoring is enabled and Bluetooth is on, and reset to null whenever
     * onReceive leaves by any path other than the proximity branch's own returns, so the next
     * enabled broadcast builds a fresh one.
     */
    public static ProximityAlarm proximityAlarm=null;
    /**
     * Toggles on each accepted broadcast while proximity monitoring is on: false means start() the
     * scan and return, true means evaluate the recorded contacts. So a scan runs between two
     * broadcasts, and contacts are evaluated on every second one.
     */
    public static boolean alarmActive=false;
    /**
     * Cached on first use by any of the three notification paths and reused afterwards.
     */
    public static NotificationManager notificationManager=null;
    /**
     * elapsedRealtime of the last accepted broadcast, read by the 20 s debounce at the top of
     * onReceive.
     */
    public static long lastReceiveMillis=0;

    /**
     * Steps run in a fixed order: debounce, pill reminders, hour-window gate, the four interval
     * reminders plus the custom one, location and reminder cleanup, then Bluetooth proximity. An
     * early return at the hour gate skips everything after it, including the cleanups. Parsing of
     * stored option indices outside the try blocks is not guarded, so a non-numeric or
     * out-of-range param1 in those rows ends the broadcast with an exception.
     */
    @Override
        public final void onReceive(Context context, Intent intent) {

        // Ignore broadcasts arriving within 20 seconds of the previous one

        long nowMillis=SystemClock.elapsedRealtime();

        // Debounce: a broadcast arriving less than 20000 ms (20 s) after the last accepted one is
        // dropped. elapsedRealtime keeps advancing in deep sleep, and the static field starts at 0
        // in each new process, so the first broadcast after a restart is always accepted.
        if (lastReceiveMillis>0 && nowMillis<lastReceiveMillis+20000) {
            return;
        }

        // Stamped before any work, so a broadcast that returns early at any later point still
        // counts toward the 20 s window.
        lastReceiveMillis=nowMillis;

        // Get push history db

        if (pushHistory==null) {
            // Fetched once per process and kept in the static field for every later broadcast and
            // for showReminder.
            pushHistory=PushHistoryDB.getInstance();
        }

        // Year, month and day of today in the default time zone, plus the current instant in
        // milliseconds, are captured once so every pill time in this pass is compared against the
        // same moment.
        Calendar calendar=new GregorianCalendar();
        int calendarYear=calendar.get(Calendar.YEAR);
        int calendarMonth=calendar.get(Calendar.MONTH);
        int calendarDay=calendar.get(Calendar.DAY_OF_MONTH);
        long currentTime=calendar.getTimeInMillis();

        // Check if we need to display any pill reminders

        HashSet<String> reminderIds=new HashSet();

        // Rows of type "pillsetting": param1 switches a pill on or off, param2 is its display name
        // and param3 lists its times of day.
        List <SelfProtectionData> pillSettings=pushHistory.getAllSelfProtectionItems("pillsetting");

        for (SelfProtectionData pillSetting:pillSettings) {
            // Only a null or the exact value "off" disables a pill; any other param1 value counts
            // as on.
            if (pillSetting.getParam1()==null || pillSetting.getParam1().equals("off")) {
                continue;
            }
            // A pill with no times is skipped rather than split, since an empty string would yield
            // one empty entry that fails to parse.
            if (pillSetting.getParam3()==null || pillSetting.getParam3().isEmpty()) {
                continue;
            }
            // The pipe is escaped because split takes a regular expression; for example
            // "08:00|20:30" gives the two entries "08:00" and "20:30".
            String [] pillTimes=pillSetting.getParam3().split("\\|");
            for (String timeString:pillTimes) {
                try {
                    // Each entry is read as hour:minute. A missing colon or a non-number throws,
                    // and the catch below logs it and moves on to the pill's next time.
                    final String[] parts = timeString.split(":");
                    // Starts from midnight of today, so only the hour, minute and zeroed seconds
                    // decide the pill instant.
                    Calendar pillCalendar=new GregorianCalendar(calendarYear,calendarMonth,calendarDay);
                    pillCalendar.set(Calendar.HOUR,Integer.parseInt(parts[0]));
                    pillCalendar.set(Calendar.MINUTE,Integer.parseInt(parts[1]));
                    pillCalendar.set(Calendar.SECOND,0);
                    long pillTime=pillCalendar.getTimeInMillis();
                    // The absolute difference makes a time slightly in the past and one slightly
                    // ahead both count. For example, now 08:00:40 against a pill at 08:00:00 gives
                    // 40000 ms, under the 90000 ms limit.
                    long pillInterval=Math.abs(pillTime-currentTime);

                    // Show if time within 1.5 minutes
                    if (pillInterval < 90000) {
                        // The 90 s window on each side is wider than the 20 s debounce, so several
                        // broadcasts can fall inside it; the id is only queued when
                        // wasStoredPillReminderJustNow returns false for this pill.
                        if (!pushHistory.wasStoredPillReminderJustNow(pillSetting.getId())) {
                            reminderIds.add(pillSetting.getId());
                        }
                        // Stops at the first time inside the window, so one pill queues at most
                        // once per broadcast; the HashSet would also drop a repeated id.
                        break;
                    }
                }
                catch (Exception e) {
                    Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
                }
            }
        }

        // Never incremented below, so every pill reminder uses the channel id "notify_0010" or, on
        // API 26 and up, "my_channel_id0".
        int notificationID=0;

        // Minute-precision format, the same pattern that parseLastReminderTime and the proximity
        // check parse, so rows written here can be read back there.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");

        for (String reminderId:reminderIds) {
            try {
                // If this lookup yields null, the getParam2 call below throws and the catch skips
                // this pill without notifying or recording it.
                SelfProtectionData reminder=pushHistory.getSelfProtectionData(reminderId);

                //Get an instance of NotificationManager//
                String notificationChannelID = "notify_001"+notificationID;
                // Obtained from the application context rather than the receiver's Context, and
                // cached in the static field.
                if (notificationManager==null) {
                    notificationManager=(NotificationManager)AGApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                }

                // From API 26 a notification must name an existing channel, so the channel is
                // created before building; creating a channel whose id already exists does not add
                // a second one.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    notificationChannelID = "my_channel_id"+notificationID;
                    e_2.t();
                    NotificationChannel channel = NotificationChannels.createAlarmChannel(notificationChannelID);
                    notificationManager.createNotificationChannel(channel);
                }

                // Before API 26 the channel id given to the builder is ignored.
                NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(AGApplication.instance,notificationChannelID);

                // Intent opened when the notification is tapped

                Intent resultIntent;

                // While the self-protection screen is running, FLAG_ACTIVITY_CLEAR_TOP returns to
                // that instance; otherwise the start page opens with the
                // "wasSelfProtectionWarningArrived" extra set to true.
                if (AGApplication.selfProtectionActivityRunning) {
                    resultIntent=new Intent(AGApplication.instance,HotelInfoSelfProtectionActivity.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else {
                    resultIntent=new Intent(AGApplication.instance,HotelInfoStartPageActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putBoolean("wasSelfProtectionWarningArrived",true);
                    resultIntent.putExtras(bundle);
                }

                // Request code 0 and FLAG_UPDATE_CURRENT make notifications with matching intents
                // share one PendingIntent, with its extras replaced. It can be sent more than once.
                PendingIntent resultPendingIntent=PendingIntent.getActivity(
                        AGApplication.instance,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // The pill name becomes the expanded text, with a localized fallback when none was
                // stored.
                String param2=reminder.getParam2();
                if (param2==null) {
                    param2=AGApplication.instance.getResources().getString(R.string.pills_not_named);
                }

                String title=AGApplication.instance.getResources().getString(R.string.take_medication);
                String text=param2;

                Uri notificationSound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(text);
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.setSummaryText(AGApplication.instance.getResources().getString(R.string.self_protection));

                // Only the first post under a given tag and id alerts; re-posting the same pill
                // later updates silently. Auto-cancel removes the notification once it is tapped.
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setSmallIcon(R.drawable.pill_2_48);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(AGApplication.instance.getResources().getString(R.string.proximity_alarm_title_2));
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                mBuilder.setCategory("service");
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setSound(notificationSound);
                mBuilder.setAutoCancel(true);

                //Issue the notification//
                int mNotificationId = 5469;
                // Pill reminders share id 5469 and are tagged by pill id, so several issued in one
                // broadcast are all shown. Proximity alarms use 5467 and general reminders 5468, so
                // the three kinds do not overwrite each other.
                notificationManager.notify(reminderId, mNotificationId, mBuilder.build());

                // History row with a random id, the current minute in param3, "reminder" in
                // param5, "pills" in param6 and the pill id in param7.
                SelfProtectionData reminderItem=new SelfProtectionData();
                Date date=new Date();
                reminderItem.setId(MiscUtils.randomString());
                reminderItem.setParam3(simpleDateFormat.format(date));
                reminderItem.setParam5("reminder");
                reminderItem.setParam6("pills");
                reminderItem.setParam7(reminderId);

                pushHistory.insertOrUpdateSelfProtectionItem(reminderItem);
                pushHistory.insertOrUpdateEventNotification();
            }
            catch (Exception e) {
                Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
            }
        }

        // General reminders

        int [] reminderStartTimes=HotelInfoSelfProtectionActivity.morningHourOptions;
        // Defaults when no window is stored: the first morning option as start hour and the third
        // evening option as end hour.
        int reminderStartHour=reminderStartTimes[0];

        int [] reminderEndTimes=HotelInfoSelfProtectionActivity.eveningHourOptions;
        int reminderEndHour=reminderEndTimes[2];

        // Stored rows hold an index into the option arrays in param1, not an hour itself.
        SelfProtectionData periodStart=pushHistory.getSelfProtectionData("item3_det1");
        SelfProtectionData periodEnd=pushHistory.getSelfProtectionData("item3_det2");

        if (periodStart!=null) {
            int start=Integer.parseInt(periodStart.getParam1());
            reminderStartHour=reminderStartTimes[start];
        }

        if (periodEnd!=null) {
            int end=Integer.parseInt(periodEnd.getParam1());
            reminderEndHour=reminderEndTimes[end];
        }

        Date currentDate=new Date();
        Calendar calendarDateTime=Calendar.getInstance();
        calendarDateTime.setTime(currentDate);
        // HOUR_OF_DAY gives 0 to 23, matching the hour values in the option arrays.
        int hour=calendarDateTime.get(Calendar.HOUR_OF_DAY);

        // The window is start inclusive, end exclusive. With start 8 and end 22, 21:59 passes and
        // 22:00 stops. Outside it, a running proximity scan is stopped and the method returns
        // before any general reminder, cleanup or Bluetooth step.
        if (hour >= reminderEndHour || hour<reminderStartHour) {

            // Check if there is a proximity reminder currently active - if so, turn it off

            if (alarmActive) {
                alarmActive=false;
                if (proximityAlarm!=null) {
                    proximityAlarm.stop();
                }
            }

            // Dropping the instance makes the next in-window broadcast create a new
            // ProximityAlarm.
            proximityAlarm=null;
            return;
        }

        // Check drinking reminder

        SelfProtectionData checkBox1=pushHistory.getSelfProtectionData("checkbox2_1");
        // The checkbox row must carry a non-null param1 once it exists, since equals is called on
        // it directly. The interval comes from intervalOptions1 at the stored index, or index 1 by
        // default, in minutes.
        if (checkBox1!=null && checkBox1.getParam1().equals("on")) {
            int [] drinkingTimes=HotelInfoSelfProtectionActivity.intervalOptions1;
            int drinkingInterval=drinkingTimes[1];
            SelfProtectionData choice1=pushHistory.getSelfProtectionData("item2_det1");
            if (choice1!=null) {
                int selection1=Integer.parseInt(choice1.getParam1());
                drinkingInterval=drinkingTimes[selection1];
            }
            // The later of the checkbox row's own timestamp and the last recorded "checkbox2_1"
            // reminder, or null if neither parses.
            Date lastReminderTime=parseLastReminderTime(checkBox1);
            Date now=new Date();
            // elapsedTime truncates, so with a 60 minute interval and a last reminder at 10:00,
            // 10:59 gives 59 and waits, while 11:00 gives 60 and fires. A null time fires at once.
            long minutesElapsed=lastReminderTime!=null?elapsedTime(lastReminderTime,now,TimeUnit.MINUTES):0;
            if (lastReminderTime==null || minutesElapsed>=drinkingInterval) {
                // Number 1 selects texts[0] in showReminder, and "checkbox2_1" is stored in param6
                // so parseLastReminderTime finds this reminder next time.
                showReminder(1,"checkbox2_1");
            }
        }

        // Check eating reminder

        SelfProtectionData checkBox2=pushHistory.getSelfProtectionData("checkbox2_2");
        // Same rule as drinking, with intervalOptions2, the "item2_det2" selection and reminder
        // number 2.
        if (checkBox2!=null && checkBox2.getParam1().equals("on")) {
            int [] eatingTimes=HotelInfoSelfProtectionActivity.intervalOptions2;
            int eatingInterval=eatingTimes[1];
            SelfProtectionData choice2=pushHistory.getSelfProtectionData("item2_det2");
            if (choice2!=null) {
                int selection2=Integer.parseInt(choice2.getParam1());
                eatingInterval=eatingTimes[selection2];
            }
            Date lastReminderTime=parseLastReminderTime(checkBox2);
            Date now=new Date();
            long minutesElapsed=lastReminderTime!=null?elapsedTime(lastReminderTime,now,TimeUnit.MINUTES):0;
            if (lastReminderTime==null || minutesElapsed>=eatingInterval) {
                showReminder(2,"checkbox2_2");
            }
        }

        // Check movement reminder

        SelfProtectionData checkBox3=pushHistory.getSelfProtectionData("checkbox2_3");
        // Same rule again, with intervalOptions3, the "item2_det3" selection and reminder number
        // 3.
        if (checkBox3!=null && checkBox3.getParam1().equals("on")) {
            int [] movementTimes=HotelInfoSelfProtectionActivity.intervalOptions3;
            int movementInterval=movementTimes[1];
            SelfProtectionData choice3=pushHistory.getSelfProtectionData("item2_det3");
            if (choice3!=null) {
                int selection3=Integer.parseInt(choice3.getParam1());
                movementInterval=movementTimes[selection3];
            }
            Date lastReminderTime=parseLastReminderTime(checkBox3);
            Date now=new Date();
            long minutesElapsed=lastReminderTime!=null?elapsedTime(lastReminderTime,now,TimeUnit.MINUTES):0;
            if (lastReminderTime==null || minutesElapsed>=movementInterval) {
                showReminder(3,"checkbox2_3");
            }
        }

        // Check walking pace reminder

        SelfProtectionData checkBox4=pushHistory.getSelfProtectionData("checkbox2_4");
        // The walking-pace interval is resolved even when that reminder is off, because it also
        // sets how far back deleteOldLocations prunes.
        int [] locationCheckTimes=HotelInfoSelfProtectionActivity.intervalOptions4;
        int locationCheckInterval=locationCheckTimes[1];
        SelfProtectionData det4=pushHistory.getSelfProtectionData("item2_det4");
        if (det4!=null) {
            int d=Integer.parseInt(det4.getParam1());
            locationCheckInterval=locationCheckTimes[d];
        }

        // Runs on every in-window broadcast, with the interval in minutes.
        pushHistory.deleteOldLocations(locationCheckInterval);

        // Fires when the averaged stored positions show movement faster than 1 km/h, and only once
        // the interval since the last walking-pace reminder has passed.
        if (checkBox4!=null && checkBox4.getParam1().equals("on")) {
            Date lastReminderTime=parseLastReminderTime(checkBox4);
            Date now=new Date();
            long minutesElapsed=lastReminderTime!=null?elapsedTime(lastReminderTime,now,TimeUnit.MINUTES):0;
            if (lastReminderTime==null || minutesElapsed>=locationCheckInterval) {

                // Location rows store their timestamp in the id with second precision, unlike the
                // minute-precision reminder rows.
                SimpleDateFormat split=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Gaps between samples are only non-negative when rows come back in ascending time
                // order.
                List<SelfProtectionData> locations=pushHistory.getLocations();
                ArrayList<Location> filteredLocations=new ArrayList<Location>();
                ArrayList<Long> deltaTimes=new ArrayList<Long>();
                double averageLatitude=0;
                double averageLongitude=0;
                int fifteenMinuteCount=0;
                long totalDeltaTime=0;
                Date previousDate=null;

                // Consecutive samples are grouped, and each full group becomes one averaged point
                // plus the minutes its samples spanned. Samples left at the end that do not fill a
                // group are dropped.
                for (SelfProtectionData location:locations) {
                    fifteenMinuteCount++;
                    // The span total restarts at the first sample of each group. Because
                    // previousDate carries over, the gap from the previous group's last sample is
                    // counted in the new group.
                    if (fifteenMinuteCount==1) {
                        totalDeltaTime=0;
                    }
                    try {
                        // Get the date for this location

                        String dateString=location.getId();
                        Date thisDate=null;
                        long currentDeltaTime=2;

                        try {
                            thisDate=dateString!=null?split.parse(dateString):null;
                        }
                        catch (Exception e) {
                        }

                        // A missing or unparseable id leaves the gap at its default of 2 minutes
                        // and keeps the previous date as it was.
                        if (thisDate!=null) {
                            if (previousDate!=null) {
                                currentDeltaTime=elapsedTime(previousDate,thisDate,TimeUnit.MINUTES);
                                totalDeltaTime+=currentDeltaTime;
                            }
                            previousDate=thisDate;
                        }

                        // Latitude and longitude are decimal strings in param1 and param2; a parse
                        // failure is logged by the catch below.
                        double latitude=Double.parseDouble(location.getParam1());
                        double longitude=Double.parseDouble(location.getParam2());
                        averageLatitude+=latitude;
                        averageLongitude+=longitude;

                        // The number of samples averaged depends on the time between samples

                        int locationPeriod=4;
                        // The group size is set from the gap before the current sample. A gap of 4
                        // minutes or less needs 10 samples, 5 to 8 minutes needs 4, and more than
                        // 8 needs 2. For example, samples 3 minutes apart close a group at the
                        // 10th.
                        if (currentDeltaTime<=4) {
                            locationPeriod=10;
                        }
                        if (currentDeltaTime>8) {
                            locationPeriod=2;
                        }
                        if (fifteenMinuteCount < locationPeriod) {
                            continue;
                        }

                        // Plain mean of the grouped coordinates. It ignores the longitude wrap at
                        // ±180 degrees and weights all samples equally.
                        averageLatitude=averageLatitude/fifteenMinuteCount;
                        averageLongitude=averageLongitude/fifteenMinuteCount;

                        Location calculatedLocation=new Location(LocationManager.GPS_PROVIDER);
                        calculatedLocation.setLatitude(averageLatitude);
                        calculatedLocation.setLongitude(averageLongitude);

                        // Resets the running sums and count so the next sample starts a new group.
                        fifteenMinuteCount=0;
                        averageLatitude=0;
                        averageLongitude=0;
                        filteredLocations.add(calculatedLocation);
                        // deltaTimes stays index-aligned with filteredLocations, one span per
                        // averaged point.
                        deltaTimes.add(totalDeltaTime);
                    }
                    catch (Exception e) {
                        Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
                    }
                }

                // At least two averaged points are needed to compare a consecutive pair.
                if (filteredLocations.size()>=2) {
                    boolean alert=false;
                    for (int n=0;n<filteredLocations.size()-1;n++) {
                        try {
                            Location lastLocation=filteredLocations.get(n);
                            Location nextLocation=filteredLocations.get(n+1);
                            float distanceMetres=lastLocation.distanceTo(nextLocation);
                            // Time between two points is taken as the mean of their two group
                            // spans. For example, 600 m with spans of 30 and 30 minutes gives 30
                            // minutes, 20 m per minute and 1.2 km/h, which alerts.
                            double deltaMinutes=deltaTimes.get(n)+deltaTimes.get(n+1);
                            deltaMinutes/=2.0d;
                            double speedMetresPerMinute=distanceMetres/deltaMinutes;
                            double speedKilometresPerHour=speedMetresPerMinute*60.0d/1000;
                            // A zero span gives an infinite speed for any non-zero distance, which
                            // alerts, and NaN for zero distance, which does not.
                            if (speedKilometresPerHour>1.0d) {
                                alert=true;
                                break;
                            }
                        }
                        catch (Exception e) {
                            Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
                        }
                    }
                    if (alert) {
                        // Number 4 selects texts[3]; only the first pair faster than 1 km/h is
                        // needed, thanks to the break above.
                        showReminder(4,"checkbox2_4");
                    }
                }
            }
        }

        // Check don't forget health reminder

        SelfProtectionData checkBox5=pushHistory.getSelfProtectionData("checkbox2_5");
        SelfProtectionData reminderText=pushHistory.getSelfProtectionData("item2_det5_text");

        // The custom reminder needs both its checkbox on and a non-blank text; whitespace-only
        // text counts as blank.
        if (checkBox5!=null && checkBox5.getParam1().equals("on")) {
            if (reminderText!=null && reminderText.getParam1()!=null && !reminderText.getParam1().trim().isEmpty()) {
                int [] healthTimes=HotelInfoSelfProtectionActivity.intervalOptions5;
                int healthInterval=healthTimes[1];
                SelfProtectionData det5=pushHistory.getSelfProtectionData("item2_det5");
                if (det5!=null) {
                    int p=Integer.parseInt(det5.getParam1());
                    healthInterval=healthTimes[p];
                }
                Date lastReminderTime=parseLastReminderTime(checkBox5);
                Date now=new Date();
                long minutesElapsed=lastReminderTime!=null?elapsedTime(lastReminderTime,now,TimeUnit.MINUTES):0;
                if (lastReminderTime==null || minutesElapsed>=healthInterval) {
                    // Number 5 makes showReminder use the custom text it reads again from
                    // "item2_det5_text".
                    showReminder(5,"checkbox2_5");
                }
            }
        }

        // Runs on every broadcast that passes the hour window, before the Bluetooth branch, which
        // may return early.
        pushHistory.deleteOldReminders(3);

        // Null on devices without Bluetooth, which takes the same path as Bluetooth being switched
        // off.
        BluetoothAdapter defaultAdapter=BluetoothAdapter.getDefaultAdapter();

        if (defaultAdapter!=null && defaultAdapter.isEnabled()) {
            SelfProtectionData item1=pushHistory.getSelfProtectionData("item1");

            // The proximity feature is on only when the "item1" row's param1 is exactly "on".
            if (item1!=null && item1.getParam1().equals("on")) {

                // Reuses the instance kept from an earlier broadcast, so start() and the later
                // stop() act on the same object.
                if (proximityAlarm==null) {
                    proximityAlarm=new ProximityAlarm();
                }

                // On the start-scan turn the method returns at once, so no contact evaluation or
                // contact cleanup runs on this broadcast.
                if (!alarmActive) {
                    alarmActive=true;
                    proximityAlarm.start();
                    return;
                }

                // Evaluation turn: the flag is cleared so the next broadcast starts the scan
                // again.
                alarmActive=false;

                // Wait until the proximity alarm is not locked elsewhere
                synchronized (proximityAlarm) {
                }

                // Defaults come from index 0 of the first three option arrays and index 1 of the
                // interval array. The durations and interval are in minutes, and the minimum
                // amount is compared with the distance estimate below.
                int [] disinfectArray=HotelInfoSelfProtectionActivity.quarterHourOptions;
                int disinfectDuration=disinfectArray[0];
                int [] duration=HotelInfoSelfProtectionActivity.fiveMinuteOptions;
                int contactDuration=duration[0];
                int [] contacts=HotelInfoSelfProtectionActivity.smallCountOptions;
                int minContactAmount=contacts[0];
                int [] intervalArray=HotelInfoSelfProtectionActivity.longIntervalOptions;
                int interval=intervalArray[1];

                // Each "item1_det" row, when present, replaces its default with the option at its
                // stored index.
                SelfProtectionData disinfect=pushHistory.getSelfProtectionData("item1_det1");
                SelfProtectionData contactDurationData=pushHistory.getSelfProtectionData("item1_det2");
                SelfProtectionData minContactAmountData=pushHistory.getSelfProtectionData("item1_det3");
                SelfProtectionData intervalData=pushHistory.getSelfProtectionData("item1_det4");

                if (disinfect!=null) {
                    int d=Integer.parseInt(disinfect.getParam1());
                    disinfectDuration=disinfectArray[d];
                }

                if (contactDurationData!=null) {
                    int c=Integer.parseInt(contactDurationData.getParam1());
                    contactDuration=duration[c];
                }

                if (minContactAmountData!=null) {
                    int m=Integer.parseInt(minContactAmountData.getParam1());
                    minContactAmount=contacts[m];
                }

                if (intervalData!=null) {
                    int i=Integer.parseInt(intervalData.getParam1());
                    interval=intervalArray[i];
                }

                // Check interval since last proximity reminder

                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate=null;
                Date lastReminderDate=null;

                try {
                    // param3 of "item1" holds a minute-precision timestamp; an unparseable value
                    // becomes null.
                    startDate=item1!=null?format.parse(item1.getParam3()):null;
                }
                catch (Exception e) {
                    startDate=null;
                }

                // The most recent proximity reminder, matched by the param6 value "proximity"
                // written further down.
                SelfProtectionData lastProximityReminder=pushHistory.getLastReminder("proximity");

                try {
                    lastReminderDate=lastProximityReminder!=null?format.parse(lastProximityReminder.getParam3()):null;
                }
                catch (Exception e) {
                    lastReminderDate=null;
                }

                // Contacts are counted from the later of the monitoring start and the last
                // proximity reminder. When the start is missing, the last reminder is used, which
                // may itself be null.
                if (startDate==null || (lastReminderDate!=null && !startDate.after(lastReminderDate))) {
                    startDate=lastReminderDate;
                }

                // Minutes since the last proximity alarm, truncated; it stays 0 when none was ever
                // recorded, and that case passes the check below on its own.
                long minutesSinceLastReminder=lastReminderDate!=null?elapsedTime(lastReminderDate,(new Date()),TimeUnit.MINUTES):0;

                if (lastReminderDate==null || minutesSinceLastReminder>=interval) {

                    // Only contacts that began after startDate are considered, so ones already
                    // behind an earlier alarm are not counted again.
                    List<SelfProtectionData> proximityContactsSinceStart=pushHistory.getContactsStartedAfterDate(startDate);
                    int fiveMinuteCount=0;

                    for (SelfProtectionData contact:proximityContactsSinceStart) {

                        int contactTime;

                        try {

                            // Check RSSI

                            final double a = -69;
                            // Log-distance estimate: distance is 10 raised to (a − rssi) / b. An
                            // rssi equal to a gives 1, and −79 gives 10^0.5, about 3.16. Larger
                            // results mean a weaker signal and a farther contact.
                            final double b= 20.0d;

                            int rssi=Integer.parseInt(contact.getParam6());
                            double distance=Math.pow(10.0d,((a-rssi)/b));

                            // Contacts estimated farther than the minimum amount are ignored. A
                            // non-numeric param6 or param4 is logged and the contact skipped.
                            if (distance>minContactAmount) {
                                continue;
                            }

                            // We have a qualifying contact, check duration (this is estimated in 2 minute increments)

                            contactTime=120*(Integer.parseInt(contact.getParam4())-1);
                        }
                        catch (Exception e) {
                            Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
                            continue;
                        }

                        try {

                            // Contact time is 120 seconds per step of param4 after the first, so
                            // param4 of 4 gives 360 s. A contact at least as long as the disinfect
                            // duration alarms at once. A shorter one counts only when it reaches
                            // the contact duration, and the alarm needs two of those. With 5 and
                            // 15 minutes, 360 s counts as one.
                            if (contactTime<disinfectDuration*60) {

                                if (contactTime<contactDuration*60) {

                                    // Too short, skip

                                    continue;
                                }
                                else {
                                    // Alarm only from the second contact of this length

                                    fiveMinuteCount++;
                                    if (fiveMinuteCount<2) {
                                        continue;
                                    }
                                }
                            }

                            // Show alarm

                            //Get an instance of NotificationManager//
                            String notificationChannelID = "notify_001";
                            // The proximity alarm uses its own default channel, distinct from the
                            // pill and general reminder channels.
                            if (notificationManager==null) {
                                notificationManager=(NotificationManager)AGApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                            }

                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                notificationChannelID = "my_channel_id";
                                e_2.t();
                                NotificationChannel channel = NotificationChannels.createDefaultChannel();
                                notificationManager.createNotificationChannel(channel);
                            }

                            NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(AGApplication.instance,notificationChannelID);

                            // Intent opened when the notification is tapped

                            Intent resultIntent;

                            // Same tap target choice as for pill reminders, so a tap returns to
                            // the self-protection screen when it is open.
                            if (AGApplication.selfProtectionActivityRunning) {
                                resultIntent=new Intent(AGApplication.instance,HotelInfoSelfProtectionActivity.class);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            else {
                                resultIntent=new Intent(AGApplication.instance,HotelInfoStartPageActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putBoolean("wasSelfProtectionWarningArrived",true);
                                resultIntent.putExtras(bundle);
                            }

                            PendingIntent resultPendingIntent=PendingIntent.getActivity(
                                    AGApplication.instance,
                                    0,
                                    resultIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            // Title and expanded text are fixed localized strings; no contact
                            // details go into the notification.
                            String title=AGApplication.instance.getResources().getString(R.string.proximity_alarm_title);
                            String text=AGApplication.instance.getResources().getString(R.string.proximity_alarm_text);
                            Uri notificationSound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
                            bigTextStyle.bigText(text);
                            bigTextStyle.setBigContentTitle(title);
                            bigTextStyle.setSummaryText(AGApplication.instance.getResources().getString(R.string.self_protection));

                            mBuilder.setOnlyAlertOnce(true);
                            mBuilder.setContentIntent(resultPendingIntent);
                            mBuilder.setSmallIcon(R.drawable.group_48);
                            mBuilder.setContentTitle(title);
                            mBuilder.setContentText(AGApplication.instance.getResources().getString(R.string.proximity_alarm_title_2));
                            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                            mBuilder.setCategory("service");
                            mBuilder.setStyle(bigTextStyle);
                            mBuilder.setSound(notificationSound);
                            mBuilder.setAutoCancel(true);

                            //Issue the notification//
                            int mNotificationId = 5467;
                            // Posted without a tag under id 5467, so a new proximity alarm
                            // replaces the previous one.
                            notificationManager.notify(mNotificationId, mBuilder.build());

                            // The history row's param6 "proximity" is what getLastReminder reads
                            // above to gate the next alarm.
                            SelfProtectionData proximityReminder=new SelfProtectionData();
                            Date date=new Date();
                            proximityReminder.setId(MiscUtils.randomString());
                            proximityReminder.setParam3(format.format(date));
                            proximityReminder.setParam5("reminder");
                            proximityReminder.setParam6("proximity");

                            pushHistory.insertOrUpdateSelfProtectionItem(proximityReminder);
                            pushHistory.insertOrUpdateEventNotification();

                            // At most one proximity alarm per evaluation; the first qualifying
                            // contact ends the loop.
                            break;
                        }
                        catch (Exception e) {
                            Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
                            // A failure while building or posting also ends the loop, so it is not
                            // retried for later contacts this broadcast.
                            break;
                        }
                    }
                }

                // At the end, tidy up any old contact data

                pushHistory.deleteOldContacts((int)(interval*1.2f));
                // Contact rows are pruned with 1.2 times the interval, so 60 becomes 72 after the
                // int cast. Returning here keeps proximityAlarm, so the next broadcast's start()
                // reuses it.
                return;
            }
            else {
                // Proximity monitoring switched off: a scan left running from a start turn is
                // stopped.
                if (alarmActive) {
                    alarmActive=false;
                    if (proximityAlarm!=null) {
                        proximityAlarm.stop();
                    }
                }
            }
        }
        else {
            // Bluetooth missing or disabled: any running scan is stopped the same way.
            if (alarmActive) {
                alarmActive=false;
                if (proximityAlarm!=null) {
                    proximityAlarm.stop();
                }
            }
        }

        // Reached on every path that does not keep proximity running, so a stopped or unused alarm
        // is released.
        proximityAlarm=null;
        return;
    }

    /**
     * Posts general reminder number 1 to 5 and records it under the given param6 key. Numbers
     * outside 1 to 5 throw on the array index; the catch logs it, and nothing is posted or stored.
     */
    public static void showReminder(int reminderNumber,String param6) {

        try {
            // Indices 0 to 3 hold fixed localized texts. Index 4 starts empty and is replaced by
            // the user's custom text when one is stored.
            String [] texts={
                AGApplication.instance.getResources().getString(R.string.reminder_text_1),
                AGApplication.instance.getResources().getString(R.string.reminder_text_2),
                AGApplication.instance.getResources().getString(R.string.reminder_text_3),
                AGApplication.instance.getResources().getString(R.string.reminder_text_4),
                ""
            };

            // Only null is rejected here; blank text is screened by the caller before reminder 5
            // is requested.
            SelfProtectionData text=pushHistory.getSelfProtectionData("item2_det5_text");
            if (text!=null && text.getParam1()!=null) {
                texts[4]=text.getParam1();
            }

            //Get an instance of NotificationManager//

            String notificationChannelID = "notify_002";
            // Shares the cached manager with onReceive, so whichever path runs first creates it.
            if (notificationManager==null) {
                notificationManager=(NotificationManager)AGApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // General reminders use a secondary channel id, so their channel settings stay apart
            // from the pill and proximity alarms.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                notificationChannelID = "my_channel_id_2";
                e_2.t();
                NotificationChannel channel = NotificationChannels.createSecondaryAlarmChannel();
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(AGApplication.instance,notificationChannelID);

            // Intent opened when the notification is tapped

            Intent resultIntent;

            // Same tap target rule as in onReceive: the open self-protection screen, otherwise the
            // start page flagged with the warning extra.
            if (AGApplication.selfProtectionActivityRunning) {
                resultIntent=new Intent(AGApplication.instance,HotelInfoSelfProtectionActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else {
                resultIntent=new Intent(AGApplication.instance,HotelInfoStartPageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putBoolean("wasSelfProtectionWarningArrived",true);
                resultIntent.putExtras(bundle);
            }

            PendingIntent resultPendingIntent=PendingIntent.getActivity(
                    AGApplication.instance,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // A fixed, non-localized title, while the expanded text is localized.
            String title="Reminder";
            // Maps reminder numbers to zero-based indices, for example 5 to texts[4].
            String bigText=texts[reminderNumber-1];

            Uri notificationSound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.BigTextStyle bigTextStyle=new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(bigText);
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.setSummaryText(AGApplication.instance.getResources().getString(R.string.self_protection));

            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setSmallIcon(R.drawable.check_mark_48);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(AGApplication.instance.getResources().getString(R.string.proximity_alarm_title_2));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setCategory("service");
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setSound(notificationSound);
            mBuilder.setAutoCancel(true);

            //Issue the notification//
            int mNotificationId = 5468;
            // All five kinds share id 5468 with no tag, so two reminders posted in the same
            // broadcast leave only the later one visible.
            notificationManager.notify(mNotificationId, mBuilder.build());

            // Minute precision matches what parseLastReminderTime parses back from this row.
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date=new Date();

            SelfProtectionData reminderItem=new SelfProtectionData();
            reminderItem.setId(MiscUtils.randomString());
            reminderItem.setParam3(format.format(date));
            reminderItem.setParam5("reminder");
            // param6 carries the checkbox id, for example "checkbox2_3", which
            // parseLastReminderTime rebuilds from the checkbox row's id to find this reminder.
            reminderItem.setParam6(param6);

            pushHistory.insertOrUpdateSelfProtectionItem(reminderItem);
            pushHistory.insertOrUpdateEventNotification();
        }
        catch (Exception e) {
            Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
        }
    }

    /**
     * Difference from start to end in the given unit. TimeUnit.convert truncates toward zero, so
     * 119999 ms gives 1 minute, and an end before the start gives a negative value.
     */
    public static long elapsedTime(Date startDate,Date endDate,TimeUnit unit) {
        long timeMs=endDate.getTime()-startDate.getTime();
        return unit.convert(timeMs,TimeUnit.MILLISECONDS);
    }

    /**
     * Picks the later of two times: the item's own param3 and the latest reminder recorded for the
     * same checkbox. It returns null only when neither parses, which callers treat as due at once.
     */
    public static Date parseLastReminderTime(SelfProtectionData item) {

        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date lastReminderTime=null;
        Date lastCheckBoxTime=null;

        try {
            // A null or unparseable param3 leaves this time null rather than failing the whole
            // lookup.
            lastReminderTime=item.getParam3()!=null?format.parse(item.getParam3()):null;
        }
        catch (Exception e) {
            lastReminderTime=null;
        }

        try {
            // The number after the underscore names the matching reminder key; for example,
            // "checkbox2_3" splits into "checkbox2" and "3", giving "checkbox2_3".
            String [] id=item.getId().split("_");
            int check=Integer.parseInt(id[1]);

            // An id without a numeric part throws here, is logged, and leaves the reminder time
            // null, so only param3 decides.
            SelfProtectionData item4=pushHistory.getLastReminder("checkbox2_"+check);
            lastCheckBoxTime=item4!=null && item4.getParam3()!=null?format.parse(item4.getParam3()):null;
        }
        catch (Exception e) {
            Logger2.logErrorWithCause("HealthAlarmReceiver","Exception!!!",e);
        }

        // When the two times are equal the reminder time is taken, which changes nothing; a later
        // reminder replaces an earlier param3.
        if (lastReminderTime==null || (lastCheckBoxTime!=null && !lastReminderTime.after(lastCheckBoxTime))) {
            lastReminderTime=lastCheckBoxTime;
        }

        return lastReminderTime;
    }
}
