/*
 * Simulates clicks on a custom tab's bottom bar by handing BottomBarManager the broadcast the tab
 * would send. It checks that a cities click starts the cities list in a new task once, and that
 * later clicks from that session start nothing.
 */
package com.cyrotia.audioguide.ui.activities.customtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import app.tabs.CustomTabHolder;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.vontobelcoaching.guide.R;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomBarManagerTest {
    /**
     * AGApplication.appContext is cast to Application so that Robolectric's shadow can report the
     * activities it started.
     */
    private final Application app = (Application) AGApplication.appContext;

    /** The broadcast the custom tab sends when a view of its bottom bar is clicked. */
    private void click(int viewId) {
        PendingIntent pending = BottomBarManager.createClickPendingIntent(app);
        Intent sent = new Intent(shadowOf(pending).getSavedIntent()).putExtra(CustomTabsIntent.EXTRA_REMOTEVIEWS_CLICKED_ID, viewId);
        // Some registered receiver must match the intent; otherwise a real tab's broadcast would
        // reach no one.
        assertFalse(app.getPackageManager().queryBroadcastReceivers(sent, 0).isEmpty());
        // onReceive is called directly instead of going through the broadcast system.
        new BottomBarManager().onReceive(app, sent);
    }

    @Test
    public void citiesClickInTheTabOpensTheCitiesListOnce() {
        CustomTabsSession session = CustomTabsSession.createMockSessionForTesting(new ComponentName("browser", "Tab"));
        // BottomBarManager reads the current session through CustomTabHolder's weak reference,
        // which here holds a mock session made for testing.
        CustomTabHolder.sessionReference = new WeakReference<>(session);
        click(R.id.bottom_cities_list_rv_LL);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GotoMgcKotlinActivity.class.getName(), started.getComponent().getClassName());
        // Masking with the flag checks that FLAG_ACTIVITY_NEW_TASK is set whatever other flags are
        // present; a start from an application context needs it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // the click closed the tab's session: later clicks of that bar open nothing
        click(R.id.bottom_services_rv_LL);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
