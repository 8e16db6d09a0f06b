/*
 * Free-mode receiver reporting RouteMode.fast that leaves fast mode once the user slows down.
 */
package navigation;

import android.location.Location;

import app.adapter.ExtendedNavigationEngine;
import app.adapter.NavigationEngine;
import events.LocationEvent;
import events.RouteMode;

public final class FastNavigator extends FreeNavigator {
    @Override
    public final void updateLocation(Location location) {
        // A fix slower than the controller's speed attaches startState, dispatches a LocationEvent
        // with the active engine's mode and forwards the fix; faster or equal fixes get plain
        // free-mode handling.
        if (location.getSpeed() < getController().speed) {
            super.attachOwner(getController().startState);
            getController().controller.dispatch(new LocationEvent(getController().activeEngine.getMode()));
            getController().updateLocation(location);
            return;
        }
        super.updateLocation(location);
    }

    @Override
    public final RouteMode getMode() {
        return RouteMode.fast;
    }

    @Override
    public final ExtendedNavigationEngine getController() {
        return (ExtendedNavigationEngine) ((NavigationEngine) this.target);
    }

    public FastNavigator(NavigationEngine navigationEngine) {
        super(navigationEngine);
    }
}
