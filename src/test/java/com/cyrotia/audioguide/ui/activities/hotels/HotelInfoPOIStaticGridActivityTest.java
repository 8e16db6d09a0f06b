/*
 * Checks the static POI grid with city data loaded before each test by `CityFromServer.load` and
 * dropped after it. The grid opens from a "nodeId" extra; a category node lists its POIs after one
 * top spacer row. A tap on a card opens `HotelInfoPOIActivity` with the POI id and a title. The
 * grid is also reached from the city's services page by tapping a tile, and it is opened with a
 * known user location, where the rows are sorted by distance.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoPOIStaticGridActivityTest {
    @Before
    public void loadTheCityFromTheServer() throws Exception {
        CityFromServer.load();
    }

    @After
    public void forgetTheCity() throws Exception {
        CityFromServer.forget();
    }

    @Test
    public void categoryGridListsItsPoisAndAClickOpensThePoi() {
        // as LinkHandlerActivity.openNode opens a category node's POI_GRID
        Intent intent = new Intent().putExtra("nodeId", "600f1d4b0c0ab3a3829ac001");
        HotelInfoPOIStaticGridActivity screen = Robolectric.buildActivity(HotelInfoPOIStaticGridActivity.class, intent).setup().get();
        // Idling runs the work the screen posted on opening before the grid is measured and laid
        // out.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = screen.findViewById(R.id.poiGridRecyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 5000);
        assertEquals(2, grid.getAdapter().getItemCount()); // the top spacer and the one POI of the category
        // Position 1 is the first POI, after the spacer at position 0.
        android.view.View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Chapel bridge", ((TextView) cell.findViewById(R.id.title)).getText().toString());

        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // a second after the screen opened
        cell.findViewById(R.id.card_view_outer).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelInfoPOIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600f1d4b0c0ab3a3829ae001", next.getStringExtra("poiId"));
        // The grid passes "Old town" on as the POI screen's title.
        assertEquals("Old town", next.getStringExtra("activityTitle"));
    }

    @Test
    public void poiListNodeOpensTheGridOfItsPois() throws Exception {
        // the city's page, as LinkHandlerActivity opens a category node; its "Audio tour" tile, a LINK node to a POI_LIST, tapped
        HotelInfoServicesActivity screen = Robolectric.buildActivity(HotelInfoServicesActivity.class,
                new Intent().putExtra("nodeId", "node-600f1d4b0c0ab3a3829ad001")).setup().get();
        // `HotelServer.tapTile` taps the tile with this label on the services page and returns the
        // intent it started.
        Intent intent = HotelServer.tapTile(screen, "Audio tour");
        assertEquals(HotelInfoPOIStaticGridActivity.class.getName(), intent.getComponent().getClassName());
        HotelInfoPOIStaticGridActivity list = Robolectric.buildActivity(HotelInfoPOIStaticGridActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = list.findViewById(R.id.poiGridRecyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 5000);
        assertEquals(3, grid.getAdapter().getItemCount()); // the top spacer and the node's two POIs
        // The titles are collected into a set, so the check does not depend on the order of the
        // node's two POIs.
        Set<String> titles = new HashSet<>();
        // Positions 1 and 2 are the two POI rows after the spacer.
        for (int i = 1; i < 3; i++) {
            titles.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Lion monument", "Water tower")), titles);
    }

    @Test
    public void categoryGridOpensWhereTheUsersLocationIsKnown() {
        com.cyrotia.audioguide.ui.activities.MapCity.userAt(47.05, 8.30); // a fix by the lake: the grid sorts by distance
        try {
            Intent intent = new Intent().putExtra("nodeId", "600f1d4b0c0ab3a3829ac001");
            HotelInfoPOIStaticGridActivity screen = Robolectric.buildActivity(HotelInfoPOIStaticGridActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            RecyclerView grid = screen.findViewById(R.id.poiGridRecyclerView);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 5000);
            // The last row holds the POI that sorts last by distance from the fix given above.
            int last = grid.getAdapter().getItemCount() - 1; // below the top spacers
            assertEquals("Chapel bridge", ((TextView) grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.title)).getText().toString());
        } finally {
            // Clearing the last location in the finally block keeps this fix from leaking into
            // later tests in the same process.
            environment.NetworkUtils.instance.lastLocation = null;
        }
    }
}
