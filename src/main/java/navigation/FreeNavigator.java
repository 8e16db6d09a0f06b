/*
 * Location receiver reporting RouteMode.free that passes each fix straight to
 * LocationReceiverBase; FastNavigator adds its speed check on top.
 */
package navigation;

import android.location.Location;

import app.adapter.NavigationEngine;
import events.RouteMode;
import app.clicks.LocationReceiverBase;

public class FreeNavigator extends LocationReceiverBase {
    public FreeNavigator(NavigationEngine navigationEngine) {
        super(navigationEngine);
    }

    @Override
    public void updateLocation(Location location) {
        super.updateLocation(location);
    }

    @Override
    public RouteMode getMode() {
        return RouteMode.free;
    }
}
