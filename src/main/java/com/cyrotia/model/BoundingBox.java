/*
 * Represents an axis-aligned area as four public edges: north and south are latitudes, east and
 * west are longitudes. It can be built from an Envelope or from explicit edges. It derives a
 * center, corner points and a span, and tests whether a Location lies inside.
 */
package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Location;

public class BoundingBox {
	
	public double north;
	public double south;
	public double east;
	public double west;
	
	public BoundingBox() {
	}
	
	/**
	 * Envelope dimension 0 supplies west and east (longitude), and dimension 1 supplies south and
	 * north (latitude).
	 */
	public BoundingBox(Envelope bbox) {
		this.west = bbox.getMinimum(0);
		this.south = bbox.getMinimum(1);
		this.east = bbox.getMaximum(0);
		this.north = bbox.getMaximum(1);
	}

	public BoundingBox(double north, double south, double east, double west) {
		super();
		this.north = north;
		this.south = south;
		this.east = east;
		this.west = west;
	}

	/**
	 * Plain midpoint of each axis. For example, north 10, south 0, east 20 and west 10 give (5,
	 * 15).
	 */
	public LatLon getCenter() {
		return new LatLon((north + south) / 2, (east + west) / 2);
	}

	public LatLon getNECornerPoint() {
		return new LatLon(north, east);
	}
	
	public LatLon getNWCornerPoint() {
		return new LatLon(north, west);
	}
	
	public LatLon getSECornerPoint() {
		return new LatLon(south, east);
	}
	
	public LatLon getSWCornerPoint() {
		return new LatLon(south, west);
	}
	
	/**
	 * Latitude span first, then longitude span, packed into a LatLon.
	 */
	public LatLon getSize() {
		return new LatLon(north - south, east - west);
	}

	
	/**
	 * All four edges are inclusive, so a point lying exactly on a border counts as inside.
	 */
	public boolean has(Location loc) {
		return loc.getLng() >= west && loc.getLng() <= east && loc.getLat() >= south && loc.getLat() <= north;
	}
	

	@Override
	public String toString() {
		// Prints the edges in the order west, east, south, north.
		StringBuilder sb = new StringBuilder("[");
		sb.append(west).append(", ").append(east).append(", ").append(south).append(", ");
		return sb.append(north).append("]").toString();
	}

}
