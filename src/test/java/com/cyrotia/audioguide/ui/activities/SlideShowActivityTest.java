/*
 * Tests the slide show of a POI's media. For a POI in an in-memory doc, photos are read from the
 * provider's base path under media/poi/<doc id>/<poi id>, and a video that was never downloaded
 * still gets a page. For a POI of a city loaded from the local guide server, the served photos are
 * shown. The in-memory tests set only the hotel DAO slot of the AppData container, which is where
 * the screen finds the POI. The page counter "n/total" and the prev and next buttons' visibility
 * are checked as the user pages.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.ui.MediaItemHolder;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.providers.ExternalAccessProvider;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServer;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.mobile.Poi;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest {
    @Rule
    public final HotelServer server = HotelServer.plain();

    @After
    public void forgetPoi() throws Exception {
        // Forgets the city loaded from the server, so the container it set does not reach other
        // tests.
        CityFromServer.forget();
    }

    @Test
    public void userPagesThroughThePoisDownloadedImages() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // two photos of POI p42, downloaded to <base>/media/poi/1/p42/
        File dir = new File(((ExternalAccessProvider) ResourceProvider.getInstance().getAccesProvider()).getBasePath() + "media/poi/1/p42");
        // The directory is created so the copies below have a place to land.
        dir.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            // REPLACE_EXISTING lets a rerun overwrite files left by an earlier run instead of
            // failing.
            Files.copy(Paths.get("stubs/server/data/pub/image.png"), new File(dir, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Poi poi = new Poi();
        poi.setId("p42");
        poi.setTitle("Old bridge");
        // Each photo is a pair of names; both are the same here, so whichever one the screen reads
        // exists on disk.
        poi.setPhotos(Arrays.asList(new String[]{"a.png", "a.png"}, new String[]{"b.png", "b.png"}));
        JsonDoc doc = new JsonDoc("1");
        doc.pois.put("p42", poi);
        // Only the hotel DAO slot is set, over the doc whose id "1" appears in the media path.
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(doc), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        // as RouteEventHandler opens it for the link value "p42:0"
        Intent intent = new Intent().putExtra("KEY_IMAGEINDEX", 0).putExtra("KEY_POI_ID", "p42");
        // visible() attaches the window, so the pager's views get drawn and their images set.
        SlideShowActivity screen = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().visible().get();
        assertFalse(screen.isFinishing());
        // Image index 0 opens the first of the two pages, shown as "1/2".
        assertEquals("1/2", screen.pageNumberView.getText().toString());
        // On the first page there is nothing before, so the prev button is invisible.
        assertEquals(View.INVISIBLE, screen.prevButton.getVisibility());
        ImageView shown = ((MediaItemHolder) screen.pageViews.get(0)).imageView;
        // A positive width shows that a bitmap was decoded from the copied file.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 0); // the downloaded photo shows

        screen.nextButton.performClick();
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals("2/2", screen.pageNumberView.getText().toString());
        // On the last page next becomes invisible and prev becomes visible.
        assertEquals(View.INVISIBLE, screen.nextButton.getVisibility());
        assertEquals(View.VISIBLE, screen.prevButton.getVisibility());
    }

    @Test
    public void aVideoNotYetDownloadedGetsItsPage() throws Exception {
        AppData.getInstance().setNormalStart();
        File dir = new File(((ExternalAccessProvider) ResourceProvider.getInstance().getAccesProvider()).getBasePath() + "media/poi/1/p43");
        dir.mkdirs(); // a downloaded photo and a video that is not
        Files.copy(Paths.get("stubs/server/data/pub/image.png"), new File(dir, "a.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Poi poi = new Poi();
        poi.setId("p43");
        poi.setPhotos(Arrays.asList(new String[][]{{"a.png", "a.png"}}));
        VideoFile video = new VideoFile();
        // No file for this video is on disk; the page count below shows it still gets a page.
        video.setUrl("https://media.example/pub/download/journal-demo/mobile.journal_example_640x360.mp4"); // streamed from the server
        poi.getVideoFiles().add(video);
        JsonDoc doc = new JsonDoc("1");
        doc.pois.put("p43", poi);
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(doc), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        // Without KEY_IMAGEINDEX, the counter still starts at the first page.
        SlideShowActivity screen = Robolectric.buildActivity(SlideShowActivity.class, new Intent().putExtra("KEY_POI_ID", "p43")).setup().visible().get();
        // One photo plus one video gives two pages.
        assertEquals("1/2", screen.pageNumberView.getText().toString());
    }

    @Test
    public void theServersPhotosOfACityPoiWithoutVideosPage() throws Exception {
        // The city comes from the local server, so the POI and its photos come from the served
        // data, not from files the test writes.
        CityFromServer.loadFromTheAppsServer("60b4e2a10c0ab5449a667101"); // as the app's start loads the city
        // as RouteEventHandler opens it for the Lion monument's link value "<id>:0"
        Intent intent = new Intent().putExtra("KEY_IMAGEINDEX", 0).putExtra("KEY_POI_ID", "600f1d4b0c0ab3a3829ae002");
        SlideShowActivity screen = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().visible().get();
        assertFalse(screen.isFinishing());
        // The served POI has two photos and no videos, hence "1/2".
        assertEquals("1/2", screen.pageNumberView.getText().toString());
        ImageView shown = ((MediaItemHolder) screen.pageViews.get(0)).imageView;
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 0); // the served photo shows

        screen.nextButton.performClick();
        // One tap on next reaches the second and last photo.
        assertEquals("2/2", screen.pageNumberView.getText().toString());
    }
}
