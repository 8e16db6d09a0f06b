/*
 * Base navigation engine. At construction it loads the POI list, builds a spatial index over it
 * covering the full longitude and latitude range, and creates a FreeNavigator as the default
 * receiver. Each location fix goes to activeEngine, which subclasses and EventBus may replace. The
 * fixed settings are a route-state radius of 50, a search radius of 150 and a maximum distance of
 * 1000.
 */
package app.adapter;

import android.location.Location;

import androidx.appcompat.widget.q_2;
import androidx.coordinatorlayout.widget.i_2;

import app.clicks.LocationReceiverBase;
import app.geometry.Rectangle;
import app.util.RecorderTickListener;
import app.util.RouteStore;

import com.cyrotia.audioguide.data.AppData;

import geo.index.PoiSpatialTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import navigation.FreeNavigator;

public class NavigationEngine {
    public final double maxDistance;
    public final FreeNavigator engine;
    /**
     * Receiver of every location fix; replacing it changes which navigator handles updates.
     */
    public LocationReceiverBase activeEngine;
    public final EventBus controller;
    public final RouteState routeState;
	public final double searchRadius;
    public final RouteStore observers;

    public LocationReceiverBase getEngine() {
        return engine;
    }

    public NavigationEngine(EventBus eventBus) {
		this.controller = eventBus;
		new RecorderTickListener(14);
		this.observers = new RouteStore();
		RouteState routeState = new RouteState();
		routeState.index = null;
		routeState.bounds = new GeoPoint3();
		routeState.radius = 50.0d;
		routeState.helper = new q_2();
		double rng = 180.0d;
		Rectangle rectangle = new Rectangle(Double.valueOf(-rng), Double.valueOf(-90.d),
				Double.valueOf(rng), Double.valueOf(90.d));
		q_2 helper = routeState.helper;
		// The POI list is fetched from AppData here and shared with the index built below.
		if (routeState.pois == null) {
			routeState.pois = AppData.getInstance().getPOIs(true);
		}
		List list = routeState.pois;
		helper.getClass();
		PoiSpatialTree poiSpatialTree = new PoiSpatialTree();
		poiSpatialTree.helper = new q_2();
		// The tree gets two shallow copies of the POI list, each sorted by a different comparator,
		// so sorting them leaves routeState.pois in its original order.
		poiSpatialTree.itemsByFirstAxis = new ArrayList(list);
		Collections.sort(poiSpatialTree.itemsByFirstAxis, new i_2(3));
		poiSpatialTree.itemsBySecondAxis = new ArrayList(list);
		Collections.sort(poiSpatialTree.itemsBySecondAxis, new i_2(4));
		poiSpatialTree.bounds = rectangle;
		q_2.u(poiSpatialTree, true);
		routeState.index = poiSpatialTree;
		this.routeState = routeState;
		this.engine = new FreeNavigator(this);
		// Runs after engine is set; in a subclass that overrides getEngine, the subclass's own
		// fields are still unset at this point.
		this.activeEngine = getEngine();
		double withinRadius = 150.0d;
		this.searchRadius = withinRadius;
		this.maxDistance = 1000.0d;
    }

    public void updateLocation(Location location) {
        location.toString();
        activeEngine.updateLocation(location);
    }
}
