/*
 * Edits the user route that AppData holds as the edited route, on top of a FastMapActivity map.
 * Points become markers, each pair of consecutive points becomes a Way keyed by the two point ids,
 * and each Way is drawn as a RoutePolyline through the VtmMapViewAdapter. Foot ways are routed by
 * GraphHopperHelper, or queued while its graph loads, and other ways are drawn as a straight line.
 * updateWayRoute then stores the geometry on the route's point, totals the distance and saves the
 * route through FavoritesHelper. The markers, ways and routeOverlays collections mirror the map,
 * so clearRoute and refreshRoute empty them together with it.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.EditorActionListener;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoListenerHub;
import com.cyrotia.model.Way;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.RouteWayPoint;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import app.util.GeoUtils;
import app.util.RecorderTickListener;

import app.transport.RoutePolyline;
import app.transport.RouteEditorClickListener;

import app.prefs.TextUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.util2.MiscUtils;

import app.guide.GuidedRoute;
import app.guide.RouteItem;
import app.guide.RouteEntry;

/**
 * The host context must be a FastMapActivity, since markers, paths and redraws all go through its
 * mapView.
 */
public class RouteEditorPanel extends LinearLayout {

    public View.OnClickListener closeListener;
    public EditText nameEdit;
    public TextView nameView;
    public TextView distanceView;
    /**
     * Sum of the rounded route distance of every way, recomputed from scratch at the end of
     * updateWayRoute.
     */
    public int totalDistance;
    /**
     * calculateWay sets this, together with pendingWays, when a foot way is requested before the
     * GraphHopper graph is ready.
     */
    public boolean waitingForGraph = false;
    public final ArrayList<Way> pendingWays = new ArrayList<>();
    public LinearLayout menuLayout;
    public LinearLayout blackout;
    public ImageButton menuButton;
    public ImageButton menuTickButton;
    /**
     * The point that addPoint created most recently; it is the same object that is appended to the
     * edited route.
     */
    public Point lastAddedPoint;
    /**
     * Holds one polyline per Way. updateWayRoute reuses an existing entry instead of drawing a
     * second path for the same way.
     */
    public final HashMap<Way, RoutePolyline> routeOverlays = new HashMap<>();
    /**
     * Keyed by "startId|endId", so a way has a direction: A to B and B to A are separate entries.
     */
    public final HashMap<String, Way> ways = new HashMap<>();
    /**
     * The markers currently placed on the map, in the order their points were added or loaded.
     */
    public final ArrayList<Marker> markers = new ArrayList<>();


    public RouteEditorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.route_panel, this);

        if(isInEditMode()) return;

        nameEdit = (EditText) findViewById(R.id.editPanelEditText);
        nameView = (TextView) findViewById(R.id.editPanelEditTextView);
        ImageButton closeButton = (ImageButton) findViewById(R.id.closeButton);
        distanceView = (TextView) findViewById(R.id.editPanelDistance);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        blackout = (LinearLayout) findViewById(R.id.blackout);
        // The four panel controls share one listener class, told apart by the codes 0 to 3. The
        // name field's editor action uses code 5.
        blackout.setOnClickListener(new RouteEditorClickListener(this, 0));
        menuButton = (ImageButton) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new RouteEditorClickListener(this, 1));
        menuTickButton = (ImageButton) findViewById(R.id.menuTick);
        menuTickButton.setOnClickListener(new RouteEditorClickListener(this, 2));
        closeButton.setOnClickListener(new RouteEditorClickListener(this, 3));

        nameEdit.setOnEditorActionListener(new EditorActionListener(this, 5));
    }

    public ArrayList<Marker> getMarkers() {
        return markers;
    }

    // Takes the route name from the edit field and stores the route again
    public static void saveRouteName(RouteEditorPanel panel) {
        // Nothing happens when no route is being edited. Otherwise the text is read as a String
        // and shown in the read-only label before the route is saved.
        UserRoute editedUserRoute = AppData.getInstance().getEditedUserRoute();
        if (editedUserRoute != null) {
            editedUserRoute.setName("" + panel.nameEdit.getText());
            panel.nameView.setText(editedUserRoute.getName());
            FavoritesHelper.removeFavoriteRoute(editedUserRoute);
            FavoritesHelper.addFavoriteRoute(editedUserRoute);
        }
    }

    public final void addMenuItem(int imageRes, int titleRes, final View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuItem = inflater.inflate(R.layout.poi_edit_panel_menu_item, null);
        ImageView imageView = (ImageView) menuItem.findViewById(R.id.image);
        TextView textView = (TextView) menuItem.findViewById(R.id.text);
        textView.setText(titleRes);
        imageView.setImageResource(imageRes);
        menuItem.setOnClickListener(onClickListener);
        // Items are appended, so the menu lists them in the order this method is called.
        menuLayout.addView(menuItem);
    }

    public final void addPoint(double lat, double lng, String poiId) {
        //new point
        UserRoute editedUserRoute = AppData.getInstance().getEditedUserRoute();
        // There must be an edited route in AppData. The new point gets a fresh random UUID as its
        // id.
        Point point = new Point();
        point.setId(UUID.randomUUID().toString());

        // The number is taken before the point is added. A route with two points therefore names
        // its third one with the my_point text followed by " 3".
        point.setName(getResources().getString(R.string.my_point) + " " + (editedUserRoute.getPoints().size() + 1) );
        point.setLat(lat);
        point.setLng(lng);
        lastAddedPoint = point;

        if (poiId != null) {
            point.setPoiId(poiId);
        }

        // The marker carries the point as its related object, which links the map marker back to
        // the route point.
        Marker marker = ((FastMapActivity) getContext()).createTransportMarker(point.getLat(), point.getLng(), false);
        marker.setRelatedObject(point);
        markers.add(marker);

        editedUserRoute.getPoints().add(lastAddedPoint);

        // A way is only computed once the route has at least two points, with the new point as the
        // way's end.
        if(editedUserRoute.getPoints().size() > 1){
            calculateWay((Point) TextUtils2.getFromEnd(editedUserRoute.getPoints(), 2), point);
        }

        //save route
        FavoritesHelper.addFavoriteRoute(editedUserRoute);

        //refresh map
        ((FastMapActivity) getContext()).mapView.invalidate();
    }


    public final void hideMenus() {
        blackout.setVisibility(GONE);
        menuLayout.setVisibility(GONE);
    }

    public void setCloseListener(OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setEditMode(boolean on) {
        nameEdit.setVisibility(on ? VISIBLE : GONE);
        nameView.setVisibility(on ? GONE : VISIBLE);
        menuButton.setVisibility(on ? GONE : VISIBLE);
        menuTickButton.setVisibility(on ? VISIBLE : GONE);
    }

    public void setShowMenu(boolean visible) {
        menuButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns null if either point is null, and calculateWay then does nothing. A new way starts
     * as a foot way of 15 minutes with distance 0. Asking for the same pair again returns the
     * cached way, with whatever values updateWayRoute has set since.
     */
    public final Way getOrCreateWay(Point pointA, Point pointB) {
        if (pointA == null || pointB == null) return null;
        String id = pointA.getId() + "|" + pointB.getId();
        Way way = ways.get(id);
        if (way == null) {
            way = new Way();
            way.setId(id);
            way.setDuration(15);
            way.setDistanceRoute(0);
            way.setWtype(Way.WTYPE.foot);
            ways.put(id, way);
        }
        return way;
    }

    /**
     * Takes every marker and path this panel drew off the map before the collections are emptied.
     * It then clears the edited route in AppData and hides the panel.
     */
    public final void clearRoute() {
        for (Marker marker : markers) {
            ((VtmMapViewAdapter) ((FastMapActivity) getContext()).mapView).removeMarker(marker);
        }
        markers.clear();

        for (RoutePolyline overlay : routeOverlays.values()) {
            ((VtmMapViewAdapter) ((FastMapActivity) getContext()).mapView).removePath(overlay);
        }
        routeOverlays.clear();
        ways.clear();

        AppData.getInstance().setEditedUserRoute(null);
        setVisibility(GONE);
        if (getContext() instanceof FastMapActivity)
            ((FastMapActivity) getContext()).mapView.invalidate();
    }

    /**
     * Shows only the name and distance of a saved guided route. It draws no markers or paths and
     * leaves no route under edit. The object must be both a RouteEntry and a RouteItem, since it
     * is cast to each.
     */
    public final void loadSavedRoute(GuidedRoute route) {
        if (route == null) return;

        clearRoute();

        AppData.getInstance().setEditedUserRoute(null);
        RouteEntry routeEntry = (RouteEntry) route;
        nameEdit.setText(routeEntry.name);
        nameView.setText(routeEntry.name);
        RouteItem routeItem = ((RouteItem) route);
        // A distance of exactly 0 shows as an empty label; any other value is formatted with the
        // device locale.
        String distance = routeItem.getDistanceMeters() == 0 ? "" : routeItem.formatDistance(getContext().getResources().getConfiguration().locale);
        distanceView.setText(distance);
        setVisibility(VISIBLE);
    }

    public final void loadRoute(UserRoute route) {
        if (route == null) return;

        // clearRoute sets the edited route in AppData to null, so the new route has to be stored
        // after it, as the next line does.
        clearRoute();

        AppData.getInstance().setEditedUserRoute(route);
        nameEdit.setText(route.getName());
        nameView.setText(route.getName());
        distanceView.setText("");
        setVisibility(VISIBLE);

        final List<Point> points = route.getPoints();
        ways.clear();

        // The first point only gets a marker, and every later point also gets a way from the point
        // before it. For points P0, P1 and P2 this gives three markers and the ways P0|P1 and
        // P1|P2, keyed by their ids.
        if (!points.isEmpty()) {
            Point point = points.get(0);
            Marker marker = ((FastMapActivity) getContext()).createTransportMarker(point.getLat(), point.getLng(), false);
            marker.setRelatedObject(point);
            markers.add(marker);
        }
        for (int i = 1; i < points.size(); i++) {
            final Point point = points.get(i);
            Marker marker = ((FastMapActivity) getContext()).createTransportMarker(point.getLat(), point.getLng(), false);
            marker.setRelatedObject(point);
            markers.add(marker);
            if (i > 0) {
                Way way = getOrCreateWay(points.get(i - 1), points.get(i));

                //load polyline

                List<LatLng> fakeRoutePoints = new ArrayList<>();
                // Geometry saved on a point describes the way that ends at that point. It is drawn
                // at once with the saved distance and time, and calculateWay then computes the way
                // again.
                if (point.getRouteWayPoints() != null) {
                    for (RouteWayPoint routeWayPoint : point.getRouteWayPoints()) {
                        fakeRoutePoints.add(new LatLng(routeWayPoint.getLat(), routeWayPoint.getLng()));
                    }

                    updateWayRoute(way, fakeRoutePoints, point.getDistance(), point.getTime());
                }
                calculateWay(points.get(i - 1), points.get(i));
            }
        }
    }

    public final void movePointDown(final Point point) {
        List<Point> points = AppData.getInstance().getEditedUserRoute().getPoints();
        int index = points.indexOf(point);
        // The last point, and a point not in the route (index -1), are left where they are. For
        // example, moving B in A, B, C gives A, C, B.
        if (index >= 0 && index < points.size() - 1) {
            int next = index + 1;
            if (index >= 0 && next >= 0) {
                Collections.swap(AppData.getInstance().getEditedUserRoute().getPoints(), index, next);
            }
            // Swapping changes which points are neighbours, so every marker and way is rebuilt
            // rather than patched.
            refreshRoute();
        }
    }

    public final void calculateWay(final Point pointA, final Point pointB) {
        final Way way = getOrCreateWay(pointA, pointB);
        if (way == null) return;

        // Only foot ways use GraphHopper; every other transport type is drawn as a straight
        // segment.
        if (way.getWtype().equals(Way.WTYPE.foot)) {
            if (GraphHopperHelper.getInstance().isReady()) {

                // loading bar
                ((FastMapActivity) getContext()).showTimedMessage(1000 * 5, getContext().getResources().getString(R.string.route_calc_caption));

                // The listener is built with this panel and the way being computed.
                GraphHopperHelper.getInstance().calcPath(pointA.getLat(), pointA.getLng(), pointB.getLat(), pointB.getLng(), new RecorderTickListener(this, way, 13));
            } else {
                // The way is recorded in pendingWays and the graph storage starts loading.
                waitingForGraph = true;
                pendingWays.add(way);
                GraphHopperHelper.getInstance().loadGraphStorage(new HotelInfoListenerHub(this), null);
            }
        } else {

            //just draw line
            LatLng aLatLng = new LatLng(pointA.getLat(), pointA.getLng());
            LatLng bLatLng = new LatLng(pointB.getLat(), pointB.getLng());

            List<LatLng> fakeRoutePoints = new ArrayList<>();
            fakeRoutePoints.add(aLatLng);
            fakeRoutePoints.add(bLatLng);

            // The distance comes from GeoUtils between the two points. The time is the way's
            // duration in minutes turned into milliseconds, so the default 15 minutes gives 900000
            // ms.
            double distance = GeoUtils.distance(pointA.getLat(), pointA.getLng(), pointB.getLat(), pointB.getLng());
            long time = TimeUnit.MINUTES.toMillis(way.getDuration());
            updateWayRoute(way, fakeRoutePoints, distance, time);
        }
    }

    public final void updateWayRoute(Way way, List<LatLng> fakeRoutePoints, double distance, long time) {
        // A value of -1 for time or distance keeps the way's current value. Time is cut to whole
        // minutes (125000 ms gives 2) and distance is rounded (12.6 gives 13).
        if (time != -1)
            way.setDuration(Integer.valueOf("" + TimeUnit.MILLISECONDS.toMinutes(time)));
        if (distance != -1)
            way.setDistanceRoute(Integer.valueOf("" + Math.round(distance)));
        RoutePolyline pathWayOverlay = routeOverlays.get(way);
        // An existing overlay is taken off the map and reused with its paint. Only a way drawn for
        // the first time gets a new overlay with the default route color, anti-aliasing, round
        // caps and a 5-pixel stroke.
        if (pathWayOverlay != null) {
            ((VtmMapViewAdapter) ((FastMapActivity) getContext()).mapView).removePath(pathWayOverlay);
        } else {
            pathWayOverlay = new RoutePolyline();
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color_route_default));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5);
            pathWayOverlay.paint = paint;
        }
        // The list must actually be an ArrayList, which both callers in this class build.
        pathWayOverlay.points = (ArrayList) fakeRoutePoints;
        String type = null;
        // Labels the path by transport type; a null type, or one not listed, leaves the title
        // null.
        if(way.getWtype() != null) {
            switch (way.getWtype()) {
                case foot:
                    type = "WALK";
                    break;
                case bike:
                    type = "BIKE";
                    break;
                case car:
                    type = "CAR";
                    break;
                case bus:
                    type = "BUS";
                    break;
                case train:
                    type = "RAIL";
                    break;
                case ship:
                    type = "FERRY";
                    break;
                case cableway:
                    type = "FUNICULAR";
                    break;
            }
        }
        pathWayOverlay.title = type;

        ((VtmMapViewAdapter) ((FastMapActivity) getContext()).mapView).addPath(pathWayOverlay);
        routeOverlays.put(way, pathWayOverlay);

        // The way id is "startId|endId". The part after the bar names the end point, which holds
        // this way's geometry; the bar is escaped because split takes a regular expression. The
        // distance and time are stored as passed, including -1.
        Point point = FavoritesHelper.getPointById(way.getId().split("\\|")[1], AppData.getInstance().getEditedUserRoute());
        point.setRouteWayPoints(new ArrayList<RouteWayPoint>());
        point.setDistance(distance);
        point.setTime(time);
        for (LatLng latLng : fakeRoutePoints) {
            point.getRouteWayPoints().add(new RouteWayPoint(latLng.getLat(), latLng.getLng()));
        }

        //update global distance
        totalDistance = 0;
        // Totals every way this panel knows about, not only the one just updated.
        for (Way way1 : ways.values()) {
            long time1 = TimeUnit.MINUTES.toMillis(way1.getDuration());
            totalDistance += way1.getDistanceRoute();
        }
        String distanceText = MiscUtils.formatDistance(totalDistance);
        distanceView.setText(distanceText);


        //save route
        UserRoute editedUserRoute = AppData.getInstance().getEditedUserRoute();
        // Saving after each update keeps the stored route in step with the newly computed geometry
        // and distance.
        FavoritesHelper.removeFavoriteRoute(editedUserRoute);
        FavoritesHelper.addFavoriteRoute(editedUserRoute);
    }


    /**
     * Rebuilds every marker and way from the edited route, which movePointDown calls after
     * reordering points.
     */
    public final void refreshRoute() {
        //clear
        for (Marker marker : markers) {
            ((VtmMapViewAdapter) ((FastMapActivity) getContext()).mapView).removeMarker(marker);
        }
        markers.clear();

        for (RoutePolyline overlay : routeOverlays.values()) {
            ((VtmMapViewAdapter) ((FastMapActivity) getContext()).mapView).removePath(overlay);
        }
        routeOverlays.clear();
        ways.clear();

        //load
        loadRoute(AppData.getInstance().getEditedUserRoute());
        FavoritesHelper.addFavoriteRoute(AppData.getInstance().getEditedUserRoute());
    }


}
