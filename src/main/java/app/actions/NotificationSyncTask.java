/*
 * Fetches notifications newer than the last stored timestamp and shows or handles those whose
 * owner is in the enabled push owner set, then quits its HandlerThread. The criteria are built,
 * and the stored timestamp is advanced to the current time, under FirebaseService.partnerLock
 * before the request is sent. When the server returns an error code, returns nothing, or
 * processing throws, the old timestamp is written back so the same window is requested again. The
 * periodic flag chooses between showing and handling, decides whether app data is refreshed, and
 * decides which value is left in FirebaseService.notificationsUpdateState.
 */
package app.actions;

import android.content.SharedPreferences;
import android.os.HandlerThread;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.model.Notification;
import com.cyrotia.model.NotificationCriteria;
import com.cyrotia.model.NotificationList;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import app.log.Logger2;
import app.prefs.AppPreferences;
import environment.NetworkUtils;

import java.util.List;
import java.util.Set;

public final class NotificationSyncTask implements Runnable {

    public final HandlerThread thread;
    public final boolean periodic;

    public NotificationSyncTask(HandlerThread thread, boolean periodic) {
        this.periodic = periodic;
        this.thread = thread;
    }

    @Override
    public void run() {
        // Set when an accepted notification belongs to the current hotel; it gates the app data
        // refresh after the loop.
        boolean notificationsExist = false;

        NotificationCriteria notificationCriteria = new NotificationCriteria();
        long lastTimestamp;
        synchronized (FirebaseService.partnerLock) {
            // Reads 0 when nothing has been stored yet, so the first request asks for everything
            // from timestamp 0.
            lastTimestamp = ((SharedPreferences) AppPreferences.sInstance.source).getLong("last_notification_time_stamp", 0L);
            notificationCriteria.setTimestampFrom(lastTimestamp);
            notificationCriteria.setLanguage(AppPreferences.sInstance.getDestinationLanguage());

            Set<String> enPushOwners = AppPreferences.sInstance.getEnPushOwners();
            for (String ownerId : enPushOwners) {
                notificationCriteria.getOwnerIds().add(ownerId);
            }

            // For one fixed hotel id, and only when the destination id is that same id, the hotel
            // language replaces the destination language.
            if (AppPreferences.sInstance.getHotelId() != null
                    && AppPreferences.sInstance.getHotelId().equals("6013cb190c0ab3a3829adfdc")
                    && AppPreferences.sInstance.getDestinationId().equals("6013cb190c0ab3a3829adfdc")) {
                notificationCriteria.setLanguage(AppPreferences.sInstance.getHotelLanguage());
            }

            // Advanced before the request is sent; the failure paths below restore lastTimestamp.
            AppPreferences.sInstance.setLastNotificationTimeStamp(System.currentTimeMillis());

        }
        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
        ResponseHolder result = HttpRequestHelper.sendHttpRequest("https://api.example/rest/notifications/getnew", notificationCriteria, NotificationList.class);
        // For this helper a null response code means success; a non-null code is handled as an
        // error further down.
        if (result != null && result.getResponseCode() == null) {
            synchronized (FirebaseService.partnerLock) {
                try {
                    NotificationList notificationList = (NotificationList) result.getResponse();
                    List<Notification> notifications = notificationList.getNotifications();
                    if (notifications != null) {
                        for (Notification notification : notifications) {
                            // The owner set is read again here, so an owner removed while the
                            // request was running is skipped even though it was included in the
                            // criteria.
                            if (AppPreferences.sInstance.getEnPushOwners().contains(notification.getOwnerId())) {
                                try {
                                    if (AppPreferences.sInstance.getHotelId() != null
                                            && AppPreferences.sInstance.getHotelId().equals(notification.getOwnerId())) {
                                        notificationsExist = true;
                                    }
                                    if (periodic)
                                        FirebaseService.showHotelNotification(notification);
                                    else
                                        FirebaseService.handleHotelNotification(notification);
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause("FirebaseService", "Exception!!!", e);
                                }
                            }
                        }

                        if (notificationsExist && periodic && NetworkUtils.isConnected()) {
                            AppData.getInstance().synchronizedAppDataUpdate();
                        }
                    }
                    // After success the state goes back to 0, except in a non-periodic run with
                    // stays still waiting to be sent, which leaves it at 3.
                    if (periodic || AppPreferences.sInstance.getStaysNeedToSend().isEmpty())
                        FirebaseService.notificationsUpdateState.set(0);
                    else
                        FirebaseService.notificationsUpdateState.set(3);
                } catch (Exception e) {
                    // A processing failure rolls the timestamp back so the same notifications are
                    // requested on the next run.
                    AppPreferences.sInstance.setLastNotificationTimeStamp(lastTimestamp);
                    FirebaseService.notificationsUpdateState.set(0);
                    Logger2.logErrorWithCause("FirebaseService", "Exception!!!", e);
                }
            }
        } else if (result != null && result.getResponseCode() != null) {
            AppPreferences.sInstance.setLastNotificationTimeStamp(lastTimestamp);
            FirebaseService.notificationsUpdateState.set(0);
            Logger2.logError("FirebaseService", "Exception!!!, result.getResponseCode() = " + result.getResponseCode());
        } else if (result == null) {
            AppPreferences.sInstance.setLastNotificationTimeStamp(lastTimestamp);
            FirebaseService.notificationsUpdateState.set(0);
            Logger2.logError("FirebaseService", "Exception!!!, result = null");
        }
        thread.quitSafely();
    }
}
