package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.mtg.model.json.NodeDoc;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoInformationActivityTest {
    @After
    public void forgetHotel() {
        AppData.getInstance().setContainer(null);
        AppPreferences.sInstance.setHotelId(null);
    }

    @Test
    public void hotelInfoPageShowsItsNameAndText() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setHotelId("60b4e2a10c0ab5449a667101");
        // a hotel's own info page, as its content database gives it
        NodeDoc doc = new NodeDoc();
        doc.type = "INFO";
        doc.ownerType = "HTL";
        doc.name = "Wi-Fi";
        doc.description = "Network Lakeview-Guest";
        NodeDocWrapper wifi = new NodeDocWrapper(doc);
        wifi.setId("wifi");
        JsonDoc hotel = new JsonDoc("1");
        hotel.nodes.put("wifi", wifi);
        AppData.getInstance().setContainer(new AppDataContainer(null, new HotelDAO(hotel), null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));

        // as LinkHandlerActivity opens an INFO node
        Intent intent = new Intent().putExtra("nodeId", "wifi");
        HotelInfoInformationActivity screen = Robolectric.buildActivity(HotelInfoInformationActivity.class, intent).setup().get();
        assertEquals("Wi-Fi", screen.getTitleView().getText().toString());
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Network Lakeview-Guest", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
