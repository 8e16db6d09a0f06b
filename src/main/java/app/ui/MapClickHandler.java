/*
 * Applies one map tap to whatever position selection is pending, then refreshes the screen that
 * started it. The variant decides which concrete type target is cast to and what the tap does: 0
 * and the default branch add a new favourite or a route point, 1 and 3 move a favourite POI, and 2
 * and 4 move a route point. Every branch first clears the position selector in AppData and reads
 * the edited route from there.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import app.guide.PoiItem;
import app.transport.MapSurface;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.HashMap;

/**
 * Handles a map tap while a position is being selected on the fast map or
 * route screen; the variant selects which click listener started the selection.
 */
public final class MapClickHandler implements MapClickListener {

	/**
	 * Chooses the branch in onMapClick and so fixes the type target must have: 0 needs
	 * FastMapClickListener, 1 FavoriteActionClickListener, 2 PointEditClickListener, 3
	 * RoutePoiClickListener, 4 RoutePointClickListener, and any other value RouteClickListener. A
	 * mismatch throws ClassCastException.
	 */
	public final int variant;
	public final View.OnClickListener target;

	public MapClickHandler(int variant, View.OnClickListener target) {
		this.variant = variant;
		this.target = target;
	}

	/**
	 * Returns true from variant 0 and from the default branch, including its early return, and
	 * false from variants 1 to 4.
	 */
	@Override
	public boolean onMapClick(Marker marker, LatLng location) {
		switch (variant) {
			case 0: {
				// cancel the current position selection marker
				AppData.getInstance().setPositionSelector(null);
				FastMapClickListener listener = (FastMapClickListener) target;
				listener.activity.addFavoriteButton.setActivated(false);
				FastMapActivity activity = listener.activity;
				FloatingActionButton addPointButton = activity.addFavoriteButton;
				Resources resources = activity.getResources();
				Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_add_wrapper, null);
				// Throws NullPointerException if the drawable cannot be loaded, before the icon
				// changes and before any point is created.
				Objects.requireNonNull(drawable);
				addPointButton.setIconDrawable(drawable);
				activity.startMarkerUpdate();
				// without an edited route the tap creates a new favourite point,
				// otherwise it adds a point to the edited route
				if (AppData.getInstance().getEditedUserRoute() == null) {
					// The new favourite is saved at the tapped coordinates and opened in edit
					// mode, and its id is kept in selectedPoiId.
					PoiItem poiItem = FavoritesHelper.createAGPoi(location.getLat(), location.getLng());
					FavoritesHelper.saveFavoritePoi(poiItem);
					AppData.getInstance().setEditedUserPoi(poiItem);
					activity.showPointEditMenu(poiItem);
					activity.pointEditPanel.setEditMode(true);
					activity.showCustomToast(Gravity.TOP, Toast.LENGTH_LONG, activity.getString(R.string.point_name_tip));
					activity.selectedPoiId = poiItem.poi.getId();
					activity.pointEditPanel.setVisibility(View.VISIBLE);
				} else if (marker != null) {
					// A marker whose related object is not a PoiItem adds nothing, yet true is
					// still returned.
					if (marker.getRelatedObject() instanceof PoiItem) {
						PoiItem relatedObject = (PoiItem) marker.getRelatedObject();
						// The POI's stored coordinates and id are used rather than the tap
						// position. For example, a tap at (47.001, 8.002) on a POI at (47.0, 8.0)
						// adds (47.0, 8.0) with that POI's id.
						activity.routeEditorPanel.addPoint(relatedObject.location.getLat(), relatedObject.location.getLng(), relatedObject.poi.getId());
					}
				} else {
					activity.routeEditorPanel.addPoint(location.getLat(), location.getLng(), null);
				}
				return true;
			}
			case 1: {
				AppData.getInstance().setPositionSelector(null);
				FavoriteActionClickListener listener = (FavoriteActionClickListener) target;
				// Both the POI model and the PoiItem's own location are updated, so the two agree
				// before the item is saved and all map POIs are redrawn.
				listener.poi.poi.setLocation(location);
				PoiItem poiItem = listener.poi;
				poiItem.location.setLat(location.getLat());
				poiItem.location.setLng(location.getLng());
				FavoritesHelper.saveFavoritePoi(poiItem);
				FastMapActivity activity = listener.map;
				activity.showPois(activity.mapPois);
				activity.mapView.getZoomLevel();
				return false;
			}
			case 2: {
				AppData.getInstance().setPositionSelector(null);
				PointEditClickListener listener = (PointEditClickListener) target;
				// point is changed in place. The edited route from AppData is then reloaded into
				// the editor panel and saved again as a favourite route.
				listener.point.setLat(location.getLat());
				Double lng = location.getLng();
				listener.point.setLng(lng);
				FastMapActivity activity = listener.activity;
				activity.routeEditorPanel.loadRoute(AppData.getInstance().getEditedUserRoute());
				activity.startMarkerUpdate();
				FavoritesHelper.addFavoriteRoute(AppData.getInstance().getEditedUserRoute());
				activity.mapView.getZoomLevel();
				return false;
			}
			case 3: {
				AppData.getInstance().setPositionSelector(null);
				RoutePoiClickListener listener = (RoutePoiClickListener) target;
				listener.poi.poi.setLocation(location);
				PoiItem poiItem = listener.poi;
				poiItem.location.setLat(location.getLat());
				poiItem.location.setLng(location.getLng());
				RouteActivity activity = listener.routeActivity;
				RouteMapFragment mapController = activity.mapFragment;
				String id = poiItem.poi.getId();
				// The old marker is looked up by POI id and removed from both the map view and
				// poiMarkers before a marker at the new position is added, so the POI no longer
				// shows at its old place.
				HashMap markers = mapController.poiMarkers;
				Marker oldMarker = (Marker) markers.get(id);
				((VtmMapViewAdapter) mapController.mapView).removeMarker(oldMarker);
				markers.remove(id);
				mapController.mapView.invalidate();
				FavoritesHelper.saveFavoritePoi(poiItem);
				RouteMapFragment poiController = activity.mapFragment;
				MapSurface mapView = poiController.mapView;
				poiController.addPoiMarker(mapView, poiItem, false);
				mapView.invalidate();
				RouteMapFragment zoomController = activity.mapFragment;
				zoomController.updateZoomLevel(zoomController.mapView.getZoomLevel());
				return false;
			}
			case 4: {
				AppData.getInstance().setPositionSelector(null);
				RoutePointClickListener listener = (RoutePointClickListener) target;
				// Works like variant 2 but on the route screen, which also refreshes its route
				// calculation area and re-applies the current zoom level.
				listener.point.setLat(location.getLat());
				Double lng = location.getLng();
				listener.point.setLng(lng);
				RouteActivity activity = listener.routeActivity;
				activity.routeEditorPanel.loadRoute(AppData.getInstance().getEditedUserRoute());
				activity.refreshRouteCalculationArea();
				FavoritesHelper.addFavoriteRoute(AppData.getInstance().getEditedUserRoute());
				RouteMapFragment mapController = activity.mapFragment;
				mapController.updateZoomLevel(mapController.mapView.getZoomLevel());
				return false;
			}
			default: {
				AppData.getInstance().setPositionSelector(null);
				RouteClickListener listener = (RouteClickListener) target;
				listener.activity.addFavoriteButton.setActivated(false);
				RouteActivity activity = listener.activity;
				// Mirrors variant 0 on the route screen. The add button is reset first, then the
				// tap creates either a favourite or a route point.
				activity.addFavoriteButton.setIconDrawable(activity.getResources().getDrawable(R.drawable.ic_add_wrapper));
				activity.refreshRouteCalculationArea();
				if (AppData.getInstance().getEditedUserRoute() == null) {
					// Unlike variant 0, the new POI gets a map marker at once and is not stored as
					// the edited POI in AppData.
					PoiItem poiItem = FavoritesHelper.createAGPoi(location.getLat(), location.getLng());
					RouteMapFragment mapController = activity.mapFragment;
					MapSurface mapView = mapController.mapView;
					mapController.addPoiMarker(mapView, poiItem, false);
					mapView.invalidate();
					activity.showPoiPanel(poiItem);
					FavoritesHelper.saveFavoritePoi(poiItem);
					activity.editPanel.setEditMode(true);
				} else {
					RouteEditorPanel panel;
					double lat;
					double lng;
					String id;
					if (marker != null) {
						// Returns early, so no route point is added and savedLatitude/savedLongitude
						// keep their old values.
						if (!(marker.getRelatedObject() instanceof PoiItem)) {
							return true;
						}
						PoiItem relatedObject = (PoiItem) marker.getRelatedObject();
						// savedLatitude and savedLongitude hold the coordinates last added to the
						// route. They come from the POI when a POI marker was tapped and from the
						// tap otherwise.
						activity.savedLatitude = relatedObject.location.getLat();
						activity.savedLongitude = relatedObject.location.getLng();
						panel = activity.routeEditorPanel;
						lat = activity.savedLatitude;
						lng = activity.savedLongitude;
						id = relatedObject.poi.getId();
					} else {
						activity.savedLatitude = location.getLat();
						activity.savedLongitude = location.getLng();
						panel = activity.routeEditorPanel;
						lat = activity.savedLatitude;
						lng = activity.savedLongitude;
						id = null;
					}
					panel.addPoint(lat, lng, id);
				}
				return true;
			}
		}
	}

}
