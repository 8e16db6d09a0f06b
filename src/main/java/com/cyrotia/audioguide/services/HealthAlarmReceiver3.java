/*
 * Runs the periodic medication, interval and proximity checks each time a repeating alarm
 * broadcast arrives, and posts local notifications for whatever is due. onReceive applies its
 * throttle, opens the shared PushHistoryDB if needed, then calls checkPillReminders,
 * checkSelfProtectionReminders, deleteOldReminders and, when enabled, checkProximityAlarm, in that
 * order. The check methods read user settings stored as SelfProtectionData rows, whose param1
 * usually holds an index into option arrays of HotelInfoSelfProtectionActivity. They decide from
 * stored reminder timestamps whether enough minutes have passed. Each posted notification is also
 * written back as a "reminder" row, and later runs read those rows to space out the next one. The
 * static historyDb and notificationManager are shared by every method, so historyDb must be set
 * before any check other than checkPillReminders runs.
 */
package com.cyrotia.audioguide.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.emoji2.text.p_2;

import com.google.android.material.textfield.e_2;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoSelfProtectionActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.vontobelcoaching.guide.R;

import app.actions.NotificationChannels;
import app.log.Logger2;
import app.util2.MiscUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import proximity.ProximityAlarm;


/**
 * Receives repeating alarm broadcasts and, at most once per 3 minutes, checks pill
 * times, interval self-protection reminders and, when "item1" is on, proximity contacts. All state
 * is static and shared across broadcasts.
 */
public class HealthAlarmReceiver3 extends BroadcastReceiver {
    /**
     * Created when the class loads; a Handler built without a Looper argument binds to that
     * thread's Looper and runs posted tasks there.
     */
    public static final Handler handler = new Handler();
    /**
     * Raised before the delayed task is posted, so later runs skip posting it again while the flag
     * stays true.
     */
    public static boolean postScheduled = false;
    /**
     * Shared database handle. onReceive and checkPillReminders fill it lazily, but the other
     * methods here dereference it without a null check, so they must run after one of those two.
     */
    public static PushHistoryDB historyDb = null;
    /**
     * SystemClock.elapsedRealtime of the last run that passed the throttle; 0 means no run yet in
     * this process.
     */
    public static long lastReceiveTime = 0;
    public static ProximityAlarm cachedHelper;

    public static final p_2 resetFlagTask = new p_2(1);
    /**
     * Fetched on first use by whichever notification path runs first, then reused by all three
     * paths.
     */
    public static NotificationManager notificationManager = null;


    public static int reminderCount = 0;
    /**
     * Posts self-protection reminder number 1 to 5 and records it in the database. number is
     * 1-based: number 4 shows reminder_text_4 and number 5 shows the user's custom text. A number
     * outside 1..5 makes the array index throw; the catch logs it, so nothing is posted or stored.
     * itemName goes into param6 of the stored record, and the checkbox keys passed by
     * checkSelfProtectionReminders match the "checkbox2_"+id keys that resolveLastReminderTime
     * looks up.
     */
    public static void sendSelfProtectionReminder(int number, String itemName){
        try {
            String contentText = "";

            String[] reminderTexts = new String[5];
            reminderTexts[0] = AGApplication.instance.getResources().getString(R.string.reminder_text_1);
            reminderTexts[1] = AGApplication.instance.getResources().getString(R.string.reminder_text_2);
            reminderTexts[2] = AGApplication.instance.getResources().getString(R.string.reminder_text_3);
            reminderTexts[3] = AGApplication.instance.getResources().getString(R.string.reminder_text_4);
            // Slot 4 stays empty unless a custom text is saved under item2_det5_text.
            // checkSelfProtectionReminders only sends number 5 when that text is non-blank.
            reminderTexts[4] = "";

            SelfProtectionData lmd = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item2_det5_text");
            if(lmd != null) {
                if (lmd.getParam1() != null) {
                    String customMsg = lmd.getParam1();
                    reminderTexts[4] = customMsg;
                }
            }


            String CHANNEL_ID="notify_002";  // The id of the channel.

            // Lazily cached, so the first notification path to run pays for the system service
            // lookup.
            if(notificationManager == null){
                notificationManager = (NotificationManager) AGApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Android 8 and later require a channel, so the id switches and the channel is created
            // on every call. Creating a channel that already exists with the same settings leaves
            // it unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_ID= "my_channel_id_2";

                e_2.t();
                NotificationChannel mChannel = NotificationChannels.createSecondaryAlarmChannel();

                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AGApplication.instance, CHANNEL_ID);
            Intent notificationIntent = null;

            // In the foreground the self-protection screen opens directly, with CLEAR_TOP.
            // Otherwise the start page opens with wasSelfProtectionWarningArrived set to true as
            // an extra.
            if (AGApplication.isAppInForeground){
                notificationIntent = new Intent(AGApplication.instance, HotelInfoSelfProtectionActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else {
                notificationIntent = new Intent(AGApplication.instance, HotelInfoStartPageActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("wasSelfProtectionWarningArrived", true);
                notificationIntent.putExtras(b);

            }
            // With request code 0 and FLAG_UPDATE_CURRENT, intents equal by Intent.filterEquals
            // share one PendingIntent, and its extras are replaced by the latest. It can fire
            // more than once.
            PendingIntent intent = PendingIntent.getActivity(AGApplication.instance, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            contentText = reminderTexts[number-1];

            Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String reminderTitle = "Reminder";

            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(contentText);
            bigStyle.setBigContentTitle(reminderTitle);
            bigStyle.setSummaryText(AGApplication.instance.getResources().getString(R.string.self_protection));

            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setContentIntent(intent);
            notificationBuilder.setSmallIcon(R.drawable.check_mark_48);

            // The collapsed notification shows proximity_alarm_title_2 as its text, while the
            // expanded BigTextStyle shows the chosen reminder text with the self_protection
            // summary line.
            String proximityAlarmTitle=AGApplication.instance.getResources().getString(R.string.proximity_alarm_title_2);
            notificationBuilder.setContentTitle(reminderTitle);
            notificationBuilder.setContentText(proximityAlarmTitle);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setCategory("service");
            notificationBuilder.setStyle(bigStyle);
            notificationBuilder.setSound(notificationSoundURI);
            notificationBuilder.setAutoCancel(true);
            Notification notification = notificationBuilder.build();
            // Each kind of reminder has its own fixed notification id: 5467 proximity, 5468
            // self-protection, 5469 pills tagged by pill id. A new post with the same id and tag
            // replaces the one still shown.
            notificationManager.notify((5000 + 468), notification);

            // Records the reminder with a minute-precision time in param3, which
            // resolveLastReminderTime parses with the same "yyyy-MM-dd HH:mm" pattern. Seconds are
            // dropped, so later elapsed-minute checks can read up to a minute short.
            SelfProtectionData lmd2 = new SelfProtectionData();
            Date date = new Date();
            lmd2.setId(MiscUtils.randomString());
            lmd2.setParam3(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            lmd2.setParam5("reminder");
            lmd2.setParam6(itemName);
            HealthAlarmReceiver3.historyDb.insertOrUpdateSelfProtectionItem(lmd2);
            HealthAlarmReceiver3.historyDb.insertOrUpdateEventNotification();

        } catch(Exception e) {
            Logger2.logErrorWithCause("HealthAlarmReceiver3","Exception!!!" , e);
        }
    }

    /**
     * Returns date2 minus date1 in timeUnit. TimeUnit.convert truncates toward zero, so 299,999 ms
     * gives 4 minutes, and a date2 earlier than date1 gives a negative count.
     */
    public static long elapsedTime(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the later of the item's own param3 time and the last stored reminder for its
     * checkbox key, or null when neither is available. A param3 that fails to parse is treated as
     * absent without logging.
     */
    public static Date resolveLastReminderTime(SelfProtectionData lmd){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1 = null;
        if (lmd.getParam3() != null) {
            try {
                date1 = df.parse(lmd.getParam3());
            } catch (Exception e) {
                date1 = null;
            }
        }

        Date date2 = null;
        try {
            // The number after the first underscore of the id builds the lookup key, so the id
            // "checkbox2_3" yields 3 and the key "checkbox2_3". If the id has no underscore or no
            // number there, the exception is logged and only the param3 time can be returned.
            int id = Integer.parseInt(lmd.getId().split("_")[1]);
            String key = "checkbox2_"+id;
            SelfProtectionData lmdTimestamp2 = HealthAlarmReceiver3.historyDb.getLastReminder(key);
            String timestamp2 = lmdTimestamp2 != null ? lmdTimestamp2.getParam3() : null;
            if(timestamp2!=null){
                date2 = df.parse(timestamp2);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("HealthAlarmReceiver3","Exception!!!" , e);
        }

        // A null date1 returns date2, which may itself be null; a null date2 returns date1;
        // otherwise the later of the two wins. Example: param3 at 10:00 with a last reminder at
        // 10:30 gives 10:30, and param3 at 11:00 gives 11:00. When the two times are equal, date2
        // is returned.
        return (date1 == null || (date2 != null && !date1.after(date2))) ? date2 : date1;
    }

    /**
     * Posts the proximity alarm, during the daily active hours, when recent close contacts add up.
     * lmd is the "item1" setting row, and its param3 time is combined with the last "proximity"
     * reminder to choose from which moment contacts are counted. The settings item1_det1 to
     * item1_det4 supply, through stored indexes, the long-contact minutes, the short-contact
     * minutes, the distance limit and the reminder interval. An index that does not parse or is
     * out of range throws to the caller. Each call posts at most one notification.
     */
    public static void checkProximityAlarm(SelfProtectionData lmd){

        int[] morningHourOptions = HotelInfoSelfProtectionActivity.morningHourOptions;
        int[] eveningHourOptions = HotelInfoSelfProtectionActivity.eveningHourOptions;

        // Defaults used when no hour setting is stored: the first morning option and the third
        // evening option.
        int morningHour = morningHourOptions[0];
        int eveningHour = eveningHourOptions[2];

        SelfProtectionData lmdHour1 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item3_det1");
        SelfProtectionData lmdHour2 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item3_det2");

        if(lmdHour1 != null){
            // param1 stores an index into the options array, not the hour itself.
            int idx = Integer.parseInt(lmdHour1.getParam1());
            morningHour = morningHourOptions[idx];
        }
        if(lmdHour2 != null){
            int idx = Integer.parseInt(lmdHour2.getParam1());
            eveningHour = eveningHourOptions[idx];
        }

        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMinute = calendar.get(Calendar.MINUTE);

        // The active window runs from morningHour:00 through eveningHour:04, compared on the 0 to
        // 23 hour of the day. With morning 8 and evening 20, runs at 07:59 and 20:05 are skipped,
        // while 08:00 and 20:04 pass.
        if(currHour !=  eveningHour || currMinute<=4){
            if (currHour <= eveningHour) {
                if (currHour >= morningHour) {
                    int[] quarterHourOptions = HotelInfoSelfProtectionActivity.quarterHourOptions;
                    int[] fiveMinuteOptions = HotelInfoSelfProtectionActivity.fiveMinuteOptions;
                    int[] smallCountOptions = HotelInfoSelfProtectionActivity.smallCountOptions;
                    int[] longIntervalOptions = HotelInfoSelfProtectionActivity.longIntervalOptions;

                    // Defaults used when the matching item1_det row is missing.
                    int quarterHourMin = quarterHourOptions[0];
                    int fiveMinuteMin = fiveMinuteOptions[0];
                    int smallCountMin = smallCountOptions[0];
                    int longInterval = longIntervalOptions[1];

                    SelfProtectionData lmdQuarterHour = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item1_det1");
                    SelfProtectionData lmdFiveMinute = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item1_det2");
                    SelfProtectionData lmdSmallCount = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item1_det3");
                    SelfProtectionData lmdLongInterval = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item1_det4");

                    if(lmdQuarterHour != null){
                        int idx = Integer.parseInt(lmdQuarterHour.getParam1());
                        quarterHourMin = quarterHourOptions[idx];
                    }

                    if(lmdFiveMinute != null){
                        int idx = Integer.parseInt(lmdFiveMinute.getParam1());
                        fiveMinuteMin = fiveMinuteOptions[idx];
                    }

                    if(lmdSmallCount != null){
                        int idx = Integer.parseInt(lmdSmallCount.getParam1());
                        smallCountMin = smallCountOptions[idx];
                    }

                    if(lmdLongInterval != null){
                        int idx = Integer.parseInt(lmdLongInterval.getParam1());
                        longInterval = longIntervalOptions[idx];
                    }

                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date1 = null;
                    if (lmd.getParam3() != null) {
                        try {
                            date1 = df.parse(lmd.getParam3());
                        } catch (Exception e) {
                            date1 = null;
                        }
                    }

                    Date lastRemindTime = null;
                    SelfProtectionData lmdRemindTime = HealthAlarmReceiver3.historyDb.getLastReminder("proximity");
                    String timestampRemind = lmdRemindTime != null ? lmdRemindTime.getParam3() : null;
                    if(timestampRemind!=null){
                        try {
                            lastRemindTime = df.parse(timestampRemind);
                        } catch (Exception e) {
                        }
                    }

                    // The later of item1's param3 time and the last proximity reminder. Only
                    // contacts that started after this moment are counted below.
                    Date lastReminderTime = (date1 == null || (lastRemindTime != null && !date1.after(lastRemindTime))) ? lastRemindTime : date1;

                    boolean remindAllowed = true;

                    // Spacing uses only the last proximity reminder, not item1's param3 time, and
                    // no stored reminder means no wait. The 4-minute slack lets a run that arrives
                    // slightly early still fire. With longInterval 60 and a reminder at 10:00, a
                    // run at 10:55 gives 55 < 56 and waits; a run at 10:57 proceeds.
                    if(lastRemindTime != null){
                        if (elapsedTime(lastRemindTime, new Date(), TimeUnit.MINUTES) < longInterval - 4) {
                            remindAllowed = false;
                        }
                    }

                    if (remindAllowed) {
                        List<SelfProtectionData> contacts = HealthAlarmReceiver3.historyDb.getContactsStartedAfterDate(lastReminderTime);

                        int fiveMinuteCount = 0;
                        for (SelfProtectionData item : contacts) {
                            try {
                                // param6 is a signal level in dB, turned into an estimated
                                // distance by 10^((-69 - dB)/20). For example, -75 gives about 2.0
                                // and -89 gives 10. Only contacts whose distance is at or under
                                // smallCountMin are considered.
                                double dB = Integer.parseInt(item.getParam6());
                                double zeroDb = -69;
                                double dBDiff = zeroDb - dB;
                                double dist = Math.pow(10, dBDiff / (10 * 2));
                                boolean smallDistance = (dist <= smallCountMin);
                                boolean remind = false;
                                if (smallDistance) {
                                    // param4 becomes seconds through (param4 - 1) * 80 and is
                                    // compared with the minute settings times 60. With
                                    // quarterHourMin 15 and fiveMinuteMin 5, param4 10 gives 720
                                    // s, a short contact of at least 300 s that adds to
                                    // fiveMinuteCount. param4 13 gives 960 s, which is at least
                                    // 900 s and triggers on its own.
                                    int dur = Integer.parseInt(item.getParam4());
                                    dur = (dur - 1) * 80;
                                    if (dur < quarterHourMin * 60) {
                                        if (dur >= fiveMinuteMin * 60) {
                                            fiveMinuteCount++;
                                        }
                                        // The count carries across contacts, so the second short
                                        // contact lasting at least fiveMinuteMin minutes triggers
                                        // the alarm. Shorter contacts never count.
                                        if (fiveMinuteCount >= 2) {
                                            remind = true;
                                        }
                                    } else {
                                        // a single long contact is enough
                                        remind = true;
                                    }
                                }
                                if (remind) {
                                    try {

                                        String CHANNEL_ID="notify_001";  // The id of the channel.

                                        if(notificationManager == null){
                                            notificationManager = (NotificationManager) AGApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                                        }

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            CHANNEL_ID= "my_channel_id";

                                            e_2.t();
                                            NotificationChannel mChannel = NotificationChannels.createDefaultChannel();

                                            notificationManager.createNotificationChannel(mChannel);
                                        }

                                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AGApplication.instance, CHANNEL_ID);
                                        Intent notificationIntent = null;

                                        if (AGApplication.isAppInForeground){
                                            notificationIntent = new Intent(AGApplication.instance, HotelInfoSelfProtectionActivity.class);
                                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        }else {
                                            notificationIntent = new Intent(AGApplication.instance, HotelInfoStartPageActivity.class);
                                            Bundle b = new Bundle();
                                            b.putBoolean("wasSelfProtectionWarningArrived", true);
                                            notificationIntent.putExtras(b);

                                        }
                                        // Same PendingIntent sharing as in
                                        // sendSelfProtectionReminder, since the request code and
                                        // intent targets are identical.
                                        PendingIntent intent = PendingIntent.getActivity(AGApplication.instance, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                        String proximityAlarmTitle = AGApplication.instance.getResources().getString(R.string.proximity_alarm_title);
                                        String proximityAlarmText = AGApplication.instance.getResources().getString(R.string.proximity_alarm_text);

                                        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                                        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                                        bigStyle.bigText(proximityAlarmText);
                                        bigStyle.setBigContentTitle(proximityAlarmTitle);
                                        bigStyle.setSummaryText(AGApplication.instance.getResources().getString(R.string.self_protection));

                                        notificationBuilder.setOnlyAlertOnce(true);
                                        notificationBuilder.setContentIntent(intent);
                                        notificationBuilder.setSmallIcon(R.drawable.group_48);
                                        notificationBuilder.setContentTitle(proximityAlarmTitle);
                                        notificationBuilder.setContentText(AGApplication.instance.getResources().getString(R.string.proximity_alarm_title_2));
                                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                                        notificationBuilder.setCategory("service");
                                        notificationBuilder.setStyle(bigStyle);
                                        notificationBuilder.setSound(notificationSoundURI);
                                        notificationBuilder.setAutoCancel(true);
                                        Notification notification = notificationBuilder.build();
                                        notificationManager.notify((5000 + 467), notification);

                                        // Stored with param6 "proximity", which is the key
                                        // getLastReminder reads on later runs for the spacing
                                        // check.
                                        SelfProtectionData lmd2 = new SelfProtectionData();
                                        Date date = new Date();
                                        lmd2.setId(MiscUtils.randomString());
                                        lmd2.setParam3(df.format(date));
                                        lmd2.setParam5("reminder");
                                        lmd2.setParam6("proximity");
                                        HealthAlarmReceiver3.historyDb.insertOrUpdateSelfProtectionItem(lmd2);
                                        HealthAlarmReceiver3.historyDb.insertOrUpdateEventNotification();
                                    } catch(Exception e) {
                                        Logger2.logErrorWithCause("HealthAlarmReceiver3","Exception!!!" , e);
                                    }

                                    // The loop stops at the first triggering contact even if
                                    // posting failed, so a run never posts more than one proximity
                                    // alarm.
                                    break;
                                }
                            } catch(Exception e) {
                                // A contact whose param6 or param4 does not parse is logged and
                                // skipped, and the loop continues with the next one.
                                Logger2.logErrorWithCause("HealthAlarmReceiver3","Exception!!!" , e);
                            }
                        }
                    }
                    // The prune age is longInterval scaled by 1.2 and truncated: 60 gives 72 and
                    // 45 gives 54. It runs on every pass inside the active window, whether or not
                    // a reminder was allowed.
                    int factor = (int) (longInterval * 1.2f);

                    HealthAlarmReceiver3.historyDb.deleteOldContacts(factor);
                }
            }
        }
    }

    /**
     * Posts a medication notification for each enabled pill that has a scheduled time within 4
     * minutes of now, unless wasStoredPillReminderJustNow reports true for it. Each "pillsetting"
     * row supplies param1 as the on/off state, param3 as hour:minute pairs separated by '|' such
     * as 08:30|20:00, and param2 as the name shown. Matching ids are collected in a HashSet first,
     * so a pill is queued at most once per run even if several of its times match. Posts use the
     * pill id as tag, so each pill keeps its own notification.
     */
    public static void checkPillReminders(){
        if(HealthAlarmReceiver3.historyDb == null){
            HealthAlarmReceiver3.historyDb = PushHistoryDB.getInstance();
        }

        Calendar calendar = new GregorianCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // now is read once, so every time checked in this run is compared with the same instant.
        long now = calendar.getTimeInMillis();

        HashSet<String> reminders = new HashSet<>();

        List<SelfProtectionData> pillItems = HealthAlarmReceiver3.historyDb.getAllSelfProtectionItems("pillsetting");
        for(SelfProtectionData lmdData: pillItems){
            Calendar calendarItem;

            if(lmdData.getParam1() != null){
                // Any param1 other than "off" counts as enabled, and a null param1 skips the pill.
                if (!lmdData.getParam1().equals("off")) {
                    if(lmdData.getParam3() != null && !lmdData.getParam3().isEmpty()){
                        String[] times = lmdData.getParam3().split("\\|");
                        for(String time: times){
                            try{
                                // A time with no minute part or with non-numeric parts throws and
                                // is logged, and the pill's remaining times are still tried.
                                String[] subTimes = time.split(":");
                                calendarItem = new GregorianCalendar(year, month, day);
                                calendarItem.set(Calendar.HOUR, Integer.parseInt(subTimes[0]));
                                calendarItem.set(Calendar.MINUTE, Integer.parseInt(subTimes[1]));
                                calendarItem.set(Calendar.SECOND, 0);

                                long dif = Math.abs(calendarItem.getTimeInMillis() - now);

                                // The difference is absolute, so the window reaches 4 minutes on
                                // both sides. A 08:00 entry matches runs from just after 07:56:00
                                // up to 08:03:59, but not 08:04:00.
                                if(dif < 2*2*60*1000){// within 4 minutes of the scheduled time

                                    boolean exists = HealthAlarmReceiver3.historyDb.wasStoredPillReminderJustNow(lmdData.getId());

                                    if(!exists){
                                        reminders.add(lmdData.getId());

                                    }

                                    //stop iterating through the other times of this pill, one hit is enough
                                    break;
                                }
                            } catch(Exception e) {
                                Logger2.logErrorWithCause("HealthAlarmReceiver3","Exception!!!" , e);
                            }
                        }
                    }
                }
            }
        }

        //create reminders

        int i = 0;
        for(String idUntrusted: reminders){
            try{
                // The id is looked up again. If no row comes back, getParam2 throws, the catch
                // logs it and the next id is tried.
                SelfProtectionData lmdItem = HealthAlarmReceiver3.historyDb.getSelfProtectionData(idUntrusted);

                String CHANNEL_ID="notify_001" + i;  // The id of the channel.

                if(notificationManager == null){
                    notificationManager = (NotificationManager) AGApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CHANNEL_ID= "my_channel_id" + i;

                    e_2.t();

                    NotificationChannel mChannel = NotificationChannels.createAlarmChannel(CHANNEL_ID);

                    notificationManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AGApplication.instance, CHANNEL_ID);
                Intent notificationIntent = null;

                if (AGApplication.isAppInForeground){
                    notificationIntent = new Intent(AGApplication.instance, HotelInfoSelfProtectionActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }else {
                    notificationIntent = new Intent(AGApplication.instance, HotelInfoStartPageActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("wasSelfProtectionWarningArrived", true);
                    notificationIntent.putExtras(b);

                }
                PendingIntent intent = PendingIntent.getActivity(AGApplication.instance, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                String proximityAlarmTitle = AGApplication.instance.getResources().getString(R.string.take_medication);

                // The pill name becomes the expanded text, and a null name falls back to
                // pills_not_named.
                String proximityAlarmText = lmdItem.getParam2();

                if(proximityAlarmText == null){
                    proximityAlarmText = AGApplication.instance.getResources().getString(R.string.pills_not_named);
                }

                Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.bigText(proximityAlarmText);
                bigStyle.setBigContentTitle(proximityAlarmTitle);
                bigStyle.setSummaryText(AGApplication.instance.getResources().getString(R.string.self_protection));

                notificationBuilder.setOnlyAlertOnce(true);
                notificationBuilder.setContentIntent(intent);
                notificationBuilder.setSmallIcon(R.drawable.pill_2_48);
                notificationBuilder.setContentTitle(proximityAlarmTitle);
                notificationBuilder.setContentText(AGApplication.instance.getResources().getString(R.string.proximity_alarm_title_2));
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notificationBuilder.setCategory("service");
                notificationBuilder.setStyle(bigStyle);
                notificationBuilder.setSound(notificationSoundURI);
                notificationBuilder.setAutoCancel(true);
                Notification notification = notificationBuilder.build();
                notificationManager.notify(idUntrusted, (5000 + 469), notification);

                // Stored with param6 "pills" and the pill id in param7, alongside the usual
                // minute-precision time and "reminder" marker.
                SelfProtectionData lmd2 = new SelfProtectionData();
                Date date = new Date();

                lmd2.setId(MiscUtils.randomString());
                lmd2.setParam3(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                lmd2.setParam5("reminder");
                lmd2.setParam6("pills");
                lmd2.setParam7(idUntrusted);
                HealthAlarmReceiver3.historyDb.insertOrUpdateSelfProtectionItem(lmd2);
                HealthAlarmReceiver3.historyDb.insertOrUpdateEventNotification();
            } catch(Exception e) {
                Logger2.logErrorWithCause("HealthAlarmReceiver3","Exception!!!" , e);
            }
        }
    }

    /**
     * Sends the five interval reminders during the daily active hours. For boxes 1, 2, 3 and 5, a
     * reminder goes out when that box's checkbox2_N row has param1 "on" and at least the chosen
     * interval minus 4 minutes has passed since resolveLastReminderTime. Box 5 also needs a
     * non-blank custom text. Box 4 instead estimates travel speed from stored locations and
     * reminds only when the threshold is passed. A checkbox row with a null param1, or a setting
     * index that does not parse or is out of range, throws to onReceive and skips the rest of this
     * method and the later steps there.
     */
    public static void checkSelfProtectionReminders(){

        int[] morningHourOptions = HotelInfoSelfProtectionActivity.morningHourOptions;
        int[] eveningHourOptions = HotelInfoSelfProtectionActivity.eveningHourOptions;

        int morningHour = morningHourOptions[0];
        int eveningHour = eveningHourOptions[2];

        SelfProtectionData lmdHour1 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item3_det1");
        SelfProtectionData lmdHour2 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item3_det2");

        if(lmdHour1 != null){
            int idx = Integer.parseInt(lmdHour1.getParam1());
            morningHour = morningHourOptions[idx];
        }
        if(lmdHour2 != null){
            int idx = Integer.parseInt(lmdHour2.getParam1());
            eveningHour = eveningHourOptions[idx];
        }

        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMinute = calendar.get(Calendar.MINUTE);

        // Same active window as in checkProximityAlarm: morningHour:00 through eveningHour:04.
        if(currHour !=  eveningHour || currMinute<=4) {
            if (currHour <= eveningHour) {
                if (currHour >= morningHour) {
                    //check which alarm boxes are selected

                    SelfProtectionData lmdBox1 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("checkbox2_1");

                    if (lmdBox1 != null) {
                        if (lmdBox1.getParam1().equals("on")) {
                            int[] intervalOptions1 = HotelInfoSelfProtectionActivity.intervalOptions1;

                            // Index 1 is the default interval when no item2_det1 row exists; the
                            // other boxes follow the same rule with their own arrays.
                            int selectedInterval1 = intervalOptions1[1];

                            SelfProtectionData lmdInterval1 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item2_det1");

                            if(lmdInterval1 != null){
                                int idx = Integer.parseInt(lmdInterval1.getParam1());
                                selectedInterval1 = intervalOptions1[idx];
                            }

                            Date lastReminderTime = resolveLastReminderTime(lmdBox1);
                            boolean remindAllowed = true;

                            if(lastReminderTime != null){
                                // Example: with an interval of 30 and a last reminder at 09:00, a
                                // run at 09:25 gives 25 < 26 and waits, while a run at 09:26
                                // sends.
                                if (elapsedTime(lastReminderTime, new Date(), TimeUnit.MINUTES) < selectedInterval1 - 4) {
                                    remindAllowed = false;
                                }
                            }

                            if (remindAllowed) {
                                sendSelfProtectionReminder(1, "checkbox2_1");
                            }
                        }
                    }

                    SelfProtectionData lmdBox2 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("checkbox2_2");

                    if (lmdBox2 != null) {
                        if (lmdBox2.getParam1().equals("on")) {
                            int[] intervalOptions2 = HotelInfoSelfProtectionActivity.intervalOptions2;

                            int selectedInterval2 = intervalOptions2[1];

                            SelfProtectionData lmdInterval2 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item2_det2");

                            if(lmdInterval2 != null){
                                int idx = Integer.parseInt(lmdInterval2.getParam1());
                                selectedInterval2 = intervalOptions2[idx];
                            }

                            Date lastReminderTime = resolveLastReminderTime(lmdBox2);
                            boolean remindAllowed = true;

                            if(lastReminderTime != null){
                                if (elapsedTime(lastReminderTime, new Date(), TimeUnit.MINUTES) < selectedInterval2 - 4) {
                                    remindAllowed = false;
                                }
                            }
                            if (remindAllowed) {
                                sendSelfProtectionReminder(2, "checkbox2_2");
                            }
                        }
                    }

                    SelfProtectionData lmdBox3 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("checkbox2_3");
                    if (lmdBox3 != null) {
                        if (lmdBox3.getParam1().equals("on")) {
                            int[] intervalOptions3 = HotelInfoSelfProtectionActivity.intervalOptions3;

                            int selectedInterval3 = intervalOptions3[1];

                            SelfProtectionData lmdInterval3 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item2_det3");

                            if(lmdInterval3 != null){
                                int idx = Integer.parseInt(lmdInterval3.getParam1());
                                selectedInterval3 = intervalOptions3[idx];
                            }

                            Date lastReminderTime = resolveLastReminderTime(lmdBox3);
                            boolean remindAllowed = true;

                            if(lastReminderTime != null){
                                if (elapsedTime(lastReminderTime, new Date(), TimeUnit.MINUTES) < selectedInterval3 - 4) {
                                    remindAllowed = false;
                                }
                            }
                            if (remindAllowed) {
                                sendSelfProtectionReminder(3, "checkbox2_3");
                            }
                        }
                    }

                    SelfProtectionData lmdBox4 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("checkbox2_4");

                    // The box 4 interval is read even when box 4 is off, because it also sets the
                    // location prune age below.
                    int selectedInterval4 = HotelInfoSelfProtectionActivity.intervalOptions4[1];

                    SelfProtectionData lmdInterval4 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item2_det4");

                    if(lmdInterval4 != null){
                        int idx = Integer.parseInt(lmdInterval4.getParam1());
                        selectedInterval4 = HotelInfoSelfProtectionActivity.intervalOptions4[idx];
                    }

                    // Old locations are pruned before they are read, and this happens whether or
                    // not box 4 is on.
                    HealthAlarmReceiver3.historyDb.deleteOldLocations(selectedInterval4);

                    if (lmdBox4 != null) {
                        if (lmdBox4.getParam1().equals("on")) {

                            Date lastReminderTime = resolveLastReminderTime(lmdBox4);
                            boolean remindAllowed = true;

                            if(lastReminderTime != null){
                                if (elapsedTime(lastReminderTime, new Date(), TimeUnit.MINUTES) < selectedInterval4 - 4) {
                                    remindAllowed = false;
                                }
                            }
                            // Locations are grouped in the order getLocations returns them. Each
                            // closed group's mean latitude and longitude becomes one point, and
                            // the minutes the group spanned are kept at the same index in
                            // timeDiffs.
                            if (remindAllowed) {

                                //fill groups of locations and measure the speed of displacement of their center of gravity

                                List<Location> gps4 = new ArrayList<>();
                                List<Long> timeDiffs = new ArrayList<>();

                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                List<SelfProtectionData> items = HealthAlarmReceiver3.historyDb.getLocations();

                                int ix = 0;

                                double latSum = 0;
                                double lngSum = 0;

                                Date tsTimeOfPrevious = null;

                                long elapsedTimeInGroup = 0;
                                for (SelfProtectionData item : items) {
                                    ix++;
                                    if(ix==1){
                                        elapsedTimeInGroup = 0;
                                    }
                                    try {

                                        // Each location's id is its timestamp in "yyyy-MM-dd
                                        // HH:mm:ss". An id that does not parse keeps the 2-minute
                                        // default and leaves tsTimeOfPrevious unchanged.
                                        String ts = item.getId();
                                        Date tsTime = null;
                                        if (ts != null) {
                                            try {
                                                tsTime = df.parse(ts);
                                            } catch (Exception e) {
                                                tsTime = null;
                                            }
                                        }
                                        long duration = 2; //default duration is 2 minutes

                                        if(tsTime != null) {
                                            if(tsTimeOfPrevious != null){
                                                // The gap to the previous timestamped location,
                                                // truncated to whole minutes. tsTimeOfPrevious
                                                // carries across groups, so a group's time includes
                                                // the gap from the previous group's last point.
                                                duration = elapsedTime(tsTimeOfPrevious,tsTime, TimeUnit.MINUTES);
                                                elapsedTimeInGroup +=duration;
                                            }
                                            tsTimeOfPrevious = tsTime;

                                        }

                                        double lat = Double.parseDouble(item.getParam1());
                                        double lng = Double.parseDouble(item.getParam2());

                                        latSum += lat;
                                        lngSum += lng;

                                        // Long gaps close a group sooner. With steady 2-minute
                                        // gaps a group closes at 10 points. A point arriving 5 to
                                        // 8 minutes after the previous one closes a group that
                                        // already holds 4 or more. A gap of 9 minutes or more
                                        // closes it at 2.
                                        int groupSize = 10;  //the smaller groupsize, the higher weight of the event with the higher speed

                                        if(duration > 4){
                                            groupSize = 4;
                                        }

                                        if(duration > 2 * 4){
                                            groupSize = 2;
                                        }

                                        if (ix >= groupSize) {

                                            // Dividing by the point count gives the plain mean of
                                            // the group's coordinates. A final group that never
                                            // reaches its size before the list ends is dropped.
                                            latSum /= ix;
                                            lngSum /= ix;

                                            Location daLoc = new Location(LocationManager.GPS_PROVIDER);
                                            daLoc.setLatitude(latSum);
                                            daLoc.setLongitude(lngSum);

                                            gps4.add(daLoc);
                                            timeDiffs.add(elapsedTimeInGroup);
                                            elapsedTimeInGroup = 0;
                                            ix = 0;
                                            latSum = 0;
                                            lngSum = 0;
                                        }

                                    } catch (Exception e) {
                                        Logger2.logErrorWithCause("HealthAlarmReceiver3", "Exception!!!", e);
                                    }
                                }
                                boolean needToRemind = false;
                                // Speed needs at least two group points. Each neighbouring pair
                                // uses the distance between their centres divided by the mean of
                                // their two stored times.
                                if (gps4.size() >= 2) {
                                    double thresholdSpeed = 60;

                                    // 60 divided by 3.6 leaves a threshold of about 16.67, which
                                    // currSpeed is compared against.
                                    thresholdSpeed /= 3.6;

                                    for (int i = 0; i < gps4.size() - 1; i++) {
                                        try {
                                            double currSpeed = 0;
                                            Location a = gps4.get(i);
                                            Location b = gps4.get(i + 1);
                                            long timeDiff = timeDiffs.get(i);
                                            long timeDiffNext = timeDiffs.get(i+1);
                                            // Example: centres 500 m apart with times 20 and 30
                                            // give 500 / 25 = 20, which is above 16.67, so the
                                            // reminder fires. If both times are 0, the division
                                            // gives Infinity for a non-zero distance, which
                                            // passes, or NaN for zero distance, which does not.
                                            double averageTimeDiff = (timeDiff + timeDiffNext) / 2.0;
                                            double distance = a.distanceTo(b);
                                            currSpeed = distance / averageTimeDiff;  //meters per minute
                                            if (currSpeed > thresholdSpeed) {
                                                needToRemind = true;
                                                break;
                                            }
                                        } catch (Exception e) {
                                            Logger2.logErrorWithCause("HealthAlarmReceiver3", "Exception!!!", e);
                                        }
                                    }

                                }

                                if (needToRemind) {
                                    sendSelfProtectionReminder(4, "checkbox2_4");
                                }
                            }
                        }
                    }

                    SelfProtectionData lmdBox5 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("checkbox2_5");
                    SelfProtectionData lmdCustomText5 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item2_det5_text");

                    // hasText is set only when box 5 is on, so this reminder needs both the
                    // checkbox and a non-blank custom text.
                    boolean hasText = false;

                    if(lmdBox5 != null) {
                        if (lmdBox5.getParam1().equals("on")) {
                            if(lmdCustomText5 != null){
                                if(lmdCustomText5.getParam1() != null){
                                    String customMsg = lmdCustomText5.getParam1();
                                    if(customMsg != null && !customMsg.trim().isEmpty()){
                                        hasText = true;
                                    }
                                }
                            }
                        }

                        if (hasText) {
                            int[] intervalOptions5 = HotelInfoSelfProtectionActivity.intervalOptions5;

                            int selectedInterval5 = intervalOptions5[1];

                            SelfProtectionData lmdInterval5 = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item2_det5");

                            if (lmdInterval5 != null) {
                                int idx = Integer.parseInt(lmdInterval5.getParam1());
                                selectedInterval5 = intervalOptions5[idx];
                            }

                            Date lastReminderTime = resolveLastReminderTime(lmdBox5);
                            boolean remindAllowed = true;

                            if (lastReminderTime != null) {
                                if (elapsedTime(lastReminderTime, new Date(), TimeUnit.MINUTES) < selectedInterval5 - 4) {
                                    remindAllowed = false;
                                }
                            }

                            if (remindAllowed) {
                                sendSelfProtectionReminder(5, "checkbox2_5");
                            }
                        }
                    }
                }
            }
        }
    }



	/**
	 * Throttles, then runs the checks in a fixed order. Every exception from a check is caught and
	 * logged in one place, so a failure in an earlier step skips the later ones for this run.
	 */
	@Override
	public final void onReceive(Context context, Intent intent){

        //only execute every 3 minutes

        long uptime = SystemClock.elapsedRealtime();
        // Throttles to one run per 3 minutes of elapsedRealtime, which keeps advancing in deep
        // sleep. lastReceiveTime is static, so the first broadcast after the process starts always
        // runs.
        if(lastReceiveTime > 0 && uptime<lastReceiveTime+1000*60*3){
            return;
        }
        // Recorded before the checks, so a run that fails still counts toward the throttle.
        lastReceiveTime = uptime;

        // Set before any check, because checkSelfProtectionReminders and checkProximityAlarm use
        // it without a null check.
        if(HealthAlarmReceiver3.historyDb == null){
            HealthAlarmReceiver3.historyDb = PushHistoryDB.getInstance();
        }

        // The flag is raised before the post, so later runs skip posting resetFlagTask again while
        // the flag is true.
        if(!postScheduled){
            postScheduled = true;
            int wakeupDelaySeconds = 10;
            HealthAlarmReceiver3.handler.postDelayed(resetFlagTask, wakeupDelaySeconds * 1000);

        }

        try {

            checkPillReminders();

            checkSelfProtectionReminders();
            // Runs after checkSelfProtectionReminders has read its last reminder times, and before
            // checkProximityAlarm reads the last proximity reminder.
            HealthAlarmReceiver3.historyDb.deleteOldReminders(3);

            SelfProtectionData lmd = HealthAlarmReceiver3.historyDb.getSelfProtectionData("item1");

            if(lmd != null) {
                // A null param1 on the item1 row throws here and is logged, which skips the
                // proximity check for this run.
                if (lmd.getParam1().equals("on")) {
                    checkProximityAlarm(lmd);
                }
            }
        } catch(Exception e) {
            Logger2.logErrorWithCause("HealthAlarmReceiver3","Exception!!!" , e);
        }

        // Placed after the try block, so it runs on every run that passed the throttle, even when
        // a check failed.
        AGApplication.onAlarmWakeup(true);

	}
}
