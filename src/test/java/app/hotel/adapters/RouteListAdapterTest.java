/*
 * Checks that the route list adapter keeps at most one row open, with selectedIndex holding the
 * open row or -1 for none. Tapping a row opens it and closes any other, and tapping the open row
 * again closes all. It also checks that the row of the route selected in AppData hides its map
 * icon, and that HTML markup in a summary is dropped from the shown description. Rows are fetched
 * again after each click because the adapter rebinds them.
 */
package app.hotel.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.mtg.model.mobile.Route;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteListAdapterTest {
    /**
     * Lays out again on every call, so the returned holder reflects the latest binding; holders
     * fetched before a click may be stale.
     */
    private static RouteViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return (RouteViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tappingARowExpandsItAloneAndTappingAgainCollapsesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Route> routes = new ArrayList<>();
        for (String name : new String[] {"Old town", "Lake shore"}) {
            Route route = new Route();
            route.setId(name);
            route.setName(name);
            route.setSummary("<b>" + name + "</b> walk");
            routes.add(route);
        }
        AppData.getInstance().setSelectedRouteId(1); // the route of row 1 is on the map
        RouteListAdapter adapter = new RouteListAdapter(); // as RouteListFragment builds it
        // Set to -1 so no row starts open; both fields are set before setAdapter, so the first
        // layout binds them.
        adapter.selectedIndex = -1;
        adapter.routes = routes;
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);

        RouteViewHolder first = row(list, 0);
        assertEquals("Old town", first.titleText.getText().toString());
        assertEquals(View.GONE, first.descriptionText.getVisibility());
        assertEquals(View.VISIBLE, first.mapIcon1.getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).mapIcon1.getVisibility()); // current route

        first.itemView.performClick();
        first = row(list, 0);
        assertEquals(View.VISIBLE, first.descriptionText.getVisibility());
        assertEquals("Old town walk", first.descriptionText.getText().toString());
        assertEquals(View.VISIBLE, first.buttonsLayout.getVisibility());
        // An open row shows its buttons and hides its background view.
        assertEquals(View.GONE, first.background.getVisibility());

        row(list, 1).itemView.performClick(); // another row: only that one is open
        assertEquals(View.GONE, row(list, 0).descriptionText.getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).descriptionText.getVisibility());

        row(list, 1).itemView.performClick(); // the open row again: all closed
        // Tapping the open row sets selectedIndex back to -1.
        assertEquals(-1, adapter.selectedIndex);
        assertEquals(View.GONE, row(list, 1).descriptionText.getVisibility());
    }
}
