/*
 * Runs fillAppDataContainer against a local GuideServer serving the stub data folder, for a stored
 * destination and hotel. It checks the hotel and city databases fetched, the timestamp recorded
 * per database, the global search over them and one city media download. After the server stops, a
 * second fill with no container must read the same data from the files the first fill saved.
 */
package com.cyrotia.audioguide.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class LiteDatabaseDownloadTest {
    @Test
    public void hotelAndCityDatabasesAreDownloadedOnceThenReadFromDisk() throws Exception {
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        // The guide.server property sends the app's requests to the port start picked.
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        AppPreferences.sInstance.setDestinationId("600f1d4b0c0ab3a3829ad001");
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        try {
            // Starts from the app's current container; the offline call below starts from null.
            AppDataContainer fetched = JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
            assertEquals("Hotel Lakeview", fetched.hotelInfoDoc.name);
            assertEquals("Lakeside", fetched.destinationInfoDoc.name);
            assertEquals(30, fetched.adsSettings.adsFrequency); // from the city's ads database
            // Timestamps are kept in a string map under a key of kind, id and language.
            assertEquals("1700000000000", AppPreferences.sInstance.getStringMap("latestLiteDbsTS").get("hotel_60b4e2a10c0ab5449a667101_en"));
            // the global search knows both databases by their info rows: the hotel's node is found under its city
            assertEquals(false, com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper.search("Breakfast", null).isEmpty());
            // the city's media named in its database come from the server too
            File media = new File(AGApplication.appContext.getFilesDir(), "media");
            // prepareMediaDb is given the media urls the fetch collected, and its first result is
            // passed to downloadFiles.
            JsonRequestHelper.downloadFiles("test", JsonRequestHelper.prepareMediaDb("https://guide.example", media.getPath(), "city_600f1d4b0c0ab3a3829ad001_en", fetched.cityMediaUrls, null)[0]);
            // The file lands in a folder named after the database without its language suffix, and
            // must match the server's copy byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/pub/image.png")), Files.readAllBytes(new File(media, "city_600f1d4b0c0ab3a3829ad001/image.png").toPath()));
        } finally {
            // Stopped in finally so a failed assert does not leave the server running.
            server.stop();
        }
        // offline now: the downloaded files are opened again
        AppDataContainer local = JsonRequestHelper.fillAppDataContainer(null, false, false);
        assertEquals("Hotel Lakeview", local.hotelInfoDoc.name);
        assertEquals("Old town", local.destinationDAO.getNodeById("600f1d4b0c0ab3a3829ac001").getName());
        // Cleared so later tests do not send requests to the stopped server.
        System.clearProperty("guide.server");
    }
}
