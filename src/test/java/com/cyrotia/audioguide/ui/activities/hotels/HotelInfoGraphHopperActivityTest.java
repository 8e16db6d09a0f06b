/*
 * Checks that the GraphHopper screen fills its area spinner from files in
 * Downloads/graphhopper/maps. Only .ghz files count, and each one is listed without its extension;
 * berlin comes before zurich even though zurich is created first.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.Spinner;

import com.vontobelcoaching.guide.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoGraphHopperActivityTest {
    @Test
    public void listsTheStoredAreasByName() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device with its storage in
        File maps = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "graphhopper/maps");
        // mkdirs builds the whole path, which createNewFile needs since it does not create parent
        // folders.
        maps.mkdirs();
        for (String name : new String[] {"zurich.ghz", "berlin.ghz", "notes.txt"}) new File(maps, name).createNewFile();
        HotelInfoGraphHopperActivity activity = Robolectric.buildActivity(HotelInfoGraphHopperActivity.class).setup().get();
        Spinner areas = activity.findViewById(R.id.locale_area_spinner);
        // notes.txt is skipped, so only two of the three files become areas.
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals("berlin", areas.getAdapter().getItem(0));
        assertEquals("zurich", areas.getAdapter().getItem(1));
    }
}
