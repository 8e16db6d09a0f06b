/*
 * Runs BeaconSearchService with a hotel document built here that maps one beacon to two items, and
 * feeds it rangings by calling didRangeBeaconsInRegion directly. beacon builds a beacon from its
 * first identifier and a distance, with "1" and "2" as the other two identifiers. A near beacon
 * opens the items grid and is added to BeaconServiceController.listeners. Once it leaves the scans
 * it stays listed for thirty rangings and is removed on the next one. Scanning is stopped in
 * finally, since the controller's state is static.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoBeaconItemsGridActivity;
import com.cyrotia.mtg.model.json.HotelInfoDoc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import app.beacon.BeaconServiceController;
import app.prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class BeaconSearchServiceTest {
    private static Beacon beacon(String id1, double distance) {
        // The three identifiers joined by "_" form the key used below, so "lobby" with "1" and "2"
        // becomes lobby_1_2.
        return new Beacon(new Identifier(id1), new Identifier("1"), new Identifier("2"), distance);
    }

    @Test
    public void nearBeaconOpensItsItemsAndStaysAWhileAfterLeaving() {
        // Set to "window", the notification type under which the grid opens below.
        AppPreferences.sInstance.setPreference("beacon_notification_type", "window");
        AppData data = AppData.getInstance();
        // Every argument is null; only hotelInfoDoc is filled in below.
        data.setContainer(new AppDataContainer(null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        data.getContainer().hotelInfoDoc = new HotelInfoDoc();
        data.getContainer().hotelInfoDoc.params = new HashMap<>();
        // The param key is "ble_" plus the beacon key, and its list holds the item ids the grid
        // shows.
        data.getContainer().hotelInfoDoc.params.put("ble_lobby_1_2", Arrays.asList("600f1d4b0c0ab3a3829ae011", "60f86ab6ae4a1b0d737c7936"));
        ShadowApplication app = shadowOf(AGApplication.instance);

        // startScanning asks for the service; the test takes the recorded intent and builds the
        // service from it itself.
        BeaconServiceController.startScanning();
        Intent started = app.getNextStartedService();
        BeaconSearchService service = Robolectric.buildService(BeaconSearchService.class, started).create().startCommand(0, 1).get();
        try {
            // only the beacon within 2 counts; its two items open in the grid
            service.didRangeBeaconsInRegion(Arrays.asList(beacon("lobby", 1.0), beacon("bar", 6.0)), BeaconSearchService.allBeaconsRegion);
            assertEquals(HotelInfoBeaconItemsGridActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
            assertTrue(data.isBeaconsGridActivityRunning());
            assertEquals(Arrays.asList("lobby_1_2"), BeaconServiceController.listeners);

            // gone from the scans: kept 30 more rangings, then dropped; nothing opens meanwhile
            data.setBeaconsGridActivityRunning(false);
            // 30 empty rangings; the beacon is still listed after the thirtieth.
            for (int i = 0; i < 30; i++) {
                service.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), BeaconSearchService.allBeaconsRegion);
            }
            assertEquals(Arrays.asList("lobby_1_2"), BeaconServiceController.listeners);
            // The 31st ranging without it drops it.
            service.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), BeaconSearchService.allBeaconsRegion);
            assertTrue(BeaconServiceController.listeners.isEmpty());
            assertNull(app.getNextStartedActivity());
        } finally {
            BeaconServiceController.stopScanning();
        }
    }
}
