/*
 * Gathers the operations callers use on a map view behind one interface: zoom with its minimum and
 * maximum, center, rotation, screen and map bounding boxes, user-tracking mode, a listener, and
 * View-style calls such as a click listener, visibility and invalidate.
 */
package app.transport;

import android.view.View;

import com.cyrotia.audioguide.data.map.BoundingBox;
import com.cyrotia.audioguide.data.map.MapViewListener;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.mtg.model.mobile.LatLng;

public interface MapSurface {
  float getZoomLevel();

  void setZoom(float newZoom);

  void setMapViewListener(MapViewListener listener);

  BoundingBox getMapBoundingBox();

  void setDrawAccuracyEnabled(boolean enabled);

  float getMapRotation();

  void setOnClickListener(View.OnClickListener onClickListener);

  void setUserLocationTrackingMode(TrackingMode mode);

  void setMapRotation(float angle);

  void setVisibility(int visibility);

  float getMaxZoomLevel();

  float getMinZoomLevel();

  void setMapCenter(LatLng currentLocation);

  LatLng getMapCenter();

  BoundingBox getScreenBoundingBox();

  TrackingMode getUserLocationTrackingMode();

  void invalidate();

  /**
   * Exposes the underlying VtmMapImpl, the type MapGestureLayer is built on.
   */
  VtmMapImpl getMap();
}
