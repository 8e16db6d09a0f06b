/*
 * Exercises the services list shown by AppServicesActivity and by the city map's services panel,
 * mostly against a stub guide server whose URL is put in the guide.server system property. The
 * fragment keeps the fetched list in the static fields cachedCityId and cachedServices and in
 * servicesCache.json in the cache directory. Every test clears these before and after it runs.
 * Tests wait for the fetch by polling cachedCityId, then idle the main looper and tap rows by
 * title, checking which screen the started intent opens. The flows covered include the planning
 * notes screen and the user's routes list. One test writes its own cache file to check filtering
 * by destination and by slug.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.CurrencyConverterActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.MapCity;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.audioguide.ui.activities.hotels.CityFromServer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPlanningActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPlanningHelpActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.cyrotia.audioguide.ui.activities.customtab.AppServicesActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import environment.NetworkUtils;
import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class CommonServicesFragmentTest {
    @Before
    public void normalStart() throws Exception {
        // Every test starts from a normal start with hotel city "c1" and none of the services
        // state left by earlier tests.
        AppData.getInstance().setNormalStart();
        AppPreferences.sInstance.setHotelCityId("c1");
        forgetServices();
    }

    /** The list and its cache outlive a test: each test starts without them and leaves none. */
    @After
    public void forgetServices() throws Exception {
        // Runs as @After and is also called by the @Before method, so static state never crosses
        // tests.
        MapCity.forget();
        CommonServicesFragment.cachedCityId = null;
        CommonServicesFragment.cachedServices = null;
        new File(NetworkUtils.getCacheDirPath(), "servicesCache.json").delete();
    }

    /**
     * Set by shownServices, or directly by a test, and read by tap, so one of them must run before
     * tap.
     */
    private android.app.Activity activity;
    private RecyclerView list;

    /**
     * Builds and starts a new services screen, remembers it and its list, and returns the row
     * count, 0 while the list has no adapter yet.
     */
    private int shownServices() {
        activity = Robolectric.buildActivity(AppServicesActivity.class).setup().get();
        list = activity.findViewById(R.id.serviceListContainer).findViewById(R.id.recyclerView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void servicesAreFetchedFromTheServerAndCached() throws Exception {
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        File cache = new File(NetworkUtils.getCacheDirPath(), "servicesCache.json");
        shownServices();
        // Polls up to 100 × 50 ms, about 5 s; the loop never runs the main looper, so cachedCityId
        // is set off the main thread, and posted UI work runs in the idle below.
        for (int i = 0; i < 100 && CommonServicesFragment.cachedCityId == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // After a fetch, cachedCityId holds the current language, not a city id.
        assertEquals(AppPreferences.sInstance.getCurrentLanguage(), CommonServicesFragment.cachedCityId);
        String cached = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        // The file text is the failure message, so a failing run prints what was cached.
        assertTrue(cached, cached.contains("city-guide") && cached.contains("hotel-info"));
    }

    /** The started screen of the service with this title in the list, tapped. */
    private android.content.Intent tap(String title) {
        // Lays the list out so every row has a holder before rows are scanned by title.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((android.widget.TextView) row.findViewById(R.id.serviceTitleText)).getText().toString())) {
                // Every row with a matching title is clicked; getNextStartedActivity then hands
                // back the next intent not taken by an earlier call.
                row.findViewById(R.id.main_LL).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCitysUserServicesOpenTheirScreens() throws Exception {
        VitalPermissionActivity.initApplication(); // the app's start
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        // The city comes from the server before the services screen is built.
        CityFromServer.loadFromTheAppsServer(null);
        shownServices();
        for (int i = 0; i < 100 && CommonServicesFragment.cachedCityId == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();

        android.content.Intent help = tap("Planning notes");
        assertEquals(HotelInfoPlanningHelpActivity.class.getName(), help.getComponent().getClassName());
        HotelInfoPlanningHelpActivity helpScreen = Robolectric.buildActivity(HotelInfoPlanningHelpActivity.class, help).setup().get();
        helpScreen.findViewById(R.id.loginButton).performClick(); // Ok
        // The intent started by Ok carries what the planning screen needs.
        android.content.Intent notes = shadowOf(helpScreen).getNextStartedActivity();
        HotelInfoPlanningActivity planning = Robolectric.buildActivity(HotelInfoPlanningActivity.class, notes).setup().get();
        // The plus button opens a text dialog, the tick saves the typed text, and it becomes the
        // title of the first journal's first tracker.
        planning.planningView.plusButtonCenter.performClick();
        planning.planningView.editTextDialog.editText.setText("Boat at ten");
        planning.findViewById(R.id.planningTick).performClick();
        assertEquals("Boat at ten", ((Tracker) ((Journal) planning.planningView.journals.get(0)).getTrackersList().get(0)).getTitle());

        android.content.Intent points = tap("My points");
        assertEquals(FastMapActivity.class.getName(), points.getComponent().getClassName());
        // My points and My routes both open FastMapActivity and are told apart only by their
        // boolean extras.
        assertTrue(points.getBooleanExtra("my_points_key", false));
        android.content.Intent routes = tap("My routes");
        assertEquals(FastMapActivity.class.getName(), routes.getComponent().getClassName());
        assertTrue(routes.getBooleanExtra("my_routes_key", false));
    }

    /** The city's map at the app's start, the city loaded from the server (started here, stopped by the caller). */
    private static FastMapActivity cityMap(GuideServer server) throws Exception {
        // The steps run in this order: app start, MapCity.start, server URL, city load, map
        // screen; settle then runs once the map is built.
        VitalPermissionActivity.initApplication(); // the app's start
        MapCity.start();
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        CityFromServer.loadFromTheAppsServer(null);
        FastMapActivity map = Robolectric.buildActivity(FastMapActivity.class).setup().get();
        MapCity.settle(map);
        return map;
    }

    @Test
    public void theMapsServicesButtonShowsTheListAndARowOpensItsScreen() throws Exception {
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        FastMapActivity map = cityMap(server);
        for (int i = 0; i < 100 && CommonServicesFragment.cachedCityId == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        android.view.View services = map.servicesFragment.getView();
        // The services panel stays hidden until its toolbar button is tapped.
        assertFalse(services.isShown());

        map.findViewById(R.id.bottom_toolbar_services_LL).performClick();
        assertTrue(services.isShown());
        // tap reads the activity and list fields, so they are pointed at the map and its panel's
        // list first.
        activity = map;
        list = services.findViewById(R.id.recyclerView);
        assertEquals(HotelInfoPlanningHelpActivity.class.getName(), tap("Planning notes").getComponent().getClassName());
    }

    /** The shown row of this list whose title is title, or null. */
    private static android.view.View row(RecyclerView rows, String title) {
        // Scans only attached children, not adapter positions, and skips hidden ones, so a row
        // that is not laid out or not shown is not found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i);
            if (row.isShown() && title.equals(((android.widget.TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aRouteTheUserMadeIsListedInMyRoutes() throws Exception {
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        // on the city's map: Tours, Add route, the + button and a tap on the map make a route of one point
        FastMapActivity map = cityMap(server);
        map.findViewById(R.id.bottom_toolbar_routes_LL).performClick();
        MapCity.settle(map);
        row(map.routeListFragment.userRoutesRecyclerView, "Add route").performClick();
        map.addFavoriteButton.performClick();
        MapCity.tapCentre((VtmMapViewAdapter) map.mapView);
        // The editor's name field holds the new route's name, used below to find it in My routes.
        String made = map.routeEditorPanel.nameView.getText().toString();
        map.routeEditorPanel.findViewById(R.id.closeButton).performClick();

        // The services screen is built only after the route exists; its row count is not needed.
        shownServices();
        for (int i = 0; i < 100 && CommonServicesFragment.cachedCityId == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // The My routes intent opens a new map screen, which is settled before its lists are read.
        FastMapActivity mine = Robolectric.buildActivity(FastMapActivity.class, tap("My routes")).setup().get();
        MapCity.settle(mine);
        // My routes lists the user's routes (and Add route), not the city's
        RecyclerView routes = mine.routeListFragment.userRoutesRecyclerView;
        assertTrue(made, row(routes, made) != null && row(routes, "Add route") != null);
        // The city's route list is hidden when the map is opened from My routes.
        assertEquals(android.view.View.GONE, mine.routeListFragment.routeListView.getVisibility());
    }

    @Test
    public void cachedListKeepsSupportedServicesOfTheDestination() throws Exception {
        // Five services: weather offered in d1 and d2, nearatm only in d3, and translator,
        // currencyconverter and city-guide with no destination data.
        Files.write(new File(NetworkUtils.getCacheDirPath(), "servicesCache.json").toPath(), ("["
                + "{\"slug\":\"weather\",\"title\":\"Weather\",\"description\":\"d\",\"galleryGradientBGColor\":\"#336699\",\"data\":{\"destinationIds\":\"d1;d2\"}},"
                + "{\"slug\":\"nearatm\",\"title\":\"ATM\",\"description\":\"d\",\"galleryGradientBGColor\":\"#336699\",\"data\":{\"destinationIds\":\"d3\"}},"
                + "{\"slug\":\"translator\",\"title\":\"Translator\",\"description\":\"d\",\"galleryGradientBGColor\":\"#336699\"},"
                + "{\"slug\":\"currencyconverter\",\"title\":\"Currency\",\"description\":\"d\",\"galleryGradientBGColor\":\"#336699\"},"
                + "{\"slug\":\"city-guide\",\"title\":\"City guide\",\"description\":\"d\",\"galleryGradientBGColor\":\"#336699\"}]").getBytes(StandardCharsets.UTF_8));
        // Set to the value a fetch stores; with no server started here, the rows come from the
        // file.
        CommonServicesFragment.cachedCityId = AppPreferences.sInstance.getCurrentLanguage();
        AppPreferences.sInstance.setDestinationId("d1");
        // not offered in d1: nearatm; not supported by the app: city-guide
        assertEquals(3, shownServices());
        // cachedServices is not in file order: Currency, fourth in the file, comes first.
        assertEquals("Currency", CommonServicesFragment.cachedServices.get(0).getTitle());
        // tapping a service opens its screen
        list.getChildAt(0).findViewById(R.id.main_LL).performClick();
        assertEquals(CurrencyConverterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening a service records its slug as the last opened service.
        assertEquals("currencyconverter", AppData.getInstance().getLastOpenedService());
        // the fallback destination shows only the currency converter and the translator
        AppPreferences.sInstance.setDestinationId("6013cb190c0ab3a3829adfdc");
        // Weather is offered only in d1 and d2, so here it drops out and two rows are left.
        assertEquals(2, shownServices());
    }
}
