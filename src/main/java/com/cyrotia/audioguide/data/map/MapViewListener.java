/*
 * Callback contract for map surface events: moves and rotations of the map, taps and long presses
 * on the map or on a marker, and markers being shown or hidden.
 */
package com.cyrotia.audioguide.data.map;

import com.cyrotia.mtg.model.mobile.LatLng;

import app.transport.MapSurface;

public interface MapViewListener {

	public void onMapMove(MapSurface map);

	public void onLongPressMap(MapSurface map, LatLng latlng);

	public void onTapMap(MapSurface map, LatLng latlng);

	public void onMapRotate(MapSurface map, float rotation);

	public void onTapMarker(MapSurface map, Marker marker);

	public void onLongPressMarker(MapSurface map, Marker marker);

	public void onShowMarker(MapSurface map, Marker marker);

	public void onHideMarker(MapSurface map, Marker marker);
}
