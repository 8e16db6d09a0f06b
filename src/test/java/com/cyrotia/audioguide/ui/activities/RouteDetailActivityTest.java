package com.cyrotia.audioguide.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.RouteDocWrapper;
import com.vontobelcoaching.guide.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {
    @After
    public void forgetTheCity() throws Exception { // AppData is process-wide: other tests start with no city
        for (String name : new String[] {"container", "destination"}) {
            java.lang.reflect.Field field = AppData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppData.getInstance(), null);
        }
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
        AppData.getInstance().setDestinationAndSetFields(new AppDataContainer(new DestinationDAO(doc), null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class).putExtra("item_id", "1");
        RouteDetailActivity activity = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Old Town", text(activity, R.id.route_name));
        assertEquals("Walk the lanes", text(activity, R.id.route_detail)); // the summary without its HTML
        assertEquals("01:30", text(activity, R.id.route_detail_duration));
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
