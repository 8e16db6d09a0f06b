package com.cyrotia.audioguide.ui.activities.hotels;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonRequestHelper;

import server.GuideServer;

/** City "600f1d4b0c0ab3a3829ad001" with hotel "60b4e2a10c0ab5449a667101", loaded from the stand-in server as the app's start loads it. */
public final class CityFromServer {
    private CityFromServer() {
    }

    static AppDataContainer load() throws Exception {
        return load("60b4e2a10c0ab5449a667101");
    }

    /** hotelId null: the city alone, no hotel chosen. */
    public static AppDataContainer load(String hotelId) throws Exception {
        GuideServer server = HotelServer.start();
        try {
            return loadFromTheAppsServer(hotelId);
        } finally {
            server.stop();
        }
    }

    /** As load, from the server the app is already set to (a HotelServer rule's). */
    public static AppDataContainer loadFromTheAppsServer(String hotelId) throws Exception {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        AppPreferences.sInstance.setDestinationId("600f1d4b0c0ab3a3829ad001");
        if (hotelId != null) AppPreferences.sInstance.setHotelId(hotelId);
        JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
        return AppData.getInstance().getContainer();
    }

    /** AppData is process-wide: other tests start with no city. */
    public static void forget() throws Exception {
        for (String name : new String[] {"container", "destination"}) {
            java.lang.reflect.Field field = AppData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppData.getInstance(), null);
        }
        System.clearProperty("guide.server");
    }
}
