package z;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * A notification builder whose content intent, priority, category and icon are set as fields;
 * a() applies them and builds the notification.
 */
public class c0_2 extends NotificationCompat.Builder {
    /** The content intent. */
    public PendingIntent g;
    /** The priority, one of NotificationCompat.PRIORITY_*. */
    public int j;
    /** The category, for example "service". */
    public String n;
    /** Holds the small icon in its icon field. */
    public final Notification t = new Notification();

    public c0_2(Context context, String channelId) {
        super(context, channelId);
    }

    /** Sets or clears one of Notification.FLAG_ONGOING_EVENT, FLAG_ONLY_ALERT_ONCE, FLAG_AUTO_CANCEL. */
    public final void f(int flag, boolean value) {
        if ((flag & Notification.FLAG_ONGOING_EVENT) != 0) {
            setOngoing(value);
        }
        if ((flag & Notification.FLAG_ONLY_ALERT_ONCE) != 0) {
            setOnlyAlertOnce(value);
        }
        if ((flag & Notification.FLAG_AUTO_CANCEL) != 0) {
            setAutoCancel(value);
        }
    }

    public final void e(CharSequence title) {
        setContentTitle(title);
    }

    public final void d(CharSequence text) {
        setContentText(text);
    }

    public final void i(NotificationCompat.Style style) {
        setStyle(style);
    }

    public final void h(Uri sound) {
        setSound(sound);
    }

    public final void c(boolean autoCancel) {
        setAutoCancel(autoCancel);
    }

    public final Notification a() {
        setContentIntent(g);
        setPriority(j);
        if (n != null) {
            setCategory(n);
        }
        if (t.icon != 0) {
            setSmallIcon(t.icon);
        }
        return build();
    }
}
