/*
 * Drives the beacon items grid against a city loaded from the test server. A hotel document param
 * named "ble_" plus a beacon name lists POI ids, and the beacon registry gives that beacon's
 * ranged distance. The grid shows the matching POIs with their distance, and a click opens the POI
 * screen. Once the registry is emptied, a refresh leaves the grid empty and shows its no-results
 * text. The city is loaded before each test and forgotten after it, because the city data is
 * process-wide.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.BeaconServiceController;

import com.cyrotia.audioguide.json.AppDataContainer;
import com.vontobelcoaching.guide.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoBeaconItemsGridActivityTest {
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
    public void listsTheItemsOfTheBeaconsNearbyWithTheirDistanceAndOpensOne() {
        // This param key pairs the "lobby_1_2" beacon put in the registry on the next line with
        // the one POI the grid should show.
        container.hotelInfoDoc.params.put("ble_lobby_1_2", Arrays.asList("60b4e2a10c0ab5449a66e101"));
        BeaconServiceController.registry.put("lobby_1_2", 2.4); // as the beacon search ranges it
        try {
            // as BeaconSearchService.openBeaconItemsGrid opens it
            HotelInfoBeaconItemsGridActivity screen = Robolectric.buildActivity(HotelInfoBeaconItemsGridActivity.class).setup().get();
            RecyclerView grid = screen.gridRecycler;
            // The RecyclerView creates its view holders only once it is measured and laid out;
            // without this, findViewHolderForAdapterPosition would return null.
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 5000);
            assertEquals(1, grid.getAdapter().getItemCount());
            android.view.View cell = grid.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Hotel Lakeview", ((TextView) cell.findViewById(R.id.title)).getText().toString());
            // The ranged 2.4 is shown as whole metres: "2" followed by the distance_m string.
            assertEquals("2" + screen.getString(R.string.distance_m), ((TextView) cell.findViewById(R.id.distanceToPoi)).getText().toString());

            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // a second after the screen opened
            cell.findViewById(R.id.cellPoi).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(HotelInfoPOIActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("60b4e2a10c0ab5449a66e101", next.getStringExtra("poiId"));

            // Refreshing with an empty registry is enough to drop every item; no ranging service
            // is involved.
            BeaconServiceController.registry.clear(); // out of reach: the next ranging drops its items
            screen.refreshBeaconItems();
            assertEquals(0, grid.getAdapter().getItemCount());
            assertEquals(android.view.View.VISIBLE, screen.noResultsText.getVisibility());
        } finally {
            // Cleared again in finally because the registry is static, and a failed assertion
            // would otherwise leave the beacon in place for later tests.
            BeaconServiceController.registry.clear();
        }
    }
}
