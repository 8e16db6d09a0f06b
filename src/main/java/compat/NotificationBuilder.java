package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * Collects a notification's icon, content view, intent, sound and flags, and builds it through
 * NotificationCompat for the given channel.
 */
public class NotificationBuilder {
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    private final NotificationCompat.Builder builder;

    public NotificationBuilder(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
        notification.when = System.currentTimeMillis();
    }

    /** Sets or clears one of Notification's FLAG_ bits. */
    public void setFlag(int flag, boolean on) {
        if (on) {
            notification.flags |= flag;
        } else {
            notification.flags &= ~flag;
        }
    }

    public NotificationBuilder setSound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public Notification build() {
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setContentIntent(contentIntent)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        if (notification.contentView != null) {
            builder.setContent(notification.contentView);
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}
