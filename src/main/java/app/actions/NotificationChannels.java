/*
 * Factory methods that each build a new NotificationChannel with a fixed or caller-given id, name
 * and importance. Nothing here registers a channel with NotificationManager, so each result has
 * effect only once a caller passes it to createNotificationChannel.
 */
package app.actions;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public abstract class NotificationChannels {
    /**
     * Default importance, lower than the high importance of the other channels here, so
     * notifications make sound but do not pop up over the screen.
     */
    public static NotificationChannel createForegroundChannel() {
        return new NotificationChannel(
                "ForegroundServiceChannel", // Channel ID
                "Foreground Service Channel", // Channel Name
                NotificationManager.IMPORTANCE_DEFAULT // Importance Level
        );
    }

    /**
     * The caller picks the id, but the name is shared with the two fixed-id alarm channels below.
     */
    public static NotificationChannel createAlarmChannel(String notificationId) {
        return new NotificationChannel(notificationId,
                "Self protection alarm",
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createChannel(String channelId, String channelName) {
        return new NotificationChannel(channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createSecondaryAlarmChannel() {
        return new NotificationChannel("my_channel_id_2",
                "Self protection alarm",
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createDefaultChannel() {
        return new NotificationChannel("my_channel_id",
                "Self protection alarm",
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * IMPORTANCE_NONE means notifications posted to this channel are not shown.
     */
    public static NotificationChannel createBackgroundServiceChannel() {
        return new NotificationChannel("1874639816923457816349578",
                "1874639816923457816349578 Background Service",
                NotificationManager.IMPORTANCE_NONE);
    }
}
