/*
 * Checks the POI screens against city data loaded before each test by `CityFromServer.load` and
 * dropped after it by `CityFromServer.forget`. Each test opens an activity with a "poiId" extra,
 * as the app's grids and links do, and idles the main looper for posted work. The tests cover the
 * plain POI page (text, readability, photos, audio player), the business page with its favourite
 * toggle, and the web page online and offline. They also cover rating a web POI and opening an id
 * the city data does not contain.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.audio2.AudioPlayer;

import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.rating.RatingHelper;
import com.cyrotia.utils.hotels.GuideServerSetting;
import com.vontobelcoaching.guide.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPOIActivityTest {
    @Before
    public void loadTheCityFromTheServer() throws Exception {
        CityFromServer.load();
    }

    @After
    public void forgetTheCity() throws Exception {
        CityFromServer.forget();
    }

    @Test
    public void poiPageShowsTheTitleAndTextOfThePoi() {
        // as HotelInfoPOIStaticGridActivity opens a POI of its grid
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae001").putExtra("activityTitle", "Old town");
        HotelInfoPOIActivity screen = Robolectric.buildActivity(HotelInfoPOIActivity.class, intent).setup().get();
        // Idling runs the work the screen posted while setting up, so the title and description
        // are filled before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Old town", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("The covered wooden bridge over the river.",
                ((TextView) screen.findViewById(R.id.htmlDescription)).getText().toString());
    }

    @Test
    public void theDescriptionIsReadableOverTheScreensBackground() {
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae002"); // as the grid of a POI list opens it
        HotelInfoPOIActivity screen = Robolectric.buildActivity(HotelInfoPOIActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView description = screen.findViewById(R.id.htmlDescription);
        View background = screen.findViewById(R.id.activityBackground);
        // the background lies behind the description, not in a row above it (the page scrolled to it, below the photos)
        description.requestRectangleOnScreen(new android.graphics.Rect(0, 0, description.getWidth(), description.getHeight()), true);
        // Both positions are in window coordinates, so the background's vertical span can be
        // compared directly with the description's.
        int[] text = new int[2];
        description.getLocationInWindow(text);
        int[] behind = new int[2];
        background.getLocationInWindow(behind);
        // The background's top must be at or above the text's top, and its bottom at or below the
        // text's bottom.
        assertTrue(behind[1] <= text[1] && behind[1] + background.getHeight() >= text[1] + description.getHeight());
        // and the description's colour stands out from it
        int back = ((ColorDrawable) background.getBackground()).getColor();
        // A contrast of 4.5:1 is the WCAG AA threshold for normal body text.
        assertTrue(ColorUtils.calculateContrast(description.getCurrentTextColor(), back) >= 4.5);
    }

    @Test
    public void aPoiWithOnePhotoAndOneWithTwoShowTheirPhotosAndText() {
        // as the grid of the audio tour opens them: the Water tower has one photo, the Lion monument two
        String[][] pois = {{"600f1d4b0c0ab3a3829ae003", "The octagonal tower in the river."}, {"600f1d4b0c0ab3a3829ae002", "The dying lion carved into the rock."}};
        // For i = 0 the Water tower has one photo, checked at index 0; for i = 1 the Lion monument
        // has two, and the second one, at index 1, is checked. So each pass expects i + 1 photos
        // and looks at the last of them.
        for (int i = 0; i < pois.length; i++) {
            HotelInfoPOIActivity screen = Robolectric.buildActivity(HotelInfoPOIActivity.class, new Intent().putExtra("poiId", pois[i][0])).setup().get();
            ShadowLooper.idleMainLooper();
            android.view.ViewGroup photos = screen.findViewById(R.id.imagesList);
            assertEquals(i + 1, photos.getChildCount());
            View photo = photos.getChildAt(i).findViewById(R.id.picture);
            assertTrue(photo.isShown() && photo.getWidth() > 1 && photo.getHeight() > 1);
            TextView description = screen.findViewById(R.id.htmlDescription);
            assertEquals(pois[i][1], description.getText().toString());
            assertTrue(description.isShown());
        }
    }

    @Test
    public void audioPoiShowsItsTitleAndPlayerAndATapOnPlayStartsItsAudio() {
        String audio = GuideServerSetting.url("https://media.example/pub/audio.wav"); // where the app fetches the POI's audio file
        // This registers media info with a 60 000 ms duration and a 0 ms preparation delay for the
        // audio URL. The shadow media player can then open that source when Play is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae002"); // as the grid of a POI list opens it
        HotelInfoPOIActivity screen = Robolectric.buildActivity(HotelInfoPOIActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Lion monument", ((TextView) screen.findViewById(R.id.textHeader)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audioPlayer).getVisibility());
        // The POI has an audio file, so the recorded-audio player is shown and the text-to-speech
        // player stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ttsPlayer).getVisibility());

        screen.findViewById(R.id.audioPlay).performClick();
        ShadowLooper.idleMainLooper();
        // The shared `AudioPlayer` must have loaded exactly the URL registered above and must be
        // playing after the tap.
        assertEquals(DataSource.toDataSource(audio), shadowOf(AudioPlayer.instance.player).getDataSource());
        assertTrue(AudioPlayer.instance.isPlaying());
    }

    @Test
    public void businessPageShowsThePoiAndKeepsItAsFavourite() {
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae001"); // as LinkHandlerActivity.openPoi opens a business POI
        HotelInfoPOIBusinessActivity screen = Robolectric.buildActivity(HotelInfoPOIBusinessActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Chapel bridge", ((TextView) screen.findViewById(R.id.textHeader)).getText().toString());
        assertEquals("The covered wooden bridge over the river.", screen.descriptionView.getText().toString().trim());
        // Two taps first add the POI to the favourites and then remove it again, so the test
        // leaves no favourite behind.
        screen.favoriteButton.performClick();
        assertTrue(FavoritesHelper.isFavorite("600f1d4b0c0ab3a3829ae001"));
        screen.favoriteButton.performClick();
        assertTrue(!FavoritesHelper.isFavorite("600f1d4b0c0ab3a3829ae001"));
    }

    @Test
    public void webPageLoadsTheLinkOnlineAndItsSavedSnapshotOffline() throws Exception {
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae001"); // as LinkHandlerActivity.openPoi opens a web POI
        HotelInfoPOIHtmlOfflineActivity online = Robolectric.buildActivity(HotelInfoPOIHtmlOfflineActivity.class, intent).setup().get();
        assertEquals("The covered wooden bridge over the river.", shadowOf(online.webView).getLastLoadedUrl()); // a body without a link is the address

        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        HotelInfoPOIHtmlOfflineActivity nothingSaved = Robolectric.buildActivity(HotelInfoPOIHtmlOfflineActivity.class, intent).setup().get();
        assertEquals(View.GONE, nothingSaved.webView.getVisibility());
        assertEquals(online.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());

        // The offline snapshot is looked up under the storage root's "cache" folder, in a
        // subfolder named after the POI id. An empty page.jpg is enough for the screen to find it
        // and load it in place of the missing link.
        String path = environment.NetworkUtils.getStorageRoot() + File.separator + "cache" + File.separator + "600f1d4b0c0ab3a3829ae001" + File.separator;
        new File(path).mkdirs();
        new File(path + File.separator + "page.jpg").createNewFile();
        HotelInfoPOIHtmlOfflineActivity offline = Robolectric.buildActivity(HotelInfoPOIHtmlOfflineActivity.class, intent).setup().get();
        assertEquals("file:///" + path + File.separator + "page.jpg", shadowOf(offline.webView).getLastLoadedUrl());
    }

    @Test
    public void webPoiIsRatedByTappingAStarAndTheRatingIsKept() {
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae001"); // as LinkHandlerActivity.openPoi opens a web POI
        HotelInfoPOIHtmlOfflineActivity screen = Robolectric.buildActivity(HotelInfoPOIHtmlOfflineActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.ratingIcon.getVisibility()); // not rated yet

        screen.findViewById(R.id.rateButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.please_rate), ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        // Tapping the fourth star selects a rating of 4 before the dialog is confirmed.
        dialog.findViewById(R.id.imageRate4).performClick();
        dialog.findViewById(R.id.dialog_negativeButton).performClick(); // "Rate it": the first button
        // The rating is saved through `RatingHelper`, and the screen's rating icon appears showing
        // the same value.
        assertEquals(4, RatingHelper.getRating("600f1d4b0c0ab3a3829ae001"));
        assertEquals(View.VISIBLE, screen.ratingIcon.getVisibility());
        assertEquals(4, screen.ratingIcon.getRating());
    }

    @Test
    public void poiPageOfAPoiTheCityDoesNotHaveOpensWithoutCrashing() {
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae999"); // a link to a POI that is not in the city's data
        Robolectric.buildActivity(HotelInfoPOIActivity.class, intent).setup();
    }

    @Test
    public void businessPageOfAPoiTheCityDoesNotHaveClosesWithoutCrashing() {
        Intent intent = new Intent().putExtra("poiId", "600f1d4b0c0ab3a3829ae999"); // a link to a POI that is not in the city's data
        // Only `create()` runs: the business screen finishes itself during creation when the POI
        // is missing, and the later lifecycle steps are not needed to check that.
        HotelInfoPOIBusinessActivity business = Robolectric.buildActivity(HotelInfoPOIBusinessActivity.class, intent).create().get();
        assertTrue(business.isFinishing());
    }
}
