package com.cyrotia.audioguide.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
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
        int port = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data")).start(0);
        System.setProperty("guide.server", "http://127.0.0.1:" + port);
        AppData data = AppData.getInstance();
        // the public cities and the scanned ones, named in the asked language
        ResponseHolder<CitiesContainer> cities = HttpRequestHelper.sendHttpRequestForCities(
                "https://guide-backend.example/rest/datapub/mobdestinations/de", "{\"withDestinationIds\": [\"city-2\"], \"getActive\":\"true\"}");
        data.setCitiesInfo(cities.getResponse());
        try {
            assertEquals("Seestadt", data.getCityInfoById("city-1").getName());
            assertEquals("Hillside", data.getCityInfoById("city-2").getName());
            assertNull(data.getCityInfoById("city-3"));

            // a comment is filed under the city whose radius holds the place, else under no city
            long time = 1700000000000L;
            UserDb db = UserDb.getInstance(AGApplication.appContext);
            Comment inLakeside = db.saveComment(audioAt(new LatLng(47.06, 8.30), time));
            assertEquals("journal_city-1_" + UserDb.getDateInUTC(time) + "_" + environment.NetworkUtils.getDeviceId(), inLakeside.getJournalId());
            Comment atSea = db.saveComment(audioAt(new LatLng(40.0, 0.0), time + 1000));
            assertEquals("journal_000000000000_" + UserDb.getDateInUTC(time) + "_" + environment.NetworkUtils.getDeviceId(), atSea.getJournalId());
        } finally {
            data.setCitiesInfo(null);
        }
    }
}
