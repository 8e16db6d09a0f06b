/*
 * Turns Firebase Cloud Messaging callbacks into app work. A push with an empty data payload queues
 * a network-constrained notification-update worker. A push whose data carries system_message
 * either applies partner context values, stamps the last partner chat time, or broadcasts an
 * incoming-call event. A token refresh stores the old and new tokens and queues device
 * registration. Static helpers build one-off WorkManager requests, start HandlerThreads for
 * notification and partner-context sync, and show, record or cancel hotel notifications. Each
 * hotel notification is deduplicated against PushHistoryDB by id and updated value, and its id is
 * tracked in AppPreferences.
 */
package com.cyrotia.audioguide.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.google.android.material.textfield.e_2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.workers.NotificationsUpdateWorker;
import com.cyrotia.audioguide.workers.RegisterDeviceWorker;
import com.cyrotia.audioguide.workers.SubscribeWorker;
import com.cyrotia.model.Notification;
import com.vontobelcoaching.guide.R;

import broadcast.BroadcastHub;


import compat.NotificationBuilder;

import environment.NetworkUtils;

import app.ui.UpdateAndResultHandler;

import app.filter.NotificationRecord;

import app.adapter.TypedHolder;

import app.log.Logger2;

import app.prefs.AppPreferences;

import app.actions.BackgroundTask;
import app.actions.NotificationChannels;
import app.actions.NotificationSyncTask;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

public class FirebaseService extends FirebaseMessagingService {
    /**
     * Obtained in onCreate and used by onMessageReceived to send the incoming-call broadcast, so
     * it is null until onCreate has run.
     */
    public BroadcastHub messagingHelper;
    /**
     * Set to true by processPartnerContextValues after it handles a non-empty map; this class
     * never sets it back to false.
     */
    public static volatile boolean partnerContextReady;
    /**
     * Wall-clock milliseconds of the most recent partner_chat system message.
     */
    public static volatile long lastPartnerChatTime;
    /**
     * Guards the read, update and write-back of the partnersInAlterMode preference map in
     * processPartnerContextValues.
     */
    public static final Object partnerLock = new Object();
    public static final Object notificationLock = new Object();
    /** Held while a device subscription is checked, requested and recorded. */
    public static final Object subscriptionLock = new Object();
    /**
     * This class only ever sets it to 0, when updateNotifications returns early because there are
     * no push owners, no network or no hotel token.
     */
    public static volatile AtomicInteger notificationsUpdateState = new AtomicInteger(0);
    /**
     * processPartnerContextValues sets it to 0 when no hotel id is set and to 3 in its finally
     * block; requestPartnerContextValues sets 0 when it cannot start.
     */
    public static volatile AtomicInteger partnerContextState = new AtomicInteger(0);

    @Override
    public final void onCreate() {
        super.onCreate();
        messagingHelper = BroadcastHub.getInstance(this);
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // A push is dropped before its data is read when its notification title is one of three
        // fixed strings in German, English ("Protect your health") or Russian.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null &&
                (remoteMessage.getNotification().getTitle().equals("Schutz Ihrer Gesundheit") ||
                        remoteMessage.getNotification().getTitle().equals("Protect your health") ||
                        remoteMessage.getNotification().getTitle().equals("Забота о Вашем здоровье"))) {
            return;
        }
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getTitle() != null) {
            // A notification titled exactly test is ignored as well.
            switch (remoteMessage.getNotification().getTitle()) {
                case "test":
                    return;
            }
        }

        // интересует два случая:
        //
        // 1) Есть Data, надо искать там значение system_message
        // 2) Нет Data, инициируется обновление уведомлений
        if (!remoteMessage.getData().isEmpty()) {
            // A data payload without system_message does nothing at all; only a fully empty
            // payload reaches the update worker in the else branch.
            if (remoteMessage.getData().get("system_message") != null) {
                // обновление контекстных значений
                if (remoteMessage.getData().get("system_message").equals("partner_context_values")) {
                    // Context values are applied only when the sender string from getFrom contains
                    // the current hotel id, so pushes meant for other hotels are ignored.
                    if (AppPreferences.sInstance.getHotelId() != null &&
                            remoteMessage.getFrom() != null && remoteMessage.getFrom().contains(AppPreferences.sInstance.getHotelId())) {
                        try {
                            processPartnerContextValues(remoteMessage.getData());
                        } catch (Exception e) {
                            // ошибка игнорируется
                        }
                    }
                }
                else if (remoteMessage.getData().get("system_message").equals("partner_chat")) {
                    lastPartnerChatTime = System.currentTimeMillis();
                }
                else if (remoteMessage.getData().get("system_message").split(":")[0].equals("incoming_call")) {
                    Intent intent = new Intent("CallDialog");
                    intent.putExtra("roomId", remoteMessage.getData().get("system_message").split(" ")[1]);
                    messagingHelper.sendBroadcast(intent);
                }
            }
        } else {
            // An empty data map means a plain notification push, so the work is queued as a
            // NotificationsUpdateWorker that runs once a network connection exists.
            enqueueWorker(NotificationsUpdateWorker.class);
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The current token is copied to previous_firebase_token before it is overwritten. If the
        // two lines were swapped, the new token would be stored as both the previous and the
        // current token.
        AppPreferences.sInstance.setPreference("previous_firebase_token", AppPreferences.sInstance.getStringPreference("current_firebase_token"));
        AppPreferences.sInstance.setPreference("current_firebase_token", token);
        enqueueWorker(RegisterDeviceWorker.class);
    }

    /**
     * Builds the same CONNECTED-network one-off request as enqueueWorker, but uses the
     * context-free WorkManager.getInstance(). Its IllegalStateException is replaced by one whose
     * message explains the usual cause of a missing WorkManager initialisation.
     */
    public static void enqueueRegisterDevice() {
        LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
        NetworkType requiredNetworkType = NetworkType.CONNECTED;
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(requiredNetworkType).build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(RegisterDeviceWorker.class);
        builder.setConstraints(constraints);
        WorkRequest workRequest = builder.build();
        WorkManager workManager;
        try {
            workManager = WorkManager.getInstance();
        } catch (IllegalStateException e) {
            workManager = null;
        }
        if (workManager == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
        }
        // getResult only returns the operation's future and does not wait on it, so enqueueing
        // does not block the caller.
        workManager.enqueue(Collections.singletonList(workRequest)).getResult();
    }

    public static void enqueueSubscribe() { enqueueWorker(SubscribeWorker.class); }

    /**
     * Queues one run of the given worker class, to start once any network connection exists. It
     * uses AGApplication.instance as the context, so that instance must already be set.
     */
    public static void enqueueWorker(Class workerClass) {
        LinkedHashSet contentUriTriggers = new LinkedHashSet<>();
        NetworkType requiredNetworkType = NetworkType.CONNECTED;
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(requiredNetworkType).build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
        builder.setConstraints(constraints);
        WorkRequest workRequest = builder.build();
        WorkManager.getInstance(AGApplication.instance).enqueue(Collections.singletonList(workRequest)).getResult();
    }

    /**
     * Returns early and resets notificationsUpdateState to 0 when there are no push owners, no
     * network or an empty hotel token. Otherwise it starts a new HandlerThread and posts a
     * NotificationSyncTask to it, passing both the thread and the flag to the task.
     */
    public static void updateNotifications(boolean gettingHotelInfo) {
        if (AppPreferences.sInstance.getEnPushOwners().isEmpty() || !NetworkUtils.isNetworkAvailable() || HotelInfoPreferences.getToken().isEmpty()) {
            notificationsUpdateState.set(0);
            return;
        }
        String workThreadSuffix = "synchronizedNotificationsUpdate";
        HandlerThread workThread = new HandlerThread(workThreadSuffix);
        workThread.start();
        Handler workHandler = new Handler(workThread.getLooper());
        workHandler.post(new NotificationSyncTask(workThread, gettingHotelInfo));
    }

    /**
     * Checks the pushed pairs against the condition key configured for the current hotel and moves
     * that hotel's state string in the partnersInAlterMode preference map forward. It also stores
     * all the pairs, joined into one string, under hotelId_cv, and then notifies the current UI
     * handler of a mode change. Errors are logged, and partnerContextState ends at 3 whether
     * processing succeeded or not.
     */
    public static void processPartnerContextValues(Map inputMap) {
        if (AppPreferences.sInstance.getHotelId() == null) {
            partnerContextState.set(0);
            return;
        }
        try {
            if (!inputMap.isEmpty()) {
                // A TreeMap sorts the keys, so the joined cv string below is built in key order
                // and is the same for the same payload.
                TreeMap<String, String> map = new TreeMap<String, String>(inputMap);

                boolean changeState = false;
                boolean entryWelcome = false;
                boolean entryHappy = false;
                String partnerState;
                String conditionVariable;
                StringBuilder cv = new StringBuilder();

                // Nothing is stored unless the app data container exists and has been updated. In
                // that case both flags stay false and no event is dispatched.
                if (AppData.getInstance().getContainer() != null && AppData.getInstance().getWasContainerUpdated()) {
                    synchronized (partnerLock) {
                        HashMap<String, String> secondsConditionsMap = AppPreferences.sInstance.getStringMap("secondsConditionsMap");
                        conditionVariable = null;
                        // secondsConditionsMap maps a hotel id to the payload key whose value true
                        // means the condition is met.
                        if (secondsConditionsMap.get(AppPreferences.sInstance.getHotelId()) != null) {
                            conditionVariable = secondsConditionsMap.get(AppPreferences.sInstance.getHotelId());
                        }

                        HashMap<String, String> partnersInAlterMode = AppPreferences.sInstance.getStringMap("partnersInAlterMode");

                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            // system_message is the dispatch key rather than a context value, so
                            // it is left out of the stored pairs.
                            if (entry.getKey() != null && entry.getValue() != null && !entry.getKey().equals("system_message")) {
                                String value = entry.getValue();

                                if (!cv.toString().isEmpty()) {
                                    cv.append("@@");
                                }
                                // Pairs are joined as key:value with @@ between them. For example,
                                // a=1 and b=true give a:1@@b:true.
                                cv.append(entry.getKey()).append(":").append(value);

                                // Only the exact lowercase string true counts as the condition
                                // being met.
                                if (conditionVariable != null && entry.getKey().equals(conditionVariable) && value.equals("true")) {
                                    entryHappy = true;
                                }
                            }
                        }

                        partnerState = partnersInAlterMode.get(AppPreferences.sInstance.getHotelId());

                        // With state_0 stored and the condition met, the state becomes state_1 and
                        // changeState is set, which dispatches setPartnerInAlterMode. With state_2
                        // stored and the condition not met, the state becomes state_3 and only
                        // entryWelcome is set, which dispatches setPartnerInBaseMode. Any other
                        // stored state is left as it is.
                        if (entryHappy) {
                            if (partnerState != null && partnerState.equals("state_0")) {
                                partnersInAlterMode.put(AppPreferences.sInstance.getHotelId(), "state_1");
                                changeState = true;
                                entryWelcome = true;
                            }
                        } else {
                            if (partnerState != null && partnerState.equals("state_2")) {
                                partnersInAlterMode.put(AppPreferences.sInstance.getHotelId(), "state_3");
                                entryWelcome = true;
                            }
                        }

                        // The joined pairs are saved even when the state does not change, and the
                        // whole map is written back while the lock is still held.
                        partnersInAlterMode.put(AppPreferences.sInstance.getHotelId() + "_cv", cv.toString());
                        AppPreferences.sInstance.putStringMap("partnersInAlterMode", partnersInAlterMode);
                    }
                }

                if (changeState) {
                    TypedHolder holder = TypedHolder.getInstance();
                    // The event goes to whatever target TypedHolder currently holds. When none is
                    // set, the state change is only persisted.
                    if (holder != null && holder.target != null) {
                        ((UpdateAndResultHandler) holder.target).dispatchEvent("setPartnerInAlterMode");
                    }
                } else if (entryWelcome) {
                    TypedHolder holder = TypedHolder.getInstance();
                    if (holder != null && holder.target != null) {
                        ((UpdateAndResultHandler) holder.target).dispatchEvent("setPartnerInBaseMode");
                    }
                }

                // The ready flag is also set when the container check skipped all storing.
                partnerContextReady = true;
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("FirebaseService", "Exception!!!", ex);
        } finally {
            partnerContextState.set(3);
        }
    }

    /**
     * Posts a custom-layout system notification for a hotel push only when PushHistoryDB has no
     * record with the same id and updated value, and then records the push in history. Any
     * notification already showing for the id is cancelled first. The id's hashCode serves as both
     * the notification id and the PendingIntent request code, so a repeat replaces the old
     * notification instead of stacking. On any exception the id is removed from the tracked
     * notification ids.
     */
    public static void showHotelNotification(Notification notification) {
        String id = null;
        try {
            id = notification.getId();
            NotificationRecord record = PushHistoryDB.getInstance().getHistoryHotelNotificationItem(id);
            if (record == null || record.notification.getUpdated() != notification.getUpdated()) {
                cancelNotification(notification.getId().hashCode(), notification.getId());
                RemoteViews contentView = new RemoteViews(AGApplication.instance.getPackageName(), R.layout.custom_push);
                String unknownPartnerName;
                unknownPartnerName = AGApplication.instance.getString(R.string.unknown_partner);
                // Falls back to the localised unknown-partner string when owner info is missing.
                contentView.setTextViewText(R.id.hotelName, notification.getOwnerInfo() != null ? notification.getOwnerInfo() : unknownPartnerName);
                contentView.setTextViewText(R.id.title, notification.getTitle());
                // The description is rendered as HTML. FROM_HTML_MODE_LEGACY exists only from API
                // 24, so older versions use the one-argument form.
                contentView.setTextViewText(R.id.text, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(notification.getDescription(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(notification.getDescription()));
                long now = System.currentTimeMillis();
                // The shown date is the moment of display, not of the push: a fixed year-month-day
                // pattern followed by the time in the device's format.
                Format dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
                String dateFormat2 = DateUtils.formatDateTime(AGApplication.instance, now, DateUtils.FORMAT_SHOW_TIME);
                contentView.setTextViewText(R.id.date, dateFormat1.format(now) + " " + dateFormat2);

                Intent resultIntent = new Intent(AGApplication.instance, HotelInfoHotelNotificationViewActivity.class);
                resultIntent.setAction(Intent.ACTION_MAIN);
                Bundle extras = new Bundle();
                extras.putBoolean("onCloseJustReturnBack", true);
                extras.putString("push_id", id);
                extras.putString("owner_id", notification.getOwnerId());
                extras.putString("activityTitle", notification.getTitle());
                resultIntent.putExtras(extras);
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // CLEAR_TOP is added only when some notification id is already tracked. This check
                // runs before the current id is added below, so the very first tracked
                // notification opens with NEW_TASK alone.
                if (AppPreferences.sInstance.getNotificationIds().isEmpty()) {
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                if (!AppPreferences.sInstance.getNotificationIds().contains(id)) {
                    AppPreferences.sInstance.addNotification(id);
                }

                // FLAG_ONE_SHOT lets the intent be sent only once, and FLAG_IMMUTABLE stops other
                // apps from changing the extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(AGApplication.instance, notification.getId().hashCode(), resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                String channelId = AGApplication.instance.getString(R.string.app_name_any);
                Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationBuilder mBuilder = new NotificationBuilder(AGApplication.instance, channelId);
                mBuilder.setFlag(16, true);
                mBuilder.notification.icon = R.drawable.ic_launcher_any;
                mBuilder.setSound(defaultSoundUri);
                mBuilder.contentIntent = resultPendingIntent;
                mBuilder.notification.contentView = contentView;

                NotificationManager mNotificationManager = (NotificationManager) AGApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from API 26, so the channel is created before
                // notify there, with the notification title passed to the channel factory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    e_2.t();
                    mNotificationManager.createNotificationChannel(NotificationChannels.createChannel(channelId, notification.getTitle()));
                }
                mNotificationManager.notify(notification.getId().hashCode(), mBuilder.build());

                // History is written only after notify returns, so an exception earlier leaves the
                // push eligible to be shown again.
                saveHotelNotification(notification);
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("FirebaseService", "Exception!!!", ex);
            AppPreferences.sInstance.removeNotification(id);
        }
    }

    /**
     * Uses the same duplicate check as showHotelNotification, but only tracks the id and records
     * history, without posting any system notification.
     */
    public static void handleHotelNotification(Notification notification) {
        final NotificationRecord record = PushHistoryDB.getInstance().getHistoryHotelNotificationItem(notification.getId());
        if (record == null || record.notification.getUpdated() != notification.getUpdated()) {
            if (!AppPreferences.sInstance.getNotificationIds().contains(notification.getId())) {
                AppPreferences.sInstance.addNotification(notification.getId());
            }
            saveHotelNotification(notification);
        }
    }

    /**
     * Posts a BackgroundTask to a new HandlerThread whose name starts with a random string, so
     * repeated requests get distinct thread names. When there is no network, no hotel id or no
     * token, it sets partnerContextState to 0 instead.
     */
    public static void requestPartnerContextValues() {
        if (NetworkUtils.isNetworkAvailable() && AppPreferences.sInstance.getHotelId() != null && !HotelInfoPreferences.getToken().isEmpty()) {
            String workThreadSuffix = "makeRequestForPartnerContextValues";
            HandlerThread workThread = new HandlerThread(AppData.getInstance().getRandomString() + "_" + workThreadSuffix);
            workThread.start();
            Handler workHandler = new Handler(workThread.getLooper());
            workHandler.post(new BackgroundTask(workThread, 0));
        } else {
            partnerContextState.set(0);
        }
    }

    /**
     * Each history row is stamped with the time of insertion and marked as not yet sent for
     * statistics.
     */
    public static void saveHotelNotification(Notification notification) {
        NotificationRecord result = new NotificationRecord();
        result.inserted = new Date().getTime();
        result.wasStatisticSent = Boolean.FALSE;
        result.notification = notification;
        PushHistoryDB.getInstance().insertHotelNotification(result, null);
    }

    /**
     * Cancels by numeric id, then also cancels each active notification whose toString contains
     * the item id, which catches ones posted under a tag or another id. Any error from listing
     * active notifications is logged instead of thrown.
     */
    public static void cancelNotification(int notificationId, String notificationItemId) {
        NotificationManager notifManager = (NotificationManager) AGApplication.instance.getSystemService(NOTIFICATION_SERVICE);
        if (notifManager != null) {
            notifManager.cancel(notificationId);

            try {
                StatusBarNotification[] notifications = notifManager.getActiveNotifications();
                if (notifications != null) {
                    for (StatusBarNotification notification : notifications) {
                        if (notification != null && notification.toString().contains(notificationItemId)) {
                            notifManager.cancel(notification.getTag(), notification.getId());
                        }
                    }
                }
            } catch (Throwable ex) {
                Logger2.logErrorWithCause("FirebaseService", "Exception!!!", ex);
            }
        }
    }
}
