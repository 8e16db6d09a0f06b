/*
 * Checks the start and stop of the app's background services under Robolectric's shadow
 * application. Setting AGApplication.initialized while a plain activity is set up makes three
 * services start, in the order AppDataService, JournalTracker, NotificationService. AppDataService
 * is then built with the recorded intent and sent start commands. ExitListenerService's
 * onTaskRemoved is then checked to stop the first two.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppDataServiceTest {
    @Test
    public void firstScreenAfterSetUpStartsTheDataServiceUntilItsStopAction() {
        ShadowApplication app = shadowOf(AGApplication.instance);
        // Reset in finally so the flag does not leak into other tests even if setup throws.
        AGApplication.initialized = true;
        try {
            // A plain Activity is enough to set the service starts off.
            Robolectric.buildActivity(Activity.class).setup();
        } finally {
            AGApplication.initialized = false;
        }
        // Started services are read in start order, one per getNextStartedService call.
        Intent start = app.getNextStartedService();
        assertEquals(AppDataService.class.getName(), start.getComponent().getClassName());
        assertEquals(JournalTracker.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        ServiceController<AppDataService> controller = Robolectric.buildService(AppDataService.class, start).create();
        // START_STICKY asks the system to restart the service after it is killed, then with a null
        // intent, which is the case sent next.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(start, 0, 1));
        // The service holds the AppData singleton itself.
        assertSame(AppData.getInstance(), controller.get().appData);
        // a restart by the system (null intent) keeps it running; only the stop action ends it
        controller.get().onStartCommand(null, 0, 2);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        controller.get().onStartCommand(new Intent().setAction("stop_foreground_appd"), 0, 3);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // the user swipes the app's task away: the data service and the journal stop
        Robolectric.buildService(ExitListenerService.class).create().get().onTaskRemoved(null);
        // Stopped services are read in the order the stops were asked for.
        assertEquals(AppDataService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(JournalTracker.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }
}
