package z;

import androidx.core.app.NotificationCompat;

/**
 * The expanded form of a notification: a long text under its own title, with a summary line.
 */
public class a0_2 extends NotificationCompat.BigTextStyle {
    public final void d(CharSequence text) {
        bigText(text);
    }

    public final void e(CharSequence title) {
        setBigContentTitle(title);
    }

    public final void f(CharSequence summary) {
        setSummaryText(summary);
    }
}
