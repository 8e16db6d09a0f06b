package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoServicesActivityTest {
    @After
    public void forgetHotel() {
        AppData.getInstance().setContainer(null);
        AppPreferences.sInstance.setHotelId(null);
        System.clearProperty("guide.server");
    }

    private static Node node(JsonDoc hotel, String id, String conditions) {
        Node node = new Node();
        node.setId(id);
        node.setName(id);
        node.setVisibleConditions(conditions);
        hotel.nodes.put(id, node);
        return node;
    }

    @Test
    public void servicesShownAreThoseTheHotelsCurrentValuesAllow() throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        server.GuideServer server = new server.GuideServer(java.nio.file.Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        JsonDoc hotel = new JsonDoc("1");
        Node services = node(hotel, "services", null);
        services.setHasChildConditions(true);
        services.setChildNodeIds(Arrays.asList("reception", "spa", "spaClosed", "night"));
        node(hotel, "reception", null);
        node(hotel, "spa", "spaOpen");
        node(hotel, "spaClosed", "!spaOpen");
        node(hotel, "night", "nightShift,spaOpen");
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        Intent intent = new Intent().putExtra("nodeId", "services");
        HotelInfoServicesActivity screen = Robolectric.buildActivity(HotelInfoServicesActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && screen.items.isEmpty(); i++) {
            Thread.sleep(25); // the hotel's context values are fetched in the background
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        StringBuilder shown = new StringBuilder();
        for (HotelNodeHolder item : screen.items) {
            shown.append(item.node.getId()).append(' ');
        }
        assertEquals("reception spa ", shown.toString());
    }

    @Test
    public void theNewsScreenOffersTheHotelsNewsAndATapQueuesTheSubscription() throws Exception {
        AppData.getInstance().setNormalStart();
        HotelServer.onlineStart();
        server.GuideServer server = HotelServer.start();
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        JsonDoc hotel = new JsonDoc("1");
        Node news = node(hotel, "news", null);
        news.setType("NEWS");
        news.setChildNodeIds(Arrays.asList("boatTrip"));
        node(hotel, "boatTrip", null);
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        // as LinkHandlerActivity opens a NEWS node
        Intent intent = new Intent().putExtra("nodeId", "news").putExtra("News", true);
        HotelInfoServicesActivity screen = Robolectric.buildActivity(HotelInfoServicesActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscribe_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unsubscribeButton).getVisibility());
        screen.findViewById(R.id.subscribeButton).performClick();
        assertTrue(AppPreferences.sInstance.getMustBePushOwners().contains("60b4e2a10c0ab5449a667101"));
        server.stop();
    }
}
