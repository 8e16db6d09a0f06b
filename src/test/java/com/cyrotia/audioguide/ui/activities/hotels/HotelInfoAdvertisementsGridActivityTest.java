package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.ads.AdCampaign;
import app.ads.AdsManager;
import app.hotel.adapters.PoiItemViewHolder;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.ui.activities.MapCity;
import com.cyrotia.mtg.model.hotel.Node;
import com.google.gson.JsonObject;
import environment.NetworkUtils;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.GuideServer;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoAdvertisementsGridActivityTest {
    private GuideServer server;

    @After
    public void forgetTheCity() throws Exception { // AppData and the ads are process-wide
        if (server != null) server.stop();
        CityFromServer.forget();
        AppData.getInstance().setMapOfNodeFilters(null); // the search word typed here
        AdsManager.reset();
        AdsManager.ads = new ArrayList();
        AppData.getInstance().setDistancePoi(null); // the base point chosen here
        FavoritesHelper.removeFavorite("600f1d4b0c0ab3a3829ae001");
        AppData.getInstance().setCalcFromDistancePoi(true);
        NetworkUtils.instance.lastLocation = null; // the position reported here
    }

    @Test
    public void gridShowsTheCitysAdsSearchNarrowsThemAClickOpensTheAdAndOfferTypesFilterThem() throws Exception {
        CityFromServer.load(); // the city entered with its partner hotel
        server = HotelServer.start(); // the server that counts the ads' clicks, this device registered
        HotelInfoPreferences.storeToken(server.state().registerDevice("d1").token);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the city's page, as LinkHandlerActivity opens a category node; its "Deals" tile, a link to the ads grid, tapped
        HotelInfoServicesActivity city = Robolectric.buildActivity(HotelInfoServicesActivity.class,
                new Intent().putExtra("nodeId", "node-600f1d4b0c0ab3a3829ad001")).setup().get();
        Intent intent = HotelServer.tapTile(city, "Deals");
        assertEquals(HotelInfoAdvertisementsGridActivity.class.getName(), intent.getComponent().getClassName());
        HotelInfoAdvertisementsGridActivity grid = Robolectric.buildActivity(HotelInfoAdvertisementsGridActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Boat tour", "Museum night"), titles(grid));

        EditText search = grid.findViewById(R.id.simpleSearchView);
        search.setText("museum");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Museum night"), titles(grid));

        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 2000); // past the double-click guard
        grid.recyclerView.layout(0, 0, 1000, 2000);
        ((PoiItemViewHolder) grid.recyclerView.findViewHolderForAdapterPosition(0)).cardView.performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(HotelInfoAdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("adId"));
        // the click is counted and uploaded
        JsonObject clicks = server.state().kept("ads/updateAdsClicks").get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("8", clicks.get("campaignId").getAsString());
        assertEquals(1, clicks.get("clickAdNumber").getAsInt());

        grid.findViewById(R.id.clear_icon).performClick(); // the search field's cross: all the ads again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", search.getText().toString());
        assertEquals(Arrays.asList("Boat tour", "Museum night"), titles(grid));

        // an offers category node (AdsManager.createOffersNode) opens it with its speType and no list
        grid = Robolectric.buildActivity(HotelInfoAdvertisementsGridActivity.class,
                new Intent().putExtra("nodeId", "offers_discount").putExtra("speType", "DISCOUNT")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Boat tour"), titles(grid));
    }

    @Test
    public void anAdsLinkWithoutATypeOpensItsGrid() throws Exception {
        DestinationDAO city = CityFromServer.load().destinationDAO;
        Node deals = city.getNodeById("600f1d4b0c0ab3a3829ac003"); // the city's "Deals" link to the ads grid
        Object type = deals.getLink().getParams().remove("type"); // a link with params but no type
        city.getParentNodes().put(deals.getId(), deals);
        try {
            HotelInfoAdvertisementsGridActivity grid = Robolectric.buildActivity(HotelInfoAdvertisementsGridActivity.class,
                    new Intent().putExtra("nodeId", deals.getId())).setup().get();
            assertEquals("Deals", grid.activityTitle);
        } finally {
            deals.getLink().getParams().put("type", type); // the city's data is kept for the other tests
        }
    }

    @Test
    public void switchingTheDistancesBackToTheUserRedrawsTheGrid() throws Exception {
        CityFromServer.load();
        // a favourite POI (its page's star) that the user made the base point on the city's map
        FavoritesHelper.addFavorite("600f1d4b0c0ab3a3829ae001");
        AppData.getInstance().setDistancePoi(AppData.getInstance().getDestinationPoiById("600f1d4b0c0ab3a3829ae001"));
        HotelInfoAdvertisementsGridActivity grid = Robolectric.buildActivity(HotelInfoAdvertisementsGridActivity.class,
                new Intent().putExtra("nodeId", "offers_discount").putExtra("speType", "DISCOUNT")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.from_gps), grid.distanceNotificationView.buttonText.getText().toString());

        MapCity.userAt(47.372, 8.541); // the device reports the user's position
        grid.distanceNotificationView.buttonLayout.performClick(); // distances from the user again
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppData.getInstance().isCalcFromDistancePoi());
        assertEquals(grid.getString(R.string.from_base_point), grid.distanceNotificationView.buttonText.getText().toString());
        assertEquals(Arrays.asList("Boat tour"), titles(grid));
    }

    static List<String> titles(HotelInfoAdvertisementsGridActivity grid) {
        List<String> titles = new ArrayList<>();
        for (Object o : grid.poiItems) titles.add(((AdCampaign) o).title);
        return titles;
    }
}
