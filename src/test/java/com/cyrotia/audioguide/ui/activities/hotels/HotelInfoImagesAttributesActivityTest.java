/*
 * Checks that the image attribution screen shows one row for each attribution key that matches an
 * image of the loaded city or hotel, and no row for a key without an image. The city is loaded
 * through CityFromServer before each test and forgotten after it. The test puts the attribution
 * map and the media URL entries straight into that container before it builds the screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.json.AppDataContainer;
import com.vontobelcoaching.guide.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoImagesAttributesActivityTest {
    private AppDataContainer container;

    @Before
    public void loadTheCityFromTheServer() throws Exception {
        container = CityFromServer.load();
    }

    @After
    public void forgetTheCity() throws Exception {
        CityFromServer.forget();
    }

    @Test
    public void listsTheAttributionOfEachCityOrHotelImage() {
        container.mediaAttributesV2 = new HashMap<>();
        container.mediaAttributesV2.put("bridge", "Photo: A. Walker");
        container.mediaAttributesV2.put("lake", "Photo: B. Swimmer");
        container.mediaAttributesV2.put("gone", "Photo: nobody"); // no such image: left out
        // The attribution keys are bare names, while these maps hold file names with a suffix and
        // an extension; the test expects the screen to match the two.
        container.cityMediaUrls.put("bridge-tablet.jpg", "http://127.0.0.1/pub/");
        container.hotelMediaUrls.put("lake-tablet.png", "http://127.0.0.1/pub/");
        // as the menu's images attribution item opens it
        HotelInfoImagesAttributesActivity screen = Robolectric.buildActivity(HotelInfoImagesAttributesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.helpItemsRecyclerView);
        list.measure(0, 0);
        // A layout 5000 pixels tall lets every row be laid out, so
        // findViewHolderForAdapterPosition returns a holder for each position instead of null.
        list.layout(0, 0, 1080, 5000);
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.description_TV)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Photo: A. Walker", "Photo: B. Swimmer")), shown);
    }
}
