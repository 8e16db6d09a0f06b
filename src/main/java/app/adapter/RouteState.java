/*
 * Route data shared with the navigation engine: the POI list, a spatial index over it and a
 * default radius. findNearbyPois queries the index with a circle around a location.
 */
package app.adapter;

import android.location.Location;

import androidx.appcompat.widget.q_2;

import app.geometry.Circle;

import geo.index.PoiSpatialTree;

import java.util.ArrayList;
import java.util.List;

public final class RouteState {
	
	public q_2 helper;
	public List pois;	
	public double radius;
	public PoiSpatialTree index;
	public GeoPoint3 bounds;

	/**
	 * Returns null, not an empty list, when no index has been built. The circle is centred with
	 * longitude as x and latitude as y, and the radius is in metres.
	 */
	public final ArrayList findNearbyPois(Location location, double searchRadiusMeters) {
		if (this.index == null) {
			return null;
		}
		return this.index.findNearby(new Circle(Double.valueOf(location.getLongitude()), Double.valueOf(location.getLatitude()), Double.valueOf(searchRadiusMeters)));
	}
}
