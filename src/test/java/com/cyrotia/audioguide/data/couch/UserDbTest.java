/*
 * Checks through the UserDb singleton that journal points saved with saveTracker are grouped by
 * journal, day and device. Each test calls resetTracker, gets the instance from the application
 * context, saves points, and reads them back with getTrackers or getAllDates. Both read methods
 * take the day key that getDateInUTC gives, not a raw time. The second test changes the
 * process-wide default time zone, so it checks that the day a point falls on is judged in local
 * time.
 */
package com.cyrotia.audioguide.data.couch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.mtg.model.mobile.Tracker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDbTest {
    @Test
    public void visitedPlacesAreKeptInTheDaysJournal() {
        // Called before any save in both tests, so the tracker does not carry state from an
        // earlier test.
        UserDb.resetTracker();
        UserDb db = UserDb.getInstance(AGApplication.appContext);
        long t = 1700000000000L;
        db.saveTracker(t, 46.5, 7.25, null, "dev1", "dJ", null, false);
        // a step of about a metre only stretches the last point
        db.saveTracker(t + 60000, 46.50001, 7.25, null, "dev1", "dJ", null, false);
        // About 0.01 degree of latitude, roughly 1.1 km, north of the start, so this save becomes
        // a point of its own.
        db.saveTracker(t + 120000, 46.51, 7.25, null, "dev1", "dJ", null, false);

        // The day key of the first save's time is what getTrackers and getAllDates look points up
        // by.
        long day = UserDb.getDateInUTC(t);
        List<Tracker> track = db.getTrackers("dJ", day, "dev1");
        // Sorted by time so the asserts do not depend on the order getTrackers returns.
        Collections.sort(track, new Comparator<Tracker>() {
            public int compare(Tracker a, Tracker b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        // Three saves give two points: the start, with the near step folded into it, and the far
        // point at its own latitude.
        assertEquals(2, track.size());
        assertEquals(Tracker.TYPE.start, track.get(0).getType());
        assertEquals(46.51, track.get(1).getLat(), 1e-9);
        assertTrue(db.getAllDates("dJ").contains(day));
    }

    @Test
    public void anEveningWestOfUtcIsKeptUnderItsOwnDay() {
        // Set before the save so the day is worked out in New York time, five hours behind UTC in
        // November.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        UserDb.resetTracker();
        // 14 November 2023, 20:00 in New York, already the 15th in UTC: the day is the 14th (noon UTC)
        UserDb.getInstance(AGApplication.appContext).saveTracker(1700010000000L, 46.5, 7.25, null, "dev1", "dW", null, false);
        // Day keys are noon UTC: 1700010000000 is 01:00 UTC, thirteen hours after the key
        // 1699963200000, yet still the previous evening in New York.
        assertEquals(Collections.singletonList(1699963200000L), UserDb.getInstance(AGApplication.appContext).getAllDates("dW"));
    }
}
