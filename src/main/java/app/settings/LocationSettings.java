package app.settings;

import android.content.Context;
import android.location.LocationManager;

import com.cyrotia.audioguide.AGApplication;

/** The device's location switch. */
public final class LocationSettings {
    public static final LocationSettings instance = new LocationSettings();

    /** True when GPS or network location is switched on. */
    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) AGApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
