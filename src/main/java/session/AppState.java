package session;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Switches of the social SDK's app-event features and the root-view lookup they share.
 */
public final class AppState {
    /** Whether the user allowed advertiser tracking; off unless the app turns it on. */
    public static volatile boolean enabled;

    private AppState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The decor view of the activity's window, or null. */
    public static View getRootView(Activity activity) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        return window == null ? null : window.getDecorView().getRootView();
    }
}
