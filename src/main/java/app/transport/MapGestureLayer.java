/*
 * Passes VTM map gestures on to a VtmMapViewAdapter, whose fields lastLocation, mapViewListener
 * and chooseDestinationView are the state this layer reads and writes. When a pointer goes down,
 * the adapter's listener is told of a map move if the center changed. Long presses and taps are
 * converted from screen pixels to latitude and longitude and handed to the same listener. On a
 * press, the adapter's ChooseDestinationMapView, if set, swaps between city and country markers
 * when its zoom crosses level 7, under that view's lock.
 */
package app.transport;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.MapViewListener;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import com.cyrotia.mtg.model.mobile.LatLng;

import app.log.Logger2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.oscim.core.GeoPoint;
import org.oscim.event.Gesture;
import org.oscim.event.GestureListener;
import org.oscim.event.MotionEvent;
import org.oscim.layers.Layer;

public final class MapGestureLayer extends Layer implements GestureListener {
  public final VtmMapViewAdapter mapAdapter;

  /**
   * The map goes to Layer, which exposes it as mMap for the screen-to-geo conversions in
   * onGesture.
   */
  public MapGestureLayer(VtmMapViewAdapter adapter, VtmMapImpl mapImpl) {
    super(mapImpl);
    this.mapAdapter = adapter;
  }

  @Override
  public boolean onGesture(Gesture gesture, MotionEvent event) {
    // On the pointer going down, a center that differs from the last recorded one is reported
    // as a move and then stored. Any exception is logged and gesture handling goes on.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      VtmMapViewAdapter adapter = this.mapAdapter;
      try {
        LatLng latLng = adapter.getMapCenter();
        // Compares references, not coordinates, so a different LatLng object with equal
        // coordinates still counts as a move.
        if (latLng != adapter.lastLocation) {
          adapter.mapViewListener.onMapMove(adapter);
          // Stored after the callback, so if onMapMove throws, lastLocation keeps its old value
          // and the next pointer-down reports again.
          adapter.lastLocation = latLng;
        }
      } catch (Exception ex) {
        Logger2.logErrorWithCause("VtmMapViewAdapter", "Exception!!!", ex);
      }
    }
    if (gesture instanceof Gesture.LongPress) {
      // The viewport turns the event's pixel position into a geographic point for the map's
      // current position.
      GeoPoint point = mMap.viewport().fromScreenPoint(event.getX(), event.getY());
      VtmMapViewAdapter adapter = this.mapAdapter;
      MapViewListener listener = adapter.mapViewListener;
      if (listener != null) {
        listener.onLongPressMap(adapter, new LatLng(point.getLatitude(), point.getLongitude()));
      }
      // Returning true marks the long press as handled even when no listener is set; the tap
      // branch does the same.
      return true;
    } else if (gesture instanceof Gesture.Tap) {
      GeoPoint point = mMap.viewport().fromScreenPoint(event.getX(), event.getY());
      VtmMapViewAdapter adapter = this.mapAdapter;
      MapViewListener listener = adapter.mapViewListener;
      if (listener != null) {
        listener.onTapMap(adapter, new LatLng(point.getLatitude(), point.getLongitude()));
      }
      return true;
    } else if (gesture instanceof Gesture.Press) {
      ChooseDestinationMapView mapView = this.mapAdapter.chooseDestinationView;
      if (mapView != null) {
        // Holds the view's monitor, so presses on the same view run the marker rebuild one at a
        // time.
        synchronized (mapView) {
          int i = mapView.getZoom();
          int previousZoom = mapView.defaultZoom;
          // Nothing changes until the current zoom differs from the zoom stored in defaultZoom:
          // stored 6 and now 6 skips straight to returning false.
          if (previousZoom != i) {
            // Markers only change when the zoom crosses level 7
            if (previousZoom < 7 && i < 7 || previousZoom >= 7 && i >= 7) {
              // Same side of 7, such as 5 to 6 or 8 to 12: the markers stay and only the stored
              // zoom moves.
              mapView.defaultZoom = i;
            } else {
              // Reaching here means the zoom crossed 7; i below 7 means it fell from 7 or more,
              // such as 8 to 5, while the else branch handles rises such as 5 to 8.
              if (i < 7) {
                // Zoomed out: remove the city markers and group the cities by country
                ConcurrentHashMap<City, Marker> cityMarkers = mapView.cityMarkers;
                for (City city : cityMarkers.keySet()) {
                  // Keys removed by other code while the concurrent map's key set is being walked
                  // are skipped.
                  if (!cityMarkers.containsKey(city)) {
                    continue;
                  }
                  Marker marker = cityMarkers.get(city);
                  ((VtmMapViewAdapter) mapView.mapView).removeMarker(marker);
                }
                cityMarkers.clear();
                HotelInfoStartPageActivity activity = mapView.activity;
                // Without the activity there is no country-coordinate table, so the grouping below
                // is skipped.
                if (activity != null) {
                  List<City> cities = AppData.getInstance().getCitiesInfo();
                  HashSet<String> cityNames = new HashSet<>();
                  HashSet<LatLng> cityLocations = new HashSet<>();
                  String countryId = "";
                  // Cities are grouped by runs of equal country id in list order, not by sorting.
                  // For A(FR), B(FR), C(DE), index 1 joins A's run, index 2 closes the FR run {A,
                  // B} and starts DE, and the last index closes DE {C}. A country that appears in
                  // two separate runs yields two groups.
                  for (int index = 0; index < cities.size(); index++) {
                    City city;
                    boolean sameCountry;
                    try {
                      city = cities.get(index);
                      // A city whose id equals this fixed string is left out of every group, and a
                      // city whose id or country lookup throws is skipped as well.
                      if (city.getId().equals("6013cb190c0ab3a3829adfdc")) {
                        continue;
                      }
                      sameCountry = city.getCountryId().equals(countryId);
                    } catch (Exception ignored) {
                      continue;
                    }
                    HashMap countryLocations = activity.countryCoordinates;
                    // A change of country after index 0 closes the run built so far under the
                    // previous countryId; at index 0 countryId is still empty, so nothing closes.
                    if (!sameCountry && index > 0) {
                      try {
                        CountryInfo countryInfo = new CountryInfo();
                        countryInfo.code = countryId;
                        City previousCity = cities.get(index - 1);
                        countryInfo.name = previousCity.getCountryName();
                        LatLng center;
                        // The center comes from the activity's country coordinates when present,
                        // otherwise from the previous city's own location.
                        if (countryLocations.containsKey(countryId)) {
                          center = (LatLng) countryLocations.get(countryId);
                        } else {
                          center = new LatLng(previousCity.getLocation().getLat(), previousCity.getLocation().getLng());
                        }
                        // Copied because cityNames and cityLocations are cleared right after, for
                        // the next run.
                        HashSet<String> names = new HashSet<>();
                        for (String name : cityNames) {
                          names.add(name);
                        }
                        countryInfo.regions = names;
                        HashSet<LatLng> locations = new HashSet<>();
                        for (LatLng location : cityLocations) {
                          locations.add(location);
                        }
                        // Throws a NullPointerException that the catch below swallows, so no country marker is added
                        throw null;
                      } catch (Exception ignored) {
                      }
                      cityNames.clear();
                      cityLocations.clear();
                    }
                    {
                      try {
                        cityNames.add(city.getName());
                        cityLocations.add(city.getLocation());
                        countryId = city.getCountryId();
                        // Only the last index closes the final run here; earlier cities wait for a
                        // change of country.
                        if (index != cities.size() - 1) {
                          continue;
                        }
                        CountryInfo countryInfo = new CountryInfo();
                        countryInfo.code = countryId;
                        countryInfo.name = city.getCountryName();
                        LatLng center;
                        if (countryLocations.containsKey(countryId)) {
                          center = (LatLng) countryLocations.get(countryId);
                        } else {
                          center = new LatLng(city.getLocation().getLat(), city.getLocation().getLng());
                        }
                        HashSet<String> names = new HashSet<>();
                        for (String name : cityNames) {
                          names.add(name);
                        }
                        countryInfo.regions = names;
                        HashSet<LatLng> locations = new HashSet<>();
                        for (LatLng location : cityLocations) {
                          locations.add(location);
                        }
                        // Throws a NullPointerException that the catch below swallows, so no country marker is added
                        throw null;
                      } catch (Exception ignored) {
                      }
                    }
                  }
                }
              } else {
                // Zoomed in: remove the country markers
                ConcurrentHashMap<CountryInfo, Marker> concurrentHashMap = mapView.countryMarkers;
                for (CountryInfo countryInfo : concurrentHashMap.keySet()) {
                  // Skips countries whose entry was removed by other code during iteration.
                  if (concurrentHashMap.containsKey(countryInfo)) {
                    Marker marker = concurrentHashMap.get(countryInfo);
                    ((VtmMapViewAdapter) mapView.mapView).removeMarker(marker);
                  }
                }
                concurrentHashMap.clear();
                if (mapView.activity != null) {
                  // Walks all cities again, skipping the fixed id and any city whose id check
                  // throws.
                  for (City city : AppData.getInstance().getCitiesInfo()) {
                    try {
                      if (city.getId().equals("6013cb190c0ab3a3829adfdc")) {
                        continue;
                      }
                    } catch (Exception ignored) {
                      continue;
                    }
                    try {
                      // Throws a NullPointerException that is swallowed, so no city marker is added
                      throw null;
                    } catch (Exception ignored) {
                    }
                  }
                }
              }
              // Stored only after the rebuild, so defaultZoom reflects the side of 7 whose markers
              // were last handled.
              mapView.defaultZoom = i;
            }
          }
        }
      }
    }

    // Press and every other gesture return false, so other layers still receive them.
    return false;
  }
}
