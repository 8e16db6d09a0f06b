/*
 * Checks that the navigation engine's nearby-POI search, over the city set by MapCity.use, returns
 * exactly the POIs within the search radius. It does this once for a line of 40 POIs running north
 * and once for a line running east, so the index must look across its splits. Both tests share the
 * static city, which the @After method forgets.
 */
package geo.index;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import app.adapter.EventBus;
import app.adapter.NavigationEngine;
import app.guide.PoiItem;

import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.ui.activities.MapCity;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiSpatialTreeTest {
    @After
    public void forgetTheCity() throws Exception {
        // Forgetting the city keeps this test's POIs out of the next test.
        MapCity.forget();
    }

    @Test
    public void navigationFindsTheCityPoisWithinTheSearchRadius() {
        // 40 POIs (more than one leaf holds) northwards from 47.0/8.0, about 50 m apart
        JsonDoc doc = new JsonDoc("1");
        // Worked spacing: 0.00045° of latitude × about 111,195 m ≈ 50 m, so from poi20 the
        // neighbours one and two places away lie 50 and 100 m off, while poi17 and poi23 lie 150 m
        // off, beyond 120.
        for (int i = 0; i < 40; i++) {
            Poi poi = new Poi();
            poi.setId("poi" + i);
            poi.setLocation(new LatLng(47.0 + i * 0.00045, 8.0));
            doc.pois.put(poi.getId(), poi);
        }
        MapCity.use(doc, null);

        NavigationEngine engine = new NavigationEngine(EventBus.getInstance());
        Location here = new Location("gps");
        here.setLatitude(47.0 + 20 * 0.00045);
        here.setLongitude(8.0);
        List<String> ids = new ArrayList<>();
        // The radius is in metres, as the expected ids show; each item is a PoiItem wrapping its
        // Poi.
        for (Object item : engine.routeState.findNearbyPois(here, 120)) {
            ids.add(((PoiItem) item).poi.getId());
        }
        // Sorted so the assertion does not depend on the order the index returns them in.
        Collections.sort(ids);
        assertEquals(List.of("poi18", "poi19", "poi20", "poi21", "poi22"), ids);
    }

    @Test
    public void navigationFindsThePoisEastAndWestWithinTheSearchRadius() {
        // 40 POIs eastwards from 47.0/8.0, 0.00132° (about 100 m at this latitude) apart: the index splits them
        // into a western and an eastern half at poi20
        JsonDoc doc = new JsonDoc("1");
        for (int i = 0; i < 40; i++) {
            Poi poi = new Poi();
            poi.setId("poi" + i);
            poi.setLocation(new LatLng(47.0, 8.0 + i * 0.00132));
            doc.pois.put(poi.getId(), poi);
        }
        MapCity.use(doc, null);

        NavigationEngine engine = new NavigationEngine(EventBus.getInstance());
        Location here = new Location("gps");
        here.setLatitude(47.0);
        // From poi19, poi18 and poi20 lie about 100 m away (0.00132° × 111,195 m × cos 47° ≈ 100
        // m) and poi17 and poi21 about 200 m away, so three are found, poi20 lying in the eastern
        // half.
        here.setLongitude(8.0 + 19 * 0.00132);
        List<String> ids = new ArrayList<>();
        for (Object item : engine.routeState.findNearbyPois(here, 120)) {
            ids.add(((PoiItem) item).poi.getId());
        }
        Collections.sort(ids);
        assertEquals(List.of("poi18", "poi19", "poi20"), ids);
    }
}
