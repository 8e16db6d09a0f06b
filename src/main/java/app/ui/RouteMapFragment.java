/*
 * Shows a destination map with POI markers, an optional guided route, and a user-picked route end
 * point, and turns map taps into either a route request or a position pick. Most inputs come from
 * the AppData singleton: POIs, the selected route, the calculated path, the end marker and the
 * route-finding areas. Markers this fragment creates are tracked in poiMarkers by POI id, and the
 * lowZoom flag set by updateZoomLevel and showPoiMarkers decides which icon each marker gets.
 * onCreate registers the connection listener and onCreateView registers the map-update listener,
 * restores path, markers and centre, then selects the saved POI. onPause saves the map position
 * and strips AppData's display overlays, and onDestroy stores the last location and unregisters
 * both listeners.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.guide.GuidedRoute;
import app.guide.LatLngPoint;
import app.guide.Locatable;
import app.guide.PoiItem;
import app.guide.RouteItem;
import app.log.Logger2;
import app.adapter.EventBus;
import app.prefs.AppPreferences;
import app.transport.MapSurface;
import app.transport.RoutePolyline;
import app.work.FileStorage;
import environment.NetworkUtils;
import app.events.ConnectedEvent;
import app.events.MapUpdateEvent;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.MarkerMapData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.RouteMapData;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.map.BoundingBox;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.hotels.JournalPlaybackActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.oscim.core.MapPosition;

public class RouteMapFragment extends Fragment {
    public static final int ZERO = 0;
    /**
     * Bundle key for the curious POI's id; onSaveInstanceState writes an empty string when there
     * is none, and onCreateView treats an empty value as absent.
     */
    private static final String CURIOUS_POI_ID = "curiousPoiId";
    /**
     * Id of the POI drawn with style 2. resetMarkerIcon reads it to pick the normal icon, so it
     * must still hold the old id when a new POI is selected.
     */
    public String selectedPoiId;
    public MapSurface mapView;
    public Locatable selectedRoute = null;
    public LinearLayout zoomControls;
    public LinearLayout zoomControlsIn;
    public LinearLayout zoomControlsOut;
    public ImageView animatedMarker;
    /**
     * When non-empty, onCreateView centres on these POIs' average position and shows only them.
     * updateVisibleMarkers keeps their icons visible, and onDestroy skips storing the location.
     */
    public List hotelPois;
    /**
     * List updateVisibleMarkers walks; when null it falls back to AppData.getPOIs(false).
     */
    public List poiList;
    public String lastPoiId;
    /**
     * Single POI the map focuses on; when set, onCreateView shows only its marker, and
     * updateVisibleMarkers and updateHotelMarker leave it alone.
     */
    public PoiItem curiousPoi;
    public final GuideEventHandler mapEventListener = new GuideEventHandler(this);
    public BoundingBox mapBoundingBox;
    /**
     * Markers added by this fragment, keyed by POI id string, so adding the same id again swaps
     * the drawable instead of adding a second marker.
     */
    public final HashMap poiMarkers = new HashMap<>();
    /**
     * Starts at 17 and is replaced by the map's own zoom in onCreateView whenever that is
     * non-zero.
     */
    public float zoomLevel = 17.0F;
    /**
     * True when the zoom is below 15.9; getMarkerStyle then turns style 0 into 3, and
     * updateVisibleMarkers uses the micro icon.
     */
    public boolean lowZoom = false;
    /**
     * Copied from the activity in onCreateView; markers are clusterable only when this is true and
     * their POI is not loaded.
     */
    public boolean clusterEnabled = true;
    public RouteActivity routeActivity = null;
    /**
     * Registered for ConnectedEvent in onCreate and removed in onDestroy.
     */
    public final MapEventHandler onPoiEvent = new MapEventHandler(this, 0);
    public Animation animation = null;
    /**
     * Registered for MapUpdateEvent in onCreateView and removed in onDestroy.
     */
    public final MapEventHandler onRouteEvent = new MapEventHandler(this, 1);

    /**
     * Returns true when the tap is consumed. In setting-route mode with a known start and no
     * calculated path yet, a tap inside the allowed area sets the end pin and requests a route.
     * Otherwise the tap goes to AppData's position selector, or returns false when there is none.
     */
    public static boolean handleMapTap(RouteMapFragment fragment, LatLng location, Marker overlayItem) {
        fragment.routeActivity.getClass();
        // Taps are never handled while the journal playback activity hosts the map.
        if (fragment.routeActivity instanceof JournalPlaybackActivity) {
            return false;
        } else {
            // area in which a tapped point may be used for route finding
            BoundingBox restrictedArea = null;
            // The labelled block lets the search leave both loops at once as soon as a matching
            // area is found.
            restricted:
            {
                // Without route-finding areas, restrictedArea stays null and every tapped point is
                // accepted.
                if (AppData.getInstance().getContainer().mapArea != null && AppData.getInstance().getContainer().mapArea.getRouteFindingAreas() != null) {
                    String currentSubdestinationId = AppData.getInstance().getCurrentSubdestinationId();
                    // With a current subdestination, the first area whose key contains that node's
                    // destination id is used; for example, the key "north_d7" matches destination
                    // id "d7".
                    if (currentSubdestinationId != null && !currentSubdestinationId.isEmpty()) {
                        Map<String, com.cyrotia.mtg.model.mobile.BoundingBox> routeFindingAreas = AppData.getInstance().getContainer().mapArea.getRouteFindingAreas();
                        Node currentNode = AppData.getInstance().getNodeById(currentSubdestinationId);
                        if (currentNode != null && currentNode.getLocation() != null) {
                            for (String currentAreaId : routeFindingAreas.keySet()) {
                                if (currentAreaId != null && currentAreaId.contains(currentNode.getLocation().getDestinationId())) {
                                    restrictedArea = new BoundingBox(routeFindingAreas.get(currentAreaId));
                                    break restricted;
                                }
                            }
                        }
                    } else {
                        // Without a subdestination, the first area containing the device's current
                        // location is chosen.
                        for (com.cyrotia.mtg.model.mobile.BoundingBox areaBox : AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().values()) {
                            BoundingBox currentBoundingBox = new BoundingBox(areaBox);
                            if (NetworkUtils.INSTANCE.getCurrentLocation() != null && currentBoundingBox.contains(NetworkUtils.INSTANCE.getCurrentLocation())) {
                                restrictedArea = currentBoundingBox;
                                break;
                            }
                        }
                        // If no area contains the device, the first value in the map's iteration
                        // order is used as a fallback.
                        if (restrictedArea == null && !AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().isEmpty()) {
                            restrictedArea = new BoundingBox((com.cyrotia.mtg.model.mobile.BoundingBox) AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().values().toArray()[0]);
                        }
                    }
                }
            }
            // The route start is AppData's distance location, or the last known location when that
            // is null.
            LatLng currentLocation = AppData.getInstance().getDistanceLocation();
            if (currentLocation == null) {
                currentLocation = NetworkUtils.INSTANCE.getLastKnownLocation();
            }
            // A route is only calculated when a start exists, setting-route mode is on and no path
            // is calculated yet; every other case falls through to the position selector.
            if (currentLocation == null || !AppData.getInstance().isSettingRoute() || AppData.getInstance().getCalculatedRoutePath() != null) {
                if (AppData.getInstance().getPositionSelector() == null) {
                    return false;
                }

                // Inside the area, or with no area at all, the selector's own result decides
                // whether the tap is consumed.
                if (restrictedArea == null || restrictedArea.contains(location)) {
                    return AppData.getInstance().getPositionSelector().onMapClick(overlayItem, location);
                }
                if (fragment.routeActivity != null) {
                    // An outside point shows a message for 3000 ms, and the tap still counts as
                    // consumed.
                    fragment.routeActivity.showTimedMessage(3000L, fragment.getString(R.string.point_outside_area));
                }
                return true;
            }
            if (restrictedArea == null || restrictedArea.contains(location)) {
                // The end pin is placed before the request, so it appears even when calculateRoute
                // does nothing because tracking is on or the helper isn't ready.
                fragment.setRouteEndMarker(location);
                fragment.calculateRoute(currentLocation, location);
            } else if (fragment.routeActivity != null) {
                fragment.routeActivity.showTimedMessage(3000L, fragment.getString(R.string.point_outside_area));
            }
            return true;
        }
    }

    /**
     * Picks the first usable centre, in this order: the current subdestination node's location,
     * stored coordinates inside the first map's bounds, the first map's centre, the average of the
     * destination's POIs, and finally (0, 0).
     */
    public static LatLng getInitialCenter() {
        if (AppData.getInstance().getCurrentSubdestinationId() != null) {
            Node currentNode = AppData.getInstance().getNodeById(AppData.getInstance().getCurrentSubdestinationId());
            if (currentNode != null && currentNode.getLocation() != null) {
                return new LatLng(currentNode.getLocation().getLat(), currentNode.getLocation().getLng());
            }
        }
        float initialLatitude = ((SharedPreferences) AppPreferences.sInstance.source).getFloat("stored_latitude", 0.0F);
        float initialLongitude = ((SharedPreferences) AppPreferences.sInstance.source).getFloat("stored_longitude", 0.0F);
        // The stored pair must differ from (0, 0) and (-1, -1) and lie strictly inside the first
        // map's bounding box. These tests reject the 0.0F default and the -1 that onDestroy writes
        // when no position is kept.
        if ((initialLatitude != 0 || initialLongitude != 0) && (initialLatitude != -1 || initialLongitude != -1) && AppData.getInstance().getDestination() != null) {
            List storedCoordinateMapAreaList = AppData.getInstance().getDestination().getMaps();
            if (storedCoordinateMapAreaList != null && storedCoordinateMapAreaList.size() > 0) {
                if (storedCoordinateMapAreaList.get(0) != null) {
                    MapArea currentMapArea = (MapArea) storedCoordinateMapAreaList.get(0);
                    com.cyrotia.mtg.model.mobile.BoundingBox currentMapAreaBoundingBox = currentMapArea.getBoundingBox();
                    // The bounds test is strict, so a stored point lying exactly on the map's edge
                    // is rejected.
                    if (initialLongitude < currentMapAreaBoundingBox.getEast() && initialLongitude > currentMapAreaBoundingBox.getWest() && initialLatitude < currentMapAreaBoundingBox.getNorth() && initialLatitude > currentMapAreaBoundingBox.getSouth()) {
                        return new LatLng((double) initialLatitude, (double) initialLongitude);
                    }
                }
            }
        }
        if (AppData.getInstance().getDestination() != null) {
            List currentMapAreaList = AppData.getInstance().getDestination().getMaps();
            if (currentMapAreaList != null && currentMapAreaList.size() > 0 && currentMapAreaList.get(0) != null) {
                return new LatLng(((MapArea) currentMapAreaList.get(0)).getCenterLat(), ((MapArea) currentMapAreaList.get(0)).getCenterLng());
            }
        }
        // With no destination the list stays empty, the loop does nothing and (0, 0) is returned.
        List poiList = new ArrayList<PoiItem>();
        if (AppData.getInstance().getDestination() != null) {
            poiList = AppData.getInstance().getDestAGPOIs();
        }
        double lat = 0.0D;
        double lng = 0.0D;
        Iterator iterator = poiList.iterator();
        while (iterator.hasNext()) {
            LatLngPoint poi = (PoiItem) iterator.next();
            lat += poi.location.getLat();
            lng += poi.location.getLng();
        }

        if (!poiList.isEmpty()) {
            // For example, POIs at (10, 20) and (12, 24) give a centre of (11, 22).
            return new LatLng(lat / (double) poiList.size(), lng / (double) poiList.size());
        }
        return new LatLng(0.0D, 0.0D);
    }

    /**
     * Does nothing when the activity is missing, tracking is on, or the routing helper isn't
     * ready. Otherwise it hides the tip and starts a path calculation, and nothing is drawn here.
     */
    public final void calculateRoute(LatLng startLocation, LatLng endLocation) {
        if (routeActivity != null && !routeActivity.trackingEnabled && GraphHopperHelper.getInstance().isReady()) {
            routeActivity.calcRouteTipText.setVisibility(View.GONE);
            GraphHopperHelper.getInstance().calcPath(startLocation, endLocation);
        }
    }

    /**
     * Each tracked marker is given the empty drawable before removal, then the map is redrawn and
     * the tracking map emptied. Any exception is dropped, so poiMarkers keeps its entries if a
     * step fails.
     */
    public final void clearMarkers(MapSurface mapView) {
        try {
            Drawable empty = getResources().getDrawable(R.drawable.empty);
            Iterator iterator = poiMarkers.values().iterator();
            while (iterator.hasNext()) {
                Marker overlayItem = (Marker) iterator.next();
                ((VtmMapViewAdapter) mapView).updateMarkerDrawable(overlayItem, empty);
                ((VtmMapViewAdapter) mapView).removeMarker(overlayItem);
            }
            mapView.invalidate();
            poiMarkers.clear();
        } catch (Exception e) {
        }
    }

    /**
     * The icon is built from the POI named by selectedPoiId, not from the marker's related object,
     * so this must run before selectedPoiId changes.
     */
    public final void resetMarkerIcon(Marker overlayItem) {
        if (overlayItem != null) {
            routeActivity.getClass();

            ((VtmMapViewAdapter) mapView).updateMarkerDrawable(overlayItem, ResourceProvider.getInstance().provideDrawableSignForMarker(AppData.getInstance().getPoiById(selectedPoiId), getActivity(), getMarkerStyle(0)));
        }
    }

    /**
     * Keeps exactly one end pin: the previous one in AppData is removed first, and the new one is
     * stored there so onCreateView and showPoiMarkers can add it again.
     */
    public final void setRouteEndMarker(LatLng routeEndLocation) {
        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            ((VtmMapViewAdapter) mapView).removeMarker(AppData.getInstance().getCalculatedRouteEndMarker());
            AppData.getInstance().setCalculatedRouteEndMarker(null);
        }
        Marker pointOverlayListItem = new Marker(routeEndLocation);
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.redpinshadowed)).getBitmap();
        int size = (int) getResources().getDimension(R.dimen.map_marker_selected_size);
        // Width becomes the selected-marker size and height keeps the aspect ratio with integer
        // division; a 40×60 bitmap at size 48 becomes 48×72.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, (size * bitmap.getHeight()) / bitmap.getWidth(), false);
        pointOverlayListItem.setAnchor(new PointF(0.0f, 0.0f));
        pointOverlayListItem.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
        pointOverlayListItem.setMarker(new BitmapDrawable(getResources(), scaledBitmap));
        ((VtmMapViewAdapter) mapView).addMarker(pointOverlayListItem);
        AppData.getInstance().setCalculatedRouteEndMarker(pointOverlayListItem);
        mapView.invalidate();
    }

    /**
     * Does nothing for a null or empty array. Points outside mapBoundingBox are left out of the
     * path, but the start and end pins always use the first and last array entries.
     */
    public final void drawRoute(MapSurface p_mapView, LatLng[] routeCoords, int strokeWidth) {
        if (routeCoords != null) {
            RoutePolyline routePath = new RoutePolyline();
            List poiOverlayLists = new ArrayList();
            List geoPoints = new ArrayList();
            if (routeCoords.length >= 1) {
                for (int i = 0; i < routeCoords.length; i++) {
                    // only points inside the map area are drawn
                    if (routeCoords[i] != null && mapBoundingBox != null && mapBoundingBox.contains(routeCoords[i])) {
                        routePath.addPoint(routeCoords[i]);
                    }
                }
                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) strokeWidth);
                // The same paint sets the path to a blue, anti-aliased stroke of strokeWidth
                // pixels.
                routePath.paint = paint;
                ((VtmMapViewAdapter) p_mapView).addPath(routePath);

                {
                    // With a single coordinate, the start and end pins sit on the same point.
                    Marker pointOverlayListItem = new Marker(routeCoords[0]);
                    Drawable pinImg = getActivity().getResources().getDrawable(R.drawable.ic_startpoint);
                    pointOverlayListItem.setAnchor(new PointF(0.0f, 0.0f));
                    pointOverlayListItem.setHotspot(Marker.HotspotPlace.CENTER);
                    pointOverlayListItem.setMarker(pinImg);
                    // AppData keeps references to the start and end pins for code outside this
                    // fragment.
                    AppData.getInstance().setStartPoint(pointOverlayListItem);
                    ((VtmMapViewAdapter) p_mapView).addMarker(pointOverlayListItem);
                }
                {
                    Marker pointOverlayListItem = new Marker(routeCoords[routeCoords.length - 1]);
                    Drawable pinImg = getActivity().getResources().getDrawable(R.drawable.ic_endpoint);
                    pointOverlayListItem.setAnchor(new PointF(0.0f, 0.0f));
                    pointOverlayListItem.setHotspot(Marker.HotspotPlace.CENTER);
                    pointOverlayListItem.setMarker(pinImg);
                    AppData.getInstance().setEndPoint(pointOverlayListItem);
                    ((VtmMapViewAdapter) p_mapView).addMarker(pointOverlayListItem);
                }

            }
        }
    }

    /**
     * Only style 0 depends on zoom: getMarkerStyle(0) gives 3 when lowZoom is set and 0 otherwise,
     * and getMarkerStyle(2) always gives 2.
     */
    public final int getMarkerStyle(int selStyle) {
        if (selStyle == 0 && lowZoom) {
            return 3;
        }
        return selStyle;
    }

    /**
     * Builds a marker for one POI and adds it, or reuses the tracked marker with the same id and
     * swaps its drawable.
     */
    public final Marker addPoiMarker(MapSurface adapter, PoiItem poi, boolean forceHidden) {
        Marker pointOverlayListItem = new Marker(poi.location);

        pointOverlayListItem.setRelatedObject(poi);
        routeActivity.getClass();
        Poi _poi = poi.poi;

        Drawable pinImg;
        // The hotel location always uses style 0, whatever the zoom level or forceHidden.
        if (_poi.getId().equals("hotel_location")) {
            pinImg = ResourceProvider.getInstance().provideDrawableSignForMarker(poi, getActivity(), 0);
        } else {
            if (!forceHidden) {
                pinImg = ResourceProvider.getInstance().provideDrawableSignForMarker(poi, getActivity(), getMarkerStyle(0));
            } else {
                // A forced-hidden POI is marked loaded, which also makes its marker
                // non-clusterable just below.
                poi.loaded = true;
                pinImg = getResources().getDrawable(R.drawable.empty);
            }
        }
        pointOverlayListItem.setMarker(pinImg);
        pointOverlayListItem.setAnchor(new PointF(0.0f, 0.0f));
        pointOverlayListItem.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
        pointOverlayListItem.setClusterable((!poi.loaded) && clusterEnabled);
        // On a repeated id only the drawable of the existing marker changes, and the returned new
        // marker is then never added to the map.
        if (!poiMarkers.containsKey(_poi.getId())) {
            poiMarkers.put(_poi.getId(), pointOverlayListItem);
            ((VtmMapViewAdapter) adapter).addMarker(pointOverlayListItem);
        } else {
            Marker pointOverlayListItem2 = (Marker) poiMarkers.get(_poi.getId());
            pointOverlayListItem2.setMarker(pointOverlayListItem.getDrawable());
            ((VtmMapViewAdapter) adapter).updateMarkerDrawable(pointOverlayListItem2, pointOverlayListItem.getDrawable());
        }

        return pointOverlayListItem;
    }

    /**
     * Returns silently when the POI is unknown or has no tracked marker, leaving the current
     * selection unchanged.
     */
    public final void selectPoi(String poiId) {
        PoiItem poiOverlayItem = AppData.getInstance().getPoiById(poiId);

        if (poiOverlayItem == null) {
            return;
        }

        Marker currentSelectedOverlayItem = (Marker) poiMarkers.get(poiId);

        if (currentSelectedOverlayItem == null) {
            return;
        }

        routeActivity.getClass();
        Drawable selectedDrawable = ResourceProvider.getInstance().provideDrawableSignForMarker(poiOverlayItem, getActivity(), getMarkerStyle(2));

        // The old marker is reset while selectedPoiId still names it. On the first selection the
        // lookup yields null and resetMarkerIcon does nothing.
        resetMarkerIcon((Marker) poiMarkers.get(selectedPoiId));

        selectedPoiId = poiId;

        ((VtmMapViewAdapter) mapView).updateMarkerDrawable(currentSelectedOverlayItem, selectedDrawable);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A route set on the field before onCreate is kept; otherwise the route comes from
        // AppData, and a missing one is only logged.
        if (selectedRoute == null) {
            selectedRoute = AppData.getInstance().getSelectedRoute();
            if (selectedRoute == null) {
                Logger2.logError("RouteMapFragment", "no IWalk object obtained from the AppData.getSelectedRoute()");
            } else {
                selectedRoute.toString();
            }
        }

        EventBus.getInstance().addListener(ConnectedEvent.class, onPoiEvent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        LatLng center;
        View view = inflater.inflate(R.layout.fragment_route_map, container, false);
        mapView = (MapSurface) view.findViewById(R.id.mapView);
        ((VtmMapViewAdapter) mapView).restoreMapPosition();
        zoomControls = view.findViewById(R.id.zoomControls2);

        zoomControlsIn = view.findViewById(R.id.zoomControls2_in);

        zoomControlsOut = view.findViewById(R.id.zoomControls2_out);

        animatedMarker = view.findViewById(R.id.animatedMarker);

        TextView osmCopyright = view.findViewById(R.id.text_openstreetmap_copyright);
        HorizontalScrollView scrollView = view.findViewById(R.id.journalImagesScrollView);
        LinearLayout imgLayout = view.findViewById(R.id.journalImagesList);

        mapView.setMapViewListener(mapEventListener);
        // Captured once here, then used by drawRoute to filter route points.
        mapBoundingBox = mapView.getMapBoundingBox();
        if (routeActivity != null) {
            // Without an attached activity the clustering flag keeps its default of true.
            clusterEnabled = routeActivity.mapClusteringEnabled;
        }

        try {
            NetworkUtils.INSTANCE.checkProviders();
            NetworkUtils.INSTANCE.checkProviders();
            if (mapView != null) {
                mapView.setDrawAccuracyEnabled(((SharedPreferences) AppPreferences.sInstance.source).getBoolean("gps_show_accuracy_circle", false));
            } else {
                Logger2.logError("RouteMapFragment", "mMapView is null");
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("RouteMapFragment", "initMapLayers()", e);
        }
        EventBus.getInstance().addListener(MapUpdateEvent.class, onRouteEvent);

        // The path and end pin kept in AppData are added again, so they survive the view being
        // rebuilt.
        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            ((VtmMapViewAdapter) mapView).addPath(AppData.getInstance().getCalculatedRoutePath());
        }

        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            ((VtmMapViewAdapter) mapView).addMarker(AppData.getInstance().getCalculatedRouteEndMarker());
        }

        // A guided route centres on its first waypoint, is drawn with a stroke width of 3, and
        // opens the route editor.
        if (selectedRoute != null && (selectedRoute instanceof GuidedRoute)) {
            center = ((RouteItem) ((GuidedRoute) selectedRoute)).getWaypointLocations()[0];
            getResources().getColor(R.color.color_light_blue);
            drawRoute(mapView, ((RouteItem) (GuidedRoute) selectedRoute).getWaypointLocations(), 3);

            routeActivity.showRouteEditor((GuidedRoute) selectedRoute);
        } else {

            // The editor panel and favourite button are hidden unless a user route is being
            // edited.
            if (AppData.getInstance().getEditedUserRoute() == null) {
                routeActivity.routeEditorPanel.setVisibility(View.GONE);
                routeActivity.addFavoriteButton.setVisibility(View.GONE);
            }

            // After recreation the curious POI is looked up again from the id saved in
            // onSaveInstanceState.
            if (bundle != null && !bundle.getString(CURIOUS_POI_ID).isEmpty()) {
                curiousPoi = AppData.getInstance().getPoiById(bundle.getString(CURIOUS_POI_ID));
            }

            if (curiousPoi == null && (hotelPois == null || hotelPois.isEmpty())) {
                center = getInitialCenter();
            } else if (curiousPoi == null && (hotelPois != null && !hotelPois.isEmpty())) {
                // center on the average position of the POIs that have one
                double lat = 0d;
                double lng = 0d;
                int count = 0;
                for (Object item : hotelPois) {
                    PoiItem i = (PoiItem) item;
                    if (i != null && i.location != null) {
                        lat += i.location.getLat();
                        lng += i.location.getLng();
                    } else {
                        count++;
                    }
                }
                // Divides by the number of items that have a location; with 3 items where one
                // lacks a location, the sums over 2 points are divided by 2.
                lat = lat / (hotelPois.size() - count);
                lng = lng / (hotelPois.size() - count);
                center = new LatLng(lat, lng);
            } else {
                center = curiousPoi.location;
            }

            // A curious POI replaces all tracked markers with its own single marker.
            if (curiousPoi != null) {
                poiMarkers.clear();
                Marker pointOverlayListItem = new Marker(curiousPoi.location);
                pointOverlayListItem.setRelatedObject(curiousPoi);
                routeActivity.getClass();
                pointOverlayListItem.setMarker(ResourceProvider.getInstance().provideDrawableSignForMarker(curiousPoi, getActivity(), getMarkerStyle(0)));
                pointOverlayListItem.setAnchor(new PointF(0.0f, 0.0f));
                pointOverlayListItem.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
                poiMarkers.put(curiousPoi.poi.getId(), pointOverlayListItem);
                ((VtmMapViewAdapter) mapView).addMarker(pointOverlayListItem);
                mapView.invalidate();
            } else if (hotelPois != null && !hotelPois.isEmpty()) {
                showPoiMarkers(mapView, hotelPois);
            }
        }
        // A zero zoom from the map keeps the default of 17.
        if (mapView.getZoomLevel() != 0) {
            zoomLevel = mapView.getZoomLevel();
        }
        // On recreation the restored zoom is applied and the previous selection's id is taken from
        // the bundle.
        if (bundle != null) {
            updateZoomLevel(zoomLevel);
            selectedPoiId = bundle.getString("lastSelectedPoiId");
        }
        // A (0, 0) centre counts as unknown and is replaced by getInitialCenter.
        if (center.getLat() == 0 && center.getLng() == 0) {
            center = getInitialCenter();
        }
        mapView.setMapCenter(center);

        // Reselecting needs a tracked marker for the id; otherwise selectPoi leaves the map
        // unchanged.
        if (selectedPoiId != null) {
            selectPoi(selectedPoiId);
        }

        mapView.getMap().events.bind(new RouteMapListener(this));

        // The click listener kind selects the action: 0 for the map itself, 1 for zoom in, 2 for
        // zoom out.
        mapView.setOnClickListener(new MapControlClickListener(this, 0));

        zoomControlsIn.setOnClickListener(new MapControlClickListener(this, 1));

        zoomControlsOut.setOnClickListener(new MapControlClickListener(this,  2));

        // Sets lowZoom from the final zoom and refreshes marker icons if the 15.9 threshold is
        // crossed.
        updateZoomLevel(mapView.getZoomLevel());

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Writes -1 first so that getInitialCenter rejects the stored pair unless a real location
        // overwrites it below.
        AppPreferences.sInstance.setStoredLatitude((float) -1);
        AppPreferences.sInstance.setStoredLongitude((float) -1);
        // A location is stored only in free map mode, with no route and no hotel POIs, and only
        // while location is enabled.
        if (selectedRoute == null && hotelPois == null && NetworkUtils.INSTANCE.isLocationEnabled()) {
            LatLng location = NetworkUtils.INSTANCE.getCurrentLocation();
            if (location != null) {
                AppPreferences.sInstance.setStoredLatitude((float) location.getLat());
                AppPreferences.sInstance.setStoredLongitude((float) location.getLng());
            }
        }
        EventBus.getInstance().removeListener(ConnectedEvent.class, onPoiEvent);
        EventBus.getInstance().removeListener(MapUpdateEvent.class, onRouteEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The map position is saved under "mappos", the same key onSaveInstanceState uses.
        MapPosition mapPosition = ((VtmMapViewAdapter) mapView).map.getMapPosition();
        if (mapPosition != null) {
            FileStorage.save(mapPosition, "mappos");
        }
        // Every route overlay AppData holds for display is removed from the map and its lists set
        // to null; the map entries themselves remain.
        Map<String, RouteMapData> displayRouteMapData = AppData.getInstance().getDisplayRouteMapData();
        if (displayRouteMapData.size() != 0) {
            for (String key : displayRouteMapData.keySet()) {
                RouteMapData data = displayRouteMapData.get(key);
                if (data.getMarkers().size() > 0) {
                    for (Marker marker : data.getMarkers()) {
                        ((VtmMapViewAdapter) mapView).removeMarker(marker);
                    }
                }
                if (data.getPaths().size() > 0) {
                    for (RoutePolyline routePath : data.getPaths()) {
                        ((VtmMapViewAdapter) mapView).removePath(routePath);
                    }
                }

                data.setMarkers(null);
                data.setPaths(null);
            }
        }

        // The same applies to single display markers: each is removed from the map and its
        // reference cleared.
        Map<String, MarkerMapData> displayMarkerMapData = AppData.getInstance().getDisplayMarkerMapData();
        if (displayMarkerMapData.size() != 0) {
            for (String key : displayMarkerMapData.keySet()) {
                MarkerMapData data = displayMarkerMapData.get(key);
                if (data.getMarker() != null) {
                    ((VtmMapViewAdapter) mapView).removeMarker(data.getMarker());
                }
                data.setMarker(null);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((VtmMapViewAdapter) mapView).restoreMapPosition();
        mapView.setDrawAccuracyEnabled(((SharedPreferences) AppPreferences.sInstance.source).getBoolean("gps_show_accuracy_circle", false));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        MapPosition mapPosition = ((VtmMapViewAdapter) mapView).map.getMapPosition();
        if (mapPosition != null) {
            FileStorage.save(mapPosition, "mappos");
        }
        // A null selection is stored as null, and onCreateView then skips reselecting.
        bundle.putString("lastSelectedPoiId", selectedPoiId);
        bundle.putString(CURIOUS_POI_ID, (curiousPoi != null) ? curiousPoi.poi.getId() : "");
    }

    public final void updateHotelMarker() {
        // Skipped when no hotel id is stored, or when the curious POI is the hotel itself.
        if (AppPreferences.sInstance.getHotelId() == null || (curiousPoi != null && curiousPoi.poi.getId().equals("hotel_location"))) {
            return;
        }

        Poi hotel = AppData.getInstance().getHotelPoi();
        if (hotel != null) {
            PoiItem hotelLocationListItem = new PoiItem(hotel);
            // The old marker is dropped, from the map too, so that addPoiMarker builds a fresh
            // marker instead of only swapping the drawable.
            if (poiMarkers.keySet().contains(hotelLocationListItem.poi.getId())) {
                ((VtmMapViewAdapter) mapView).removeMarker((Marker) poiMarkers.remove(hotelLocationListItem.poi.getId()));
            }
            addPoiMarker(mapView, hotelLocationListItem, false);
            mapView.invalidate();
        }
    }

    /**
     * Acts only when the 15.9 threshold is crossed. At 15.0 with lowZoom false it sets lowZoom and
     * refreshes, at 17 with lowZoom true it clears it and refreshes, and any other case returns
     * without work.
     */
    public final void updateZoomLevel(float latestZoom) {
        boolean newLowZoom;

        if (latestZoom != mapView.getMaxZoomLevel()) {
            mapView.getMinZoomLevel();
        }

        if (latestZoom < 15.9 && lowZoom == false) {
            newLowZoom = true;
        } else if (latestZoom < 15.9 || lowZoom != true) {
            return;
        } else {
            newLowZoom = false;
        }
        lowZoom = newLowZoom;
        updateVisibleMarkers();
    }

    public final void updateVisibleMarkers() {
        // Only POIs inside the screen bounds, widened by expand(100), are updated.
        BoundingBox viewBounds = mapView.getScreenBoundingBox().expand(100.0F);
        List visibleList = poiList;
        if (visibleList == null) {
            visibleList = AppData.getInstance().getPOIs(false);
        }

        if (visibleList == null) {
            return;
        }
        for (int i = 0; i < visibleList.size(); i++) {
            PoiItem overlayItem = (PoiItem) visibleList.get(i);
            if (overlayItem != null && viewBounds.contains(overlayItem.location)) {
                Poi poi = overlayItem.poi;
                // The selected, hotel and curious markers are skipped so their special icons stay.
                if (!poi.getId().equals(selectedPoiId) && !poi.getId().equals("hotel_location") && (curiousPoi == null || !poi.getId().equals(curiousPoi.poi.getId()))) {
                    String id = poi.getId();
                    Marker pointOverlayListItem = (Marker) poiMarkers.get(id);
                    if (pointOverlayListItem != null) {
                        // A hotel POI or an unloaded POI gets the micro icon at low zoom, its
                        // styled sign when clustering is off, or the green pin otherwise; any
                        // other loaded POI gets the empty drawable.
                        Drawable newMarker = (hotelPois != null && hotelPois.contains(overlayItem)) || !overlayItem.loaded ? lowZoom ? getResources().getDrawable(R.drawable.ic_micro_poi) : !clusterEnabled ? ResourceProvider.getInstance().provideDrawableSignForMarker(overlayItem, getActivity(), getMarkerStyle(0)) : getResources().getDrawable(R.drawable.ic_pin_green) : getResources().getDrawable(R.drawable.empty);
                        // The drawable is only replaced when Drawable.equals reports a difference.
                        if (!pointOverlayListItem.getDrawable().equals(newMarker)) {
                            ((VtmMapViewAdapter) mapView).updateMarkerDrawable(pointOverlayListItem, newMarker);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all tracked markers: the given POIs get visible icons, and every other POI from
     * AppData gets a hidden marker unless it is the selected one.
     */
    public final void showPoiMarkers(MapSurface adapter, List pois) {
        clearMarkers(adapter);
        // lowZoom is set directly from the current zoom here, without going through
        // updateZoomLevel.
        lowZoom = adapter.getZoomLevel() < 15.9;
        List unloadedList = new ArrayList(AppData.getInstance().getPOIs(false));
        // Relies on PoiItem equality to drop the given POIs from the full list.
        unloadedList.removeAll(pois);

        if (pois.size() > 0) {
            for (int i = 0; i < pois.size(); i++) {
                PoiItem poi = (PoiItem) pois.get(i);

                routeActivity.getClass();
                Marker pointOverlayListItem = (Marker) poiMarkers.get(poi);
                if (pointOverlayListItem == null) {
                    pointOverlayListItem = new Marker(poi.location);
                    pointOverlayListItem.setRelatedObject(poi);
                }
                Drawable pinImg;
                if (selectedPoiId != null && selectedPoiId.equals(poi.poi.getId())) {
                    pinImg = ResourceProvider.getInstance().provideDrawableSignForMarker(poi, getActivity(), getMarkerStyle(2));
                } else {
                    if (lowZoom) {
                        pinImg = ResourceProvider.getInstance().provideDrawableSignForMarker(poi, getActivity(), getMarkerStyle(3));
                    } else {

                        pinImg = ResourceProvider.getInstance().provideDrawableSignForMarker(poi, getActivity(), getMarkerStyle(0));
                    }
                }

                pointOverlayListItem.setMarker(pinImg);
                pointOverlayListItem.setAnchor(new PointF(0.0f, 0.0f));
                pointOverlayListItem.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
                pointOverlayListItem.setClusterable(!poi.loaded && clusterEnabled);


                poiMarkers.put(poi.poi.getId(), pointOverlayListItem);
                ((VtmMapViewAdapter) adapter).addMarker(pointOverlayListItem);
            }
        } else {
            // With no given POIs, every POI from AppData is treated as unloaded.
            unloadedList = new ArrayList(AppData.getInstance().getPOIs(false));
        }

        for (int i = 0; i < unloadedList.size(); i++) {
            PoiItem poi = (PoiItem) unloadedList.get(i);

            Marker pointOverlayListItem = (Marker) poiMarkers.get(poi);
            if (pointOverlayListItem == null) {
                pointOverlayListItem = new Marker(poi.location);
                pointOverlayListItem.setRelatedObject(poi);
            }
            Drawable pinImg;
            if (selectedPoiId != null && selectedPoiId.equals(poi.poi.getId())) {
                pinImg = ResourceProvider.getInstance().provideDrawableSignForMarker(poi, getActivity(), getMarkerStyle(2));
            } else {
                // Hidden POIs are marked loaded, which makes them non-clusterable and keeps them
                // empty in updateVisibleMarkers.
                poi.loaded = true;
                pinImg = getResources().getDrawable(R.drawable.empty);
            }

            pointOverlayListItem.setMarker(pinImg);
            pointOverlayListItem.setAnchor(new PointF(0.0f, 0.0f));
            pointOverlayListItem.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
            pointOverlayListItem.setClusterable(!poi.loaded && clusterEnabled);


            poiMarkers.put(poi.poi.getId(), pointOverlayListItem);
            ((VtmMapViewAdapter) adapter).addMarker(pointOverlayListItem);
        }

        // The end pin kept in AppData is added again so it remains on the rebuilt map.
        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            ((VtmMapViewAdapter) adapter).addMarker(AppData.getInstance().getCalculatedRouteEndMarker());
        }

        adapter.invalidate();
    }
}
