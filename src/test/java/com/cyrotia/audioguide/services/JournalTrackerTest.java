/*
 * Checks that a created JournalTracker writes the user's position into today's journal as a start
 * tracker when the ActionHandler's timer task runs, and that destroying the service clears the
 * handler's timer. Location permission, a last known position and a stored login are set before
 * the service is created. The test runs the task itself instead of waiting for the timer, and
 * stores an empty login at the end so later tests see no user.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Tracker;

import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.actions.ActionHandler;
import app.prefs.AppPreferences;
import environment.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class JournalTrackerTest {
    @Test
    public void loggedInUsersPositionGoesIntoTheDaysJournal() {
        shadowOf(AGApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The expected latitude below, 47.37, is this position, so the task records the last known
        // location.
        NetworkUtils.instance.lastLocation = new LatLng(47.37, 8.54);
        HotelInfoPreferences.storeLogin("anna@example.org");
        ServiceController<JournalTracker> controller = Robolectric.buildService(JournalTracker.class).create();
        ActionHandler handler = ActionHandler.getInstance();

        ((TimerTask) handler.timerTask).run();
        UserDb db = UserDb.getInstance(AGApplication.appContext);
        // The journal is read by destination, today's UTC date and this device's id; a row under
        // another key would not be found.
        List<Tracker> track = db.getTrackers(AppPreferences.sInstance.getDestinationId(),
                UserDb.getDateInUTC(System.currentTimeMillis()), NetworkUtils.getDeviceId());
        assertEquals(1, track.size());
        assertEquals(47.37, track.get(0).getLat(), 1e-9);
        // The first entry of the day is typed start.
        assertEquals(Tracker.TYPE.start, track.get(0).getType());

        controller.destroy();
        // Destroying the service leaves the handler without a timer.
        assertNull(handler.timer);
        HotelInfoPreferences.storeLogin("");
    }
}
