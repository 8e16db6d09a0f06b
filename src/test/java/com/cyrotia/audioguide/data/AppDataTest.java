/*
 * Tests AppData and UserDb against a local GuideServer that serves stubs/server/data, with
 * guide.server set to its address. The first test loads cities over HTTP and checks that each city
 * is found by its id. It also checks that a saved audio comment gets the journal id of the city
 * whose radius holds its place. The second test runs one update cycle and polls until the removed
 * partners have been sent, then checks the fetched hotel, the destination nodes and the partners
 * that remain. Both tests clear the AppData singleton in finally.
 */
package com.cyrotia.audioguide.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
    /**
     * Writes 2000 zero bytes to a cache file named after the time, then wraps the file in an AUDIO
     * comment at the given place.
     */
    private static Comment audioAt(LatLng place, long time) throws Exception {
        File file = new File(AGApplication.appContext.getCacheDir(), time + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2000]);
        }
        Comment comment = new Comment();
        comment.setFileName(file.getAbsolutePath());
        comment.setLocation(place);
        comment.setMimeType(Comment.CommentMimeType.AUDIO);
        return comment;
    }

    @Test
    public void loadedCitiesAreFoundByIdAndGetTheCommentsMadeInThem() throws Exception {
        // start(0) lets the server choose a free port, which it returns; that port then goes into
        // guide.server.
        int port = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data")).start(0);
        System.setProperty("guide.server", "http://127.0.0.1:" + port);
        AppData data = AppData.getInstance();
        // the public cities and the scanned ones, named in the asked language
        ResponseHolder<CitiesContainer> cities = HttpRequestHelper.sendHttpRequestForCities(
                "https://guide-backend.example/rest/datapub/mobdestinations/de", "{\"withDestinationIds\": [\"600f1d4b0c0ab3a3829ad002\"], \"getActive\":\"true\"}");
        data.setCitiesInfo(cities.getResponse());
        try {
            assertEquals("Seestadt", data.getCityInfoById("600f1d4b0c0ab3a3829ad001").getName());
            assertEquals("Hillside", data.getCityInfoById("600f1d4b0c0ab3a3829ad002").getName());
            // An id that the answer lacks gives null rather than an exception.
            assertNull(data.getCityInfoById("600f1d4b0c0ab3a3829ad003"));

            // a comment is filed under the city whose radius holds the place, else under no city
            long time = 1700000000000L;
            UserDb db = UserDb.getInstance(AGApplication.appContext);
            Comment inLakeside = db.saveComment(audioAt(new LatLng(47.06, 8.30), time));
            // The journal id joins journal_, the city id, the UTC date of the comment's time and
            // the device id with underscores.
            assertEquals("journal_600f1d4b0c0ab3a3829ad001_" + UserDb.getDateInUTC(time) + "_" + environment.NetworkUtils.getDeviceId(), inLakeside.getJournalId());
            // The time is one second later, so the file name differs from the first comment's
            // while the UTC date stays the same. The expected id can therefore reuse
            // getDateInUTC(time).
            Comment atSea = db.saveComment(audioAt(new LatLng(40.0, 0.0), time + 1000));
            assertEquals("journal_000000000000_" + UserDb.getDateInUTC(time) + "_" + environment.NetworkUtils.getDeviceId(), atSea.getJournalId());
        } finally {
            // Clears the cities again so the singleton does not keep them after this test.
            data.setCitiesInfo(null);
        }
    }

    @Test
    public void updateCycleFetchesTheChangedDataAndSendsRemovedPartners() throws Exception {
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // Registers device-1 with the server and stores its token, so the update's requests carry
        // a token the server knows.
        HotelInfoPreferences.storeToken(server.state().registerDevice("device-1").token);
        AppPreferences prefs = AppPreferences.sInstance;
        prefs.setDestinationId("600f1d4b0c0ab3a3829ad001");
        prefs.setHotelId("60b4e2a10c0ab5449a667101");
        // Two partners are stored, and 60b4e2a10c0ab5449a667109 is also marked as removed; after
        // the cycle only 60b4e2a10c0ab5449a667101 is expected in partnersData.
        HashMap<String, String> partners = new HashMap<>();
        partners.put("60b4e2a10c0ab5449a667101", "{}");
        partners.put("60b4e2a10c0ab5449a667109", "{}");
        prefs.putStringMap("partnersData", partners);
        prefs.putStringMap("removedPartners", new HashMap<>(Collections.singletonMap("60b4e2a10c0ab5449a667109", "1")));
        AppData data = AppData.getInstance();
        // With the container cleared, the hotel name and node asserted below can only come from
        // this update cycle.
        data.setContainer(null);

        data.startAppDataUpdate();
        try {
            // Idling the main looper runs the work the update has posted there. The rest finishes
            // on its own, so the loop below waits for it.
            shadowOf(Looper.getMainLooper()).idle();
            // Checks every 50 ms whether removedPartners is empty, the sign that the removed
            // partner was sent. After 15 s the loop stops waiting and the assertions decide.
            long end = System.currentTimeMillis() + 15000;
            while (!prefs.getStringMap("removedPartners").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("Hotel Lakeview", data.getContainer().hotelInfoDoc.name);
            assertEquals("Old town", data.getContainer().destinationDAO.getNodeById("600f1d4b0c0ab3a3829ac001").getName());
            assertEquals(Collections.singleton("60b4e2a10c0ab5449a667101"), prefs.getStringMap("partnersData").keySet());
        } finally {
            // Stopping in finally ends the update cycle even when an assertion fails.
            data.stopAppDataUpdate();
        }
    }
}
