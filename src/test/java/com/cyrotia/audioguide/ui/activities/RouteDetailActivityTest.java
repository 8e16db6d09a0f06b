/*
 * Tests the route detail screen for a route placed in an in-memory doc. The screen shows the name,
 * the summary without its HTML, the duration and the distance. Its start button opens the route
 * screen with the route id and closes the details. The @After hook forgets the city that MapCity
 * set, so other tests start without it.
 */
package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.RouteDocWrapper;
import com.vontobelcoaching.guide.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {
    @After
    public void forgetTheCity() throws Exception {
        MapCity.forget();
    }

    @Test
    public void detailsShowTheRouteAndStartOpensItsMap() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        JsonDoc doc = new JsonDoc("1");
        RouteDocWrapper route = new RouteDocWrapper();
        route.setId("old-town");
        route.setName("Old Town");
        route.setSummary("<b>Walk</b> the lanes");
        route.setPhoto(new String[] {"small.jpg", "large.jpg"});
        route.setDurationMin(90L);
        route.setDistanceMeters(2500L);
        doc.routes.put(route.getId(), route);
        // The map area is null; the details read only the doc's routes.
        MapCity.use(doc, null);

        // The screen is addressed by item id "1", and start passes 1 on as key_route_id, as
        // checked below.
        RouteDetailActivity activity = MapCity.open(RouteDetailActivity.class, new Intent().putExtra("item_id", "1"));
        assertEquals("Old Town", text(activity, R.id.route_name));
        assertEquals("Walk the lanes", text(activity, R.id.route_detail)); // the summary without its HTML
        // 90 minutes shows as hours and minutes: "01:30".
        assertEquals("01:30", text(activity, R.id.route_detail_duration));
        // 2500 meters shows as "2500 m", not converted to kilometres.
        assertEquals("2500 m", text(activity, R.id.route_detail_distance));

        activity.findViewById(R.id.btn_start).performClick(); // start: the route opens on the map, the details close
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("key_route_id", -1));
        assertTrue(activity.isFinishing());
    }

    private static String text(RouteDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
