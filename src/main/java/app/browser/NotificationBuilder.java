/*
 * Wraps a CustomTabsIntent.Builder. Most setters forward at once, while the colour scheme and the
 * two animations are held in fields and applied only when build runs.
 */
package app.browser;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cyrotia.audioguide.AGApplication;

/**
 * Builds the custom tab that shows a web page inside the app: its colours, title, share menu,
 * action button, bottom bar and enter/exit animation.
 */
public final class NotificationBuilder {
    private final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
    public CustomTabColorSchemeParams colorScheme;
    /**
     * Zero, the field default, means no animation was chosen, and build then skips it.
     */
    private int startAnimation;
    private int exitAnimation;

    public void setShowTitle() {
        builder.setShowTitle(true);
    }

    public void enableShareMenu() {
        builder.setShareState(CustomTabsIntent.SHARE_STATE_ON);
    }

    public void enableUrlBarHiding() {
        builder.setUrlBarHidingEnabled(true);
    }

    public void setActionButton(Bitmap icon, PendingIntent pendingIntent) {
        // The button's description is the platform "OK" string, read from the application context.
        builder.setActionButton(icon, AGApplication.appContext.getString(android.R.string.ok), pendingIntent);
    }

    public void setSecondaryToolbar(RemoteViews views, int[] clickableIds, PendingIntent pendingIntent) {
        builder.setSecondaryToolbarViews(views, clickableIds, pendingIntent);
    }

    public void setStartAnimation(int animation) {
        startAnimation = animation;
    }

    public void setExitAnimation(int animation) {
        exitAnimation = animation;
    }

    public CustomTabsIntent build() {
        // A null scheme leaves the builder's own default colours.
        if (colorScheme != null) {
            builder.setDefaultColorSchemeParams(colorScheme);
        }
        // The one resource is passed as both the incoming and the outgoing animation of each pair.
        // With start 0 and exit 5, only the exit pair is set, using 5 twice.
        if (startAnimation != 0) {
            builder.setStartAnimations(AGApplication.appContext, startAnimation, startAnimation);
        }
        if (exitAnimation != 0) {
            builder.setExitAnimations(AGApplication.appContext, exitAnimation, exitAnimation);
        }
        return builder.build();
    }
}
