/*
 * Shows points of interest as markers on a map surface and lets the user switch between several
 * modes: favorites, route calculation to a tapped end point, public-transport planning with start
 * and end points, guided routes from a list, tag filtering, address search and voice input. Most
 * mode state lives in the AppData singleton rather than in fields, so a recreated activity reads
 * the same flags, markers and paths and redraws them. onCreate themes the toolbar, prepares two
 * speech recognizers, restores the last address search and may stop at a GPS dialog; otherwise it
 * calls initViews, which reads the intent extras, picks the POI set, restores modes and sets the
 * camera. Every marker refresh goes through showPois and addMarkers, which clear the marker layer
 * and rebuild it, then re-add route and transport overlays kept in AppData.
 */
package com.cyrotia.audioguide.ui.activities;

import androidx.core.content.ContextCompat;
import util.StringUtils;

import app.ui.CommonServicesFragment;
import app.ui.DialogDismissListener2;
import app.ui.FastMapClickListener;
import app.ui.FastMapEventHandler;
import app.ui.FastMapGraphListener;
import app.ui.FastMapTouchListener;
import app.ui.FavoriteActionClickListener;
import app.ui.GridPageNavigator;
import app.ui.LocationSettingsClickListener;
import app.ui.TaskThread;
import app.ui.MapDataListener;
import app.ui.MapRestoreDialogListener;
import app.ui.RouteListFragment;
import app.ui.RouteMapFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.i_2;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.j4_2;
import androidx.fragment.app.Fragment;

import androidx.core.content.res.ResourcesCompat;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.datepicker.e_2;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.data.places.Address;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.components.DistancePoiNotificationView;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.PoiPictureView;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.audioguide.ui.components.StatisticsObject;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.audioguide.ui.components.hotels.BottomToolbarForMap;
import com.cyrotia.audioguide.ui.components.hotels.EditPanel;
import com.cyrotia.model.StructureNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.misc.TagIndex;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import androidx.activity.result.contract.ActivityResultContracts;

import app.util.GeoUtils;

import app.transport.LaneGuidance;
import app.transport.MapSurface;
import app.transport.RoutePolyline;
import app.transport.TransportHelper;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;

import app.ads.AdsManager;
import app.log.Logger2;
import app.background.TaskRunnable;
import app.adapter.EventBus;
import app.adapter.NavigationEngine;
import app.audio.UiEventHandler;
import app.audio2.PoiPlayer;
import app.tooltip.ClickListener;
import app.util2.MiscUtils;
import app.location.LocationTracker;
import app.guide.GuidedRoute;
import app.guide.Locatable;
import app.guide.LatLngPoint;
import app.guide.PoiItem;
import app.guide.RouteEntry;
import app.guide.RouteItem;
import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;

import com.getkeepsafe.taptargetview.TapTargetView;
import tooltip.TooltipBuilder;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Objects;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.events.ConnectedEvent;
import app.events.DataLoadedEvent;

import markers.BitmapRounder;

import app.tasks.ChatTask;

/**
 * Implements ItemClickListener so rows of the route list land in onItemClick, and
 * RecognitionListener so both speech recognizers report to this one object; the two active flags
 * tell their results apart.
 */
public class FastMapActivity extends AGActionBarActivity implements ItemClickListener, RecognitionListener {
    /**
     * Static so other screens can request a refresh before this one returns; onStart clears it and
     * re-runs the filter, and it takes priority over pendingPoiRefresh when both are set. onCreate
     * resets both flags.
     */
    public static boolean pendingFavoritesRefresh;
    /**
     * Checked in onStart only when pendingFavoritesRefresh is false; it redraws mapPois without
     * re-running the filter.
     */
    public static boolean pendingPoiRefresh;
    /**
     * Static list of Address results from the address search; only its first entry is ever shown
     * or turned into a marker. onCreate empties it, or creates it if null, before possibly
     * restoring one stored address.
     */
    public static List searchedAddresses;
    public static volatile boolean markerIconsUpdated;
    /**
     * POIs the current screen lists; when allPoiIds is null or empty, addMarkers and
     * updateSelectedMarker test membership here to decide between a normal marker and a favorites
     * icon.
     */
    public ArrayList displayedPois;
    /**
     * All POI ids joined into one string by AppData; it is set only for the general browse case
     * and null when opened from My Points. Membership is tested with String.contains, so it is a
     * substring match on the joined text.
     */
    public String allPoiIds;
    /**
     * Looked up from the nodeId extra; a non-null node turns off location tracking and, if its
     * owner type is "HTL", enables the hotel play button check.
     */
    public Node currentNode;
    public Node partnerNode;
    /**
     * True while the main search recognizer is listening; onResults checks it before
     * addressSpeechActive, and onError and onResults reset it.
     */
    public boolean mainSpeechActive;
    public boolean addressSpeechActive;
    /**
     * Created only when some activity answers the speech intent; null otherwise, which is why
     * onDestroy checks before destroying it.
     */
    public SpeechRecognizer mainSpeechRecognizer;
    public SpeechRecognizer addressSpeechRecognizer;
    /**
     * Carries language, free-form model and a single result; the same extras are put on
     * addressSpeechIntent.
     */
    public Intent mainSpeechIntent;
    public BottomToolbarForMap bottomToolbar;
    public Intent addressSpeechIntent;
    public RouteListFragment routeListFragment;
    /**
     * Set to this in onCreate and used as the Context when the permission result swaps microphone
     * icons.
     */
    public FastMapActivity activeInstance;
    public MapSurface mapView;
    public LinearLayout bottomToolbarHelpLayout;
    public PoiPictureView poiPictureView;
    public Dialog waitDialog;
    public TextView calcRouteTipText;
    public Button followMeButton;
    public LinearLayout calcRouteLayout;
    /**
     * Cleared in onStart and filled again by onItemClick when a route is restored or chosen.
     */
    public Locatable selectedRoute;
    /**
     * Taken from the nodeId extra; onDestroy stores it as the last page, and initViews uses it to
     * load large node lists in the background only once.
     */
    public String nodeId;
    /**
     * Set by leaveMap after super.onBackPressed, so the pause that follows leaving skips the
     * background-music check once; onPause clears it.
     */
    public boolean skipNextPause;
    /**
     * Turned false when the services list has neither a non-empty cache file nor a network
     * connection.
     */
    public boolean servicesAvailable = true;
    /**
     * Mirrors the showFilter decision in initViews: true only when no POI list, node list or
     * single POI was passed and the screen was not opened from My Points.
     */
    public boolean filterMode;
    public boolean myPointsMode;
    public boolean addressNotFound;
    public TextView calcRouteTextView;
    public ImageView calcRouteIcon;
    public LinearLayout favoritesLayout;
    public ArrayList helpSteps;
    public ImageView favoritesIcon;
    public MapArea mapArea;
    public LinearLayout routesLayout;
    /**
     * True while the address search result is drawn as the only marker; hideFilter then
     * reschedules the tag filter so the normal POIs come back, and searchWord clears it.
     */
    public boolean addressSearchShown;
    /** The filter panel has built its tag grid (initFilter), which happens on its first opening. */
    public boolean filterInitialized;
    public TextView routesTextView;
    /**
     * Guards the visit timer so onStart does not restart it while it runs; onStop records the
     * visit and clears it.
     */
    public boolean statisticsTimerRunning;
    public ImageView routesIcon;
    public LinearLayout servicesLayout;
    /**
     * Read from the statistics_object extra; its objectId is the key under which onStop records
     * the visit duration.
     */
    public StatisticsObject statisticsObject;
    public ImageView compassIcon;
    /**
     * True when opened with my_points_key; it forces favorites mode, makes addMarkers draw only
     * favorites, hides the filter and skips the first-run help.
     */
    public boolean fromMyPoints;
    public Button transportButton;
    public Button transportSettingsButton;
    /**
     * Kept when the GPS-off dialog is shown, so the bundle is still at hand after onCreate returns
     * early without calling initViews.
     */
    public Bundle savedInstanceState;
    public Button poiListButton;
    public LinearLayout listPanel;
    public FilterViewFast filterView;
    public FloatingActionButton addFavoriteButton;
    public EditPanel pointEditPanel;
    public RouteEditorPanel routeEditorPanel;
    public DistancePoiNotificationView distanceNotificationView;
    public TransportSettingsView transportSettingsView;
    public RelativeLayout pointEditLayout;
    public Button pointEditButton;
    public Button pointBackButton;
    public TextView pointEditText;
    /**
     * The marker currently drawn with a selected icon; addMarkers reassigns it when it rebuilds
     * the marker for selectedPoiId, and onSaveInstanceState parks it in AppData.
     */
    public Marker selectedMarker;
    /**
     * End point of the calculated route; saved as two doubles in onSaveInstanceState and restored
     * in initViews, while exitRouteMode clears it.
     */
    public LatLng selectedPosition;
    /**
     * Id of the selected POI, shared with AppData; addMarkers gives the matching POI a selected
     * icon, and exitFavoritesMode clears it unless it is "hotel_location".
     */
    public String selectedPoiId;
    /**
     * POIs handed to showPois on refreshes; initViews fills it from node ids, POI ids or leaves it
     * empty for the filter to supply.
     */
    public List mapPois = new ArrayList<>();
    /**
     * Starts true; toggleRouteList and hideRouteList flip it, and updateRouteButton picks the
     * tours or close icon from it.
     */
    public boolean routeListHidden = true;
    public boolean showListPanel = false;
    /**
     * Background thread for marker updates; it is started at the top of initViews, before
     * startMarkerUpdate asks for its Looper, and quit in onDestroy.
     */
    public final HandlerThread markerUpdateThread = new HandlerThread("updateMarkersTread");
    /**
     * Starts on the Looper of the thread building the activity; startMarkerUpdate replaces it with
     * one bound to markerUpdateThread after removing the runnable from the old one.
     */
    public Handler markerUpdateHandler = new Handler();
    /**
     * Set when initViews asks the filter for results instead of drawing markers itself.
     */
    public boolean pendingFilterResults = false;
    /**
     * Decided in initViews: when true, addMarkers lets only listed markers that have a picture
     * cluster; when false, all listed markers except the distance POI and hotel may cluster.
     */
    public boolean clusterMarkers = false;
    /**
     * Last toast from showCustomToast, kept so the next call can cancel it first and only one is
     * on screen.
     */
    public Toast toast = null;
    /**
     * Replaced rather than set; when true and selectedPosition exists, the next addMarkers
     * recreates the route end marker and resets it to false.
     */
    public AtomicBoolean routeEndPending = new AtomicBoolean(false);
    /**
     * Marks that the start-point tip was shown because showTransportMenu(0) ran with no start
     * point.
     */
    public boolean transportStartTipPending = false;
    public boolean transportEndTipPending = false;
    /**
     * Posted to markerUpdateHandler by startMarkerUpdate after the marker layer is cleared.
     */
    public final i_2 markerUpdateRunnable = new i_2(this, 29);
    /**
     * Set by addMarkers to whether any POI in the list it got has a picture; both marker builders
     * pass it to BitmapRounder.createMarkerDrawable.
     */
    public boolean poiPictureMode = false;
    /**
     * Listens for ConnectedEvent from initViews until onDestroy removes it.
     */
    public final UiEventHandler poiEventListener = new UiEventHandler(this, 2);
    /**
     * Passed to routeEditorPanel.setCloseListener when a guided route is shown.
     */
    public final e_2 routeCloseListener = new e_2(this, 1);
    /**
     * Wall-clock start of the current visit, in milliseconds; zero means no visit is being timed.
     */
    public long statisticsStartTime = 0L;
    /**
     * Last address text sent to the search; searchWord_Address returns early when the same text is
     * searched again.
     */
    public String lastSearchedAddress = "";
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches the STARTED state.
     */
    public final ActivityResultLauncher activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatTask(this, 10));
    /**
     * Created in onStart for DataLoadedEvent and removed and nulled in onStop, so a listener is
     * registered only while the screen is started.
     */
    private MapDataListener mapDataListener;

    // Cycles NONE/FOLLOW -> FOLLOW_BEARING -> FOLLOW when no mode is given
    public static void switchTrackingMode(FastMapActivity activity, TrackingMode mode) {
        TrackingMode userLocationTrackingMode = activity.mapView.getUserLocationTrackingMode();
        Float bearing = null;
        // With no mode given the next one follows from the current mode: FOLLOW becomes
        // FOLLOW_BEARING, NONE, null and FOLLOW_BEARING become FOLLOW, and any other mode is kept
        // as it is.
        if (mode == null) {
            if (userLocationTrackingMode != null && userLocationTrackingMode != TrackingMode.NONE
                    && userLocationTrackingMode != TrackingMode.FOLLOW_BEARING) {
                if (userLocationTrackingMode == TrackingMode.FOLLOW) {
                    mode = TrackingMode.FOLLOW_BEARING;
                    // The device bearing from NetworkUtils is negated before it is handed to
                    // moveTo.
                    bearing = -NetworkUtils.instance.bearing;
                } else {
                    mode = userLocationTrackingMode;
                }
            } else {
                mode = TrackingMode.FOLLOW;
                // A saved bearing of exactly 0 counts as none, so bearing stays null and moveTo
                // gets no rotation.
                if (AppData.getInstance().getSavedBearing() != 0.0F) {
                    bearing = AppData.getInstance().getSavedBearing();
                }
            }
        }
        // The new mode is applied and the follow button redrawn before the camera moves, so the
        // icon matches even when no location is known.
        activity.mapView.setUserLocationTrackingMode(mode);
        activity.updateFollowButton();
        // The camera moves only when tracking is on and a current location exists; with NONE or no
        // fix the map stays where it is.
        if (mode != TrackingMode.NONE && NetworkUtils.instance.getLocation() != null) {
            MapSurface mapSurface = activity.mapView;
            LatLng location = NetworkUtils.instance.getLocation();
            ((VtmMapViewAdapter) mapSurface).moveTo(location, bearing, 1000);
        }
    }

    public static boolean isNearby(LatLng latLng, LatLng latLng2) {
        // A null first point yields false; the second point must not be null. The result is true
        // when GeoUtils.distance between them is below 15000.
        return latLng != null && GeoUtils.distance(latLng.getLat(), latLng.getLng(), latLng2.getLat(), latLng2.getLng()) < 15000.0d;
    }

    public static ArrayList wrapPois(ArrayList ids) {
        // Each search result is cast to NodeDocWrapper and wrapped as a PoiItem, in the order
        // GlobalSearchHelper returns them; an id without a match adds nothing.
        ArrayList wrapped = new ArrayList<>();
        Iterator<ILabelledImage> it = GlobalSearchHelper.getFromDbsByIds(ids).iterator();
        while (it.hasNext()) {
            ILabelledImage next = it.next();
            wrapped.add(new PoiItem((NodeDocWrapper) next));
        }
        return wrapped;
    }

    public final void enterFavoritesMode(boolean refresh) {
        // Favorites mode lives in AppData so addMarkers and updateSelectedMarker, which read it
        // there, see the change.
        AppData.getInstance().setFavoritesMode(true);
        this.favoritesIcon.setActivated(true);
        this.favoritesIcon.invalidate();
        this.addFavoriteButton.setVisibility(View.VISIBLE);
        // The help toast appears only when both the built-in favorite list and the user's own
        // points are empty.
        if (FavoritesHelper.getFavoritePoiIds().isEmpty() && FavoritesHelper.getUserFavoritePois().isEmpty()) {
            AGActionBarActivity.showToast(getString(R.string.my_favorites_help));
        }
        // initViews passes false because it draws markers itself later in setup.
        if (refresh) {
            showPois(this.mapPois);
        }
    }

    public final void enterRouteMode(boolean showTip) {
        // Route and transport modes exclude each other, so transport overlays and points are
        // cleared first.
        exitTransportMode();
        AppData.getInstance().setSettingRoute(true);
        if (showTip) {
            showTipText(R.string.calc_route_help);
        }
        // The calculate-route button turns into a cancel button; both views may be missing in some
        // layouts, so the change is skipped then.
        ImageView imageView = this.calcRouteIcon;
        if (imageView != null && this.calcRouteTextView != null) {
            Resources resources = getResources();
            imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_toolbar_close, null));
            this.calcRouteTextView.setText(R.string.route_button_cancel);
        }
        // A null point makes drawRouteArea use AppData's distance location as the origin for
        // finding the area.
        drawRouteArea(null);
        this.distanceNotificationView.updateView();
    }

    public final void enterTransportMode(boolean showTip) {
        // Leaving route mode also clears the route area, end marker and selected position before
        // the transport controls are shown.
        exitRouteMode();
        // A calculated walking route from route mode is removed from the map and from AppData, so
        // it does not show under the transport paths.
        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            MapSurface mapSurface = this.mapView;
            RoutePolyline calculatedRoutePath = AppData.getInstance().getCalculatedRoutePath();
            ((VtmMapViewAdapter) mapSurface).removePath(calculatedRoutePath);
            AppData.getInstance().setCalculatedRoutePath(null);
        }
        this.transportSettingsButton.setVisibility(View.VISIBLE);
        AppData.getInstance().setSettingTransport(true);
        // The start-point tip appears only when no start point is set yet; after recreation with
        // points already chosen nothing is shown.
        if (showTip && AppData.getInstance().getTransportStartPoint() == null) {
            showTipText(R.string.transport_start_point_tip);
        }
        TextView textView = this.transportButton;
        Resources resources = getResources();
        textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, ResourcesCompat.getDrawable(resources, R.drawable.ic_toolbar_close_large, null), (Drawable) null, (Drawable) null);
        this.transportButton.setText(R.string.route_button_cancel);
        this.transportButton.setEnabled(true);
        this.transportButton.setAlpha(1.0f);
        this.mapView.invalidate();
        // Paths are calculated only when both points exist and no paths are stored yet; when paths
        // were already stored, addMarkers later redraws them through drawTransportOverlays
        // instead.
        if (AppData.getInstance().getTransportStartPoint() != null && AppData.getInstance().getTransportEndPoint() != null && (AppData.getInstance().getTransportPaths() == null || AppData.getInstance().getTransportPaths().isEmpty())) {
            calculateTransportPaths();
        }
    }

    public final void zoomToPois(ArrayList points) {
        MapSurface mapSurface = this.mapView;
        // The fit is done by the map adapter, with a FastMapGraphListener as its callback.
        FastMapGraphListener listener = new FastMapGraphListener(this);
        ((VtmMapViewAdapter) mapSurface).zoomToFit(points, listener);
    }

    public final boolean setRouteEndpoint(LatLng latLng, boolean restore) {
        // Restoring after recreation puts the stored calculated path back on the map; a normal
        // call leaves existing paths alone.
        if (restore) {
            RoutePolyline calculatedRoutePath = AppData.getInstance().getCalculatedRoutePath();
            if (calculatedRoutePath != null) {
                ((VtmMapViewAdapter) this.mapView).addPath(calculatedRoutePath);
                this.mapView.invalidate();
            }
        }
        // The route origin is the distance location chosen by the user, or the last known device
        // location when none is set.
        LatLng distanceLocation = AppData.getInstance().getDistanceLocation();
        if (distanceLocation == null) {
            distanceLocation = NetworkUtils.instance.getLastLocation();
        }
        // Works only in route mode with a known origin, and only while no path exists yet unless
        // restoring; otherwise it returns false and changes nothing, which lets initViews fall
        // back to plain marker selection.
        if (distanceLocation != null && AppData.getInstance().isSettingRoute()
                && (AppData.getInstance().getCalculatedRoutePath() == null || restore)) {
            // A point outside the area only triggers a five-second message; the end marker and
            // path request still go ahead.
            BoundingBox findRouteFindingArea = findRouteFindingArea(distanceLocation);
            // When the origin lies outside every route finding area, findRouteFindingArea returns
            // null and the point counts as outside the area.
            if (findRouteFindingArea == null || !new com.cyrotia.audioguide.data.map.BoundingBox(findRouteFindingArea).contains(latLng)) {
                showTimedMessage(5000L, getString(R.string.point_outside_area));
            }
            // On a fresh pick any old end marker is removed first, so at most one end marker is on
            // the map and in AppData.
            if (!restore) {
                if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
                    MapSurface mapSurface = this.mapView;
                    Marker calculatedRouteEndMarker = AppData.getInstance().getCalculatedRouteEndMarker();
                    ((VtmMapViewAdapter) mapSurface).removeMarker(calculatedRouteEndMarker);
                    AppData.getInstance().setCalculatedRouteEndMarker(null);
                }
                Marker marker = new Marker(latLng);
                Resources resources = getResources();
                Resources.Theme theme = getTheme();
                Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.redpinshadowed, theme);
                // The pin must be a BitmapDrawable; a missing drawable throws here rather than
                // later.
                Objects.requireNonNull(drawable);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                int dimension = (int) getResources().getDimension(R.dimen.map_marker_selected_size);
                // The width is the marker dimension and the height keeps the aspect ratio with
                // integer division; a 60x90 pin and a dimension of 40 give 40x60.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dimension, (bitmap.getHeight() * dimension) / bitmap.getWidth(), false);
                marker.setAnchor(new PointF(0.0f, 0.0f));
                marker.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
                Resources resources2 = getResources();
                marker.setMarker(new BitmapDrawable(resources2, scaledBitmap));
                ((VtmMapViewAdapter) this.mapView).addMarker(marker);
                AppData.getInstance().setCalculatedRouteEndMarker(marker);
                this.mapView.invalidate();
                double lat = latLng.getLat();
                double lng = latLng.getLng();
                // A copy of the tapped point is kept so onSaveInstanceState can store it as two
                // doubles.
                this.selectedPosition = new LatLng(lat, lng);
            }
            // Transport points are seeded from this route only when neither is set, so a later
            // switch to transport mode starts with the same origin and destination.
            if (AppData.getInstance().getTransportStartPoint() == null
                    && AppData.getInstance().getTransportEndPoint() == null) {
                AppData.getInstance().setTransportStartPoint(distanceLocation);
                AppData.getInstance().setTransportEndPoint(latLng);
            }
            // A path is requested only when GraphHopper reports ready; otherwise the end marker
            // stays with no path, and the method still returns true.
            if (GraphHopperHelper.getInstance().isReady()) {
                // The dialog handle is kept in waitDialog; the tip is hidden and the button shows
                // cancel while the path is calculated.
                this.waitDialog = showWaitDialog(getString(R.string.wait_for_load));
                hideRouteTip();
                this.calcRouteTextView.setText(R.string.route_button_cancel);
                GraphHopperHelper.getInstance().calcPath(distanceLocation, latLng);
            }
            return true;
        }
        return false;
    }

    public final void calculateTransportPaths() {
        // Drops the highlighted leg and clears all old transport paths and markers from both the
        // map and AppData before anything new is requested.
        AppData.getInstance().setCurrentLeg(null);
        hideRouteTip();
        for (RoutePolyline routePolyline : AppData.getInstance().getTransportPaths()) {
            ((VtmMapViewAdapter) this.mapView).removePath(routePolyline);
        }
        AppData.getInstance().getTransportPaths().clear();
        for (Marker marker : AppData.getInstance().getTransportMarkers()) {
            ((VtmMapViewAdapter) this.mapView).removeMarker(marker);
        }
        AppData.getInstance().getTransportMarkers().clear();
        LatLng transportStartPoint = AppData.getInstance().getTransportStartPoint();
        LatLng transportEndPoint = AppData.getInstance().getTransportEndPoint();
        // With both points set the calculation runs on a new thread with a wait dialog shown; with
        // either one missing the settings view is just emptied.
        if (transportStartPoint != null && transportEndPoint != null) {
            this.waitDialog = showWaitDialog(getString(R.string.wait_for_load));
            HandlerThread handlerThread = new HandlerThread("transportPathCalculatingTread");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(new TaskRunnable(this, 6, transportStartPoint, transportEndPoint));
            // quitSafely lets messages already in the queue run before the looper stops, so the
            // posted task still runs and the thread ends afterwards.
            handlerThread.quitSafely();
            return;
        }
        this.transportSettingsView.setPlan(null);
    }

    public final void initViews(Bundle bundle) {
        // The marker thread must be running before any branch below calls startMarkerUpdate, which
        // asks for its Looper.
        this.markerUpdateThread.start();
        this.bottomToolbar = (BottomToolbarForMap) findViewById(R.id.bottom_toolbar);
        this.mapView = (MapSurface) findViewById(R.id.mapView);
        View zoomInView = findViewById(R.id.zoomControls2_in);
        View zoomOutView = findViewById(R.id.zoomControls2_out);
        this.bottomToolbarHelpLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_help_LL);
        this.poiListButton = (Button) findViewById(R.id.toolbar_button_list);
        this.listPanel = (LinearLayout) findViewById(R.id.list_panel_layout);
        this.poiPictureView = (PoiPictureView) findViewById(R.id.poiPictureView);
        this.calcRouteTipText = (TextView) findViewById(R.id.calcRouteTipText);
        this.servicesLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_services_LL);
        this.calcRouteLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_calc_route_LL);
        this.calcRouteTextView = (TextView) findViewById(R.id.bottom_toolbar_calc_route_TV);
        this.calcRouteIcon = (ImageView) findViewById(R.id.bottom_toolbar_calc_route_IV);
        this.routesLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_routes_LL);
        this.routesTextView = (TextView) findViewById(R.id.bottom_toolbar_routes_TV);
        this.routesIcon = (ImageView) findViewById(R.id.bottom_toolbar_routes_IV);
        this.followMeButton = (Button) findViewById(R.id.toolbar_button_followme);
        this.compassIcon = (ImageView) findViewById(R.id.compass);
        this.transportButton = (Button) findViewById(R.id.toolbar_button_transport);
        this.transportSettingsButton = (Button) findViewById(R.id.toolbar_button_transport_settings);
        this.transportSettingsView = (TransportSettingsView) findViewById(R.id.transportSettingsLayout);
        this.favoritesLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_favorites_LL);
        TextView textView = (TextView) findViewById(R.id.bottom_toolbar_favorites_TV);
        this.favoritesIcon = (ImageView) findViewById(R.id.bottom_toolbar_favorites_IV);
        // filterView was found in onCreate; initViews relies on onCreate having run that lookup
        // first.
        this.filterView.setFma(this);
        this.addFavoriteButton = (FloatingActionButton) findViewById(R.id.add_favorite_btn);
        EditPanel editPanel = (EditPanel) findViewById(R.id.editPanel);
        this.pointEditPanel = editPanel;
        editPanel.setActivity(this);
        this.routeEditorPanel = (RouteEditorPanel) findViewById(R.id.mapRouteEditor);
        this.distanceNotificationView = (DistancePoiNotificationView) findViewById(R.id.distanceNotificationView);
        this.pointEditLayout = (RelativeLayout) findViewById(R.id.point_edit_btn_layout);
        this.pointEditButton = (Button) findViewById(R.id.point_edit_btn);
        this.pointBackButton = (Button) findViewById(R.id.point_back_btn);
        this.pointEditText = (TextView) findViewById(R.id.point_edit_text);
        this.distanceNotificationView.setDistancePoiChangeListener(new FastMapGraphListener(this));
        // Registered here and removed in onDestroy; when onCreate returns early for a dialog, no
        // listener is added until initViews runs.
        EventBus.getInstance().addListener(ConnectedEvent.class, this.poiEventListener);
        updateCalcRouteVisibility();
        updateTransportButton();
        // The transport settings button is hidden until enterTransportMode shows it.
        this.transportSettingsButton.setVisibility(View.GONE);
        this.transportSettingsButton.setOnClickListener(new FastMapClickListener(this, 20));
        // A fresh start adds a retained route list fragment; after recreation the retained
        // instance is found by its tag and only its activity reference is updated.
        if (bundle == null) {
            RouteListFragment routeListFragment = new RouteListFragment();
            this.routeListFragment = routeListFragment;
            routeListFragment.activity = this;
            routeListFragment.setRetainInstance(true);
            androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.routeListContainer, this.routeListFragment, "mapListFragmentTag");
            transaction.commit();
        } else {
            RouteListFragment routeListFragment2 = (RouteListFragment) getSupportFragmentManager().findFragmentByTag("mapListFragmentTag");
            this.routeListFragment = routeListFragment2;
            if (routeListFragment2 != null) {
                routeListFragment2.activity = this;
            }
            // The selected marker survives recreation in AppData, not in the bundle.
            if (AppData.getInstance().getSelectedMarker() != null) {
                this.selectedMarker = AppData.getInstance().getSelectedMarker();
            }
            double savedLat = bundle.getDouble("selPosLat", 0.0d);
            double savedLng = bundle.getDouble("selPosLng", 0.0d);
            // A stored coordinate of exactly 0.0 is treated as absent, so both latitude and
            // longitude must be nonzero for the end point to come back.
            if (savedLat != 0.0d && savedLng != 0.0d) {
                this.selectedPosition = new LatLng(savedLat, savedLng);
            }
        }
        // The My Points entry forces favorites mode; otherwise a recreated screen restores the
        // saved flag and a fresh one starts with it off.
        if (getIntent().getBooleanExtra("my_points_key", false)) {
            this.fromMyPoints = true;
            AppData.getInstance().setFavoritesMode(true);
        } else {
            AppData instance = AppData.getInstance();
            if (bundle != null) {
                instance.setFavoritesMode(bundle.getBoolean("isFavoritesMode", false));
            } else {
                instance.setFavoritesMode(false);
            }
        }
        // && binds tighter than ||, so the list panel shows when fromGrid is set, or when
        // poiGridDisplay is given and is not MAPONLY.
        if (getIntent().getBooleanExtra("fromGrid", false) || getIntent().getStringExtra("poiGridDisplay") != null
                && !StructureNode.POIGRID_DISPLAY.MAPONLY.name().equals(getIntent().getStringExtra("poiGridDisplay"))) {
            this.showListPanel = true;
        }
        this.listPanel.setVisibility(this.showListPanel ? View.VISIBLE : View.GONE);
        ArrayList<String> poiIdList = getIntent().getStringArrayListExtra("poiList");
        ArrayList<String> nodeIdList = getIntent().getStringArrayListExtra("nodeList");
        String poiId = getIntent().getStringExtra("poiId");
        // Assignment inside the condition: nodeId is always taken from the intent, and the node is
        // looked up only when it is non-null.
        if ((this.nodeId = getIntent().getStringExtra("nodeId")) != null) {
            this.currentNode = AppData.getInstance().getNodeById(this.nodeId);
        }
        this.statisticsObject = (StatisticsObject) getIntent().getParcelableExtra("statistics_object");
        // With exactly one node id and no other selection, the map centers on that partner node,
        // provided both its coordinates are nonzero; lookup errors are logged and setup goes on.
        if (poiIdList == null && this.currentNode == null && nodeIdList != null) {
            try {
                if (nodeIdList.size() == 1) {
                    Node partnerNodeById = AppData.getInstance().getPartnerNodeById(nodeIdList.get(0));
                    if (partnerNodeById != null && partnerNodeById.getLat() != 0.0d && partnerNodeById.getLng() != 0.0d) {
                        MapSurface mapSurface = this.mapView;
                        double lat = partnerNodeById.getLat();
                        double lng = partnerNodeById.getLng();
                        mapSurface.setMapCenter(new LatLng(lat, lng));
                        this.mapView.invalidate();
                    }
                }
            } catch (Exception e2) {
                Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e2);
            }
        }
        String title = getIntent().getStringExtra("activityTitle");
        if (title == null || title.isEmpty()) {
            // Without a given title, a POI id names the screen; otherwise nodeId is used when a
            // POI or node list was passed, and a missing poiId also turns showListPanel off.
            String titleId = (poiIdList == null && nodeIdList == null) ? null : this.nodeId;
            if (poiId != null) {
                titleId = poiId;
            } else {
                this.showListPanel = false;
            }
            if (titleId != null) {
                ArrayList<ILabelledImage> fromDbsByIds = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(titleId));
                if (!fromDbsByIds.isEmpty()) {
                    title = fromDbsByIds.get(0).getName();
                }
            }
        }
        // The filter drives the markers only when the screen got no POI list, no node list, no
        // single POI and was not opened from My Points.
        boolean showFilter = poiIdList == null && nodeIdList == null && poiId == null && !this.fromMyPoints;
        // The map area of the current container decides whether POIs can be shown at all; without
        // it mapPois stays as initialized unless a node list is given.
        if ((this.mapArea = AppData.getInstance().getContainer().mapArea) != null) {
            this.selectedPoiId = AppData.getInstance().getSelectedPoiId();
            if (nodeIdList != null) {
                this.mapPois = this.displayedPois = wrapPois(nodeIdList);
            } else {
                if (poiId != null) {
                    poiIdList = new ArrayList<>();
                    poiIdList.add(poiId);
                }
                // Only POIs marked to show on the map are kept, so a single poiId whose POI is
                // hidden gives an empty marker list.
                if (poiIdList != null && !this.fromMyPoints) {
                    List<PoiItem> poIs = AppData.getInstance().getPOIs(poiIdList);
                    ArrayList visiblePois = new ArrayList<>();
                    for (PoiItem poiItem : poIs) {
                        if (poiItem.poi.isShowOnMap()) {
                            visiblePois.add(poiItem);
                        }
                    }
                    this.displayedPois = visiblePois;
                    this.mapPois = visiblePois;
                } else {
                    this.displayedPois = new ArrayList<>();
                    this.mapPois = new ArrayList<>();
                    if (this.fromMyPoints) {
                        this.allPoiIds = null;
                    } else {
                        this.allPoiIds = AppData.getInstance().getAllPoiIdsInSingleString(true);
                    }
                }
            }
        }
        // A node list is wrapped again here even when no map area exists, so node markers do not
        // depend on mapArea.
        if (nodeIdList != null) {
            this.mapPois = this.displayedPois = wrapPois(nodeIdList);
        }
        // For a fixed list, clustering turns on only when some POI has a picture and fewer than 50
        // have none; 10 with pictures and 30 without give true, while 80 without pictures give
        // false.
        if (!showFilter) {
            int plainCount = 0;
            boolean hasPictures = false;
            for (PoiItem poiItem : (List<PoiItem>) this.mapPois) {
                if (BitmapRounder.hasPicture(poiItem)) {
                    hasPictures = true;
                    continue;
                }
                plainCount++;
            }
            if (hasPictures && plainCount < 50) {
                this.clusterMarkers = true;
            }
        }
        // The filter's results are handed to a FastMapEventHandler once they are ready.
        this.filterView.setFilterResultReadyListener(new FastMapEventHandler(this));
        // A layout without the favorites entry draws markers right away, through the filter when
        // no POI was passed or directly otherwise; with it, the favorites mode switch does the
        // setup instead.
        if (this.favoritesLayout == null) {
            if (getIntent().getStringArrayListExtra("poiList") == null && getIntent().getStringExtra("poiId") == null) {
                this.filterView.rebuildFilterResults();
            } else {
                showPois(this.mapPois);
            }
        } else {
            if (AppData.getInstance().isFavoritesMode()) {
                enterFavoritesMode(false);
            } else {
                exitFavoritesMode(false);
            }
            this.favoritesLayout.setOnClickListener(new FastMapClickListener(this, 21));
        }
        // Route mode is restored after recreation: with no end point only the tip and area show
        // again; with one and no position selector, the end marker is marked as pending and the
        // saved path is re-added.
        if (this.calcRouteLayout != null) {
            if (AppData.getInstance().isSettingRoute()) {
                if (this.selectedPosition == null) {
                    enterRouteMode(true);
                } else {
                    AppData.getInstance().getPositionSelector();
                    AppData.getInstance().getDistancePoi();
                    if (AppData.getInstance().getPositionSelector() == null) {
                        this.routeEndPending = new AtomicBoolean(true);
                        this.distanceNotificationView.updateView();
                        enterRouteMode(false);
                        setRouteEndpoint(this.selectedPosition, true);
                    }
                }
            } else {
                exitRouteMode();
            }
            this.calcRouteLayout.setOnClickListener(new FastMapClickListener(this, 0));
        }
        ArrayList<String> poiIdListExtra = getIntent().getStringArrayListExtra("poiList");
        String poiIdExtra = getIntent().getStringExtra("poiId");
        // No list at all lets the filter supply the markers; a node list over 200 POIs is drawn
        // once through the background marker thread and the node is recorded, so later visits to
        // the same node use showPois.
        if (nodeIdList == null && poiIdListExtra == null && poiIdExtra == null) {
            this.filterView.rebuildFilterResults();
            this.pendingFilterResults = true;
        } else if (this.nodeId != null && !AppData.getInstance().getLoadedNodesAsAsync().contains(this.nodeId) && this.mapPois.size() > 200) {
            AppData.getInstance().getLoadedNodesAsAsync().add(this.nodeId);
            startMarkerUpdate();
        } else {
            showPois(this.mapPois);
        }
        // For the filter screen without a title, the names of the selected tags' dictionary nodes
        // are joined with ", "; tags naming "A" and "B" give "A, B".
        if (showFilter && (title == null || title.trim().isEmpty())) {
            Iterator<PoiTagIndex> iterator = AppData.getInstance().getSelectedTags().iterator();
            title = "";
            while (iterator.hasNext()) {
                TagIndex index = iterator.next();
                if (title.isEmpty()) {
                    title = AppData.getInstance().getNodeById(index.getDictionaryNodeId()).getName();
                    continue;
                }
                title = StringUtils.builder(title, ", ")
                        .append(AppData.getInstance().getNodeById(index.getDictionaryNodeId()).getName()).toString();
            }
        }
        // The play button defaults to off and is turned on only for the hotel location when its
        // POI has audio files.
        this.showPlayButton = false;
        AppData.getInstance().setShowPlay(false);
        boolean isHotelNode;
        // Errors while reading the owner type count as not a hotel node.
        try {
            Node node = this.currentNode;
            isHotelNode = node != null && node.getOwnerType() != null && this.currentNode.getOwnerType().equals("HTL");
        } catch (Exception e2) {
            isHotelNode = false;
        }
        if (poiId != null && poiId.equals("hotel_location") || isHotelNode) {
            PoiItem poiById = AppData.getInstance().getPoiById("hotel_location");
            if (poiById != null && !poiById.poi.getAudioFiles().isEmpty()) {
                this.showPlayButton = true;
                AppData.getInstance().setShowPlay(true);
            }
            if (poiById != null) {
                this.mapView.setUserLocationTrackingMode(TrackingMode.NONE);
            }
        }
        // Opening on one POI or a node keeps the camera where setup puts it instead of following
        // the user.
        if (poiId != null || this.currentNode != null) {
            this.mapView.setUserLocationTrackingMode(TrackingMode.NONE);
        }
        this.servicesLayout.setVisibility(View.GONE);
        HotelDAO hotelDAO = AppData.getInstance().getHotelDAO();
        String hotelId = AppPreferences.sInstance.getHotelId();
        // Services show when neither a hotel DAO nor a hotel id exists, or when the destination id
        // differs from the fixed id compared here.
        if (hotelDAO == null && hotelId == null || !AppPreferences.sInstance.getDestinationId().equals("6013cb190c0ab3a3829adfdc")) {
            this.servicesLayout.setVisibility(View.VISIBLE);
        }
        if (this.servicesLayout.getVisibility() == View.VISIBLE) {
            // On a fresh start the services fragment is created only if the cache file exists and
            // is non-empty or the device is online; otherwise services are marked unavailable and
            // hidden.
            if (bundle == null) {
                String cachePath = StringUtils.appendAndBuild(new StringBuilder().append(NetworkUtils.getDownloadsDir()), File.separator, "servicesCache.json");
                File file = new File(cachePath);
                if (file.exists() && file.length() != 0L || NetworkUtils.isOnline()) {
                    CommonServicesFragment commonServicesFragment = new CommonServicesFragment();
                    this.servicesFragment = commonServicesFragment;
                    commonServicesFragment.activity = this;
                    commonServicesFragment.cacheFile = file;
                    androidx.fragment.app.FragmentManager supportFragmentManager2 = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction2 = StringUtils.beginTransaction(supportFragmentManager2, supportFragmentManager2);
                    transaction2.add(R.id.serviceListContainer, this.servicesFragment, "777");
                    transaction2.commit();
                } else {
                    this.servicesAvailable = false;
                    this.servicesLayout.setVisibility(View.GONE);
                }
            } else {
                // After recreation the retained fragment is found by tag; if it is missing, the
                // null dereference is caught and logged.
                try {
                    (this.servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777")).activity = this;
                } catch (Exception e3) {
                    Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e3);
                }
            }
        }
        this.filterMode = showFilter;
        setupToolbar(title);
        AppData.getInstance().setCachingFinishedListener(new FastMapGraphListener(this));
        // With no single POI and extras present, zooming is skipped when zoomToPoi is false, and a
        // node list zooms to fit only when it has more than one node.
        if (poiId == null && getIntent() != null && getIntent().getExtras() != null
                && (!getIntent().getExtras().getBoolean("zoomToPoi", true) || nodeIdList != null)) {
            if (nodeIdList != null && nodeIdList.size() > 1) {
                ArrayList points = new ArrayList<>();
                for (PoiItem poiItem : (List<PoiItem>) this.mapPois) {
                    points.add(poiItem.location);
                }
                zoomToPois(points);
            }
        } else {
            LatLngPoint poiById2 = AppData.getInstance().getPoiById(poiId);
            List<MapArea> maps;
            boolean insideMap;
            if (poiById2 != null && AppData.getInstance().getDestination() != null
                    && (maps = AppData.getInstance().getDestination().getMaps()) != null && maps.size() > 0
                    && maps.get(0) != null) {
                BoundingBox boundingBox = maps.get(0).getBoundingBox();
                insideMap = new com.cyrotia.audioguide.data.map.BoundingBox(boundingBox).contains(poiById2.location);
            } else {
                insideMap = false;
            }
            // Offline and outside the first map of the destination, the camera jumps to the POI at
            // zoom 4 instead of fitting points.
            if (poiById2 != null && !NetworkUtils.isOnline() && !insideMap) {
                this.mapView.setZoom(4.0f);
                this.mapView.setMapCenter(poiById2.location);
                this.mapView.invalidate();
            } else {
                // Otherwise the fit uses visible POIs, the device location or the distance POI,
                // and the single POI, each only when it is near the current map center or the
                // initial center when the map has none.
                LatLng mapCenter = this.mapView.getMapCenter();
                if (mapCenter == null || (mapCenter.getLat() == 0.0d && mapCenter.getLng() == 0.0d)) {
                    mapCenter = RouteMapFragment.getInitialCenter();
                }
                ArrayList points = new ArrayList<>();
                for (PoiItem poiItem : (List<PoiItem>) this.mapPois) {
                    if (poiItem.poi.isShowOnMap() && isNearby(poiItem.location, mapCenter)) {
                        points.add(poiItem.location);
                    }
                }
                if (NetworkUtils.instance.getLocation() != null) {
                    if (isNearby(NetworkUtils.instance.getLocation(), mapCenter)) {
                        points.add(NetworkUtils.instance.getLocation());
                    }
                } else if (FavoritesHelper.getDistancePoi() != null && isNearby(FavoritesHelper.getDistancePoi().location, mapCenter)) {
                    points.add(FavoritesHelper.getDistancePoi().location);
                }
                if (poiId != null) {
                    PoiItem poiById3 = AppData.getInstance().getPoiById(poiId);
                    if (poiById3 != null && poiById3.poi.isShowOnMap()) {
                        points.add(poiById3.location);
                    }
                }
                zoomToPois(points);
            }
        }
        // After a start from a link, the map keeps its center, applies a stored zoom only if it is
        // positive, and then clears the link marker and stored coordinates so this runs once.
        if (AppPreferences.sInstance.getStringPreference("startedFromLink") != null) {
            LatLng mapCenter2 = this.mapView.getMapCenter();
            LatLng center = mapCenter2 == null || mapCenter2.getLat() == 0.0d && mapCenter2.getLng() == 0.0d
                    ? RouteMapFragment.getInitialCenter() : mapCenter2;
            this.mapView.setMapCenter(center);
            int storedZoom = ((SharedPreferences) AppPreferences.sInstance.source).getInt("stored_zoom", -1);
            if (storedZoom > 0) {
                this.mapView.setZoom(storedZoom);
            }
            AppPreferences.sInstance.setPreference("startedFromLink", null);
            AppPreferences.sInstance.setStoredLatitude(-1.0f);
            AppPreferences.sInstance.setStoredLongitude(-1.0f);
        }
        this.mapView.setMapViewListener(new FastMapEventHandler(this));
        zoomInView.setOnClickListener(new FastMapClickListener(this, 1));
        zoomOutView.setOnClickListener(new FastMapClickListener(this, 2));
        TextView followButton = this.followMeButton;
        if (followButton != null) {
            Resources resources3 = getResources();
            Resources.Theme theme = getTheme();
            followButton.setCompoundDrawables(null, ResourcesCompat.getDrawable(resources3, R.drawable.ic_toolbar_gps_follow, theme), null, null);
            this.followMeButton.setOnClickListener(new FastMapClickListener(this, 3));
        }
        this.compassIcon.setOnClickListener(new FastMapClickListener(this, 4));
        updateFollowButton();
        this.routesLayout.setOnClickListener(new FastMapClickListener(this, 5));
        View crowdsButton = (Button) findViewById(R.id.toolbar_button_crowds);
        if (crowdsButton != null) {
            crowdsButton.setVisibility(View.GONE);
        }
        // Transport mode is restored or cleared so the button label and overlays match AppData.
        if (this.transportButton != null) {
            if (AppData.getInstance().isSettingTransport()) {
                enterTransportMode(false);
            } else {
                exitTransportMode();
            }
            this.transportButton.setOnClickListener(new FastMapClickListener(this, 6));
        }
        // An open transport point menu is reopened first; otherwise an open route view or the
        // details view is restored.
        if (AppData.getInstance().getTransportMenuType() != -1) {
            showTransportMenu(AppData.getInstance().getTransportMenuType());
        } else if (AppData.getInstance().isTransportRouteOpen()) {
            this.transportSettingsView.openTransportDetails();
            this.transportSettingsView.showCurrentRoute(AppData.getInstance().getCurrentItinerary());
        } else if (AppData.getInstance().isTransportDetailsOpen()) {
            this.transportSettingsView.openTransportDetails();
        }
        this.mapView.getZoomLevel();
        this.bottomToolbarHelpLayout.setOnTouchListener(new FastMapTouchListener(this, 0));
        this.poiListButton.setOnTouchListener(new FastMapTouchListener(this, 1));
        // The graph is loaded or a listener registered after modes are restored.
        loadGraphHopper();
        View favoriteButton = this.addFavoriteButton;
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new FastMapClickListener(this, 7));
        }
        // A restored selection is highlighted again only for a POI, only without a position
        // selector, only when the marker was not used as a route end point and never for the hotel
        // location.
        if (this.selectedMarker != null) {
            boolean reselect = AppData.getInstance().getPositionSelector() == null;
            if (this.selectedMarker.getRelatedObject() instanceof Point) {
                reselect = false;
            }
            if (!(this.selectedMarker.getRelatedObject() instanceof PoiItem)) {
                reselect = false;
            }
            // Called with restore false, so in route mode this also places a new end marker at the
            // selected point before reselect is decided.
            if (setRouteEndpoint(this.selectedMarker.getPoint(), false)) {
                reselect = false;
            }
            if (reselect && !((PoiItem) this.selectedMarker.getRelatedObject()).poi.getId().equals("hotel_location")) {
                updateSelectedMarker(this.selectedMarker);
            }
        }
        // The help steps are built only once per instance; each holds a target view id, per screen
        // size values read by showHelpStep, and title and text resources.
        ArrayList steps = this.helpSteps;
        if (steps == null || steps.isEmpty()) {
            this.helpSteps = new ArrayList<>();
            int[][] iArr = {{0, 1}, {0, 2}, {0, 2}};
            this.helpSteps.add(new LaneGuidance(R.id.searchLL, 28, 28, 38, iArr, R.string.geo_map_filter_help_title, R.string.geo_map_filter_help_text));
            int[][] iArr2 = {{0, 2}, {0, 6}, {0, 2}};
            this.helpSteps.add(new LaneGuidance(R.id.toolbar_button_followme, 28, 30, 48, iArr2, R.string.geo_map_my_position_help_title, R.string.geo_map_my_position_help_text));
            int[][] iArr3 = {{0, 0}, {0, 0}, {0, 0}};
            this.helpSteps.add(new LaneGuidance(R.id.zoomControls2_out, 18, 18, 28, iArr3, R.string.geo_map_zoom_help_title, R.string.geo_map_zoom_help_text));
            int[][] iArr4 = {{0, 0}, {0, 0}, {0, 0}};
            this.helpSteps.add(new LaneGuidance(R.id.zoomControls2_in, 18, 18, 28, iArr4, R.string.geo_map_zoom_help_title, R.string.geo_map_zoom_help_text));
            int[][] iArr5 = {{0, 5}, {0, 6}, {0, 3}};
            this.helpSteps.add(new LaneGuidance(R.id.bottom_toolbar_routes_LL, 28, 28, 38, iArr5, R.string.geo_map_tours_help_title, R.string.geo_map_tours_help_text));
            int[][] iArr6 = {{0, 5}, {0, 5}, {0, 6}};
            this.helpSteps.add(new LaneGuidance(R.id.bottom_toolbar_calc_route_LL, 28, 28, 42, iArr6, R.string.geo_map_route_help_title, R.string.geo_map_route_help_text));
            int[][] iArr7 = {{0, 0}, {0, 0}, {0, 0}};
            this.helpSteps.add(new LaneGuidance(R.id.bottom_toolbar_favorites_LL, 30, 30, 42, iArr7, R.string.geo_map_favorites_help_title, R.string.geo_map_favorites_help_text));
        }
        // The flag is saved before the first step shows, so the help runs at most once even if the
        // screen closes midway; it is skipped for My Routes, My Points and the my_plans background
        // node.
        if (!((SharedPreferences) AppPreferences.sInstance.source).getBoolean("was_geo_map_help_shown", false)) {
            String backgroundNodeId = getIntent().getStringExtra("backgroundNodeId");
            if (!getIntent().getBooleanExtra("my_routes_key", false) && !this.fromMyPoints && (backgroundNodeId == null || !backgroundNodeId.equals("my_plans"))) {
                ((SharedPreferences) AppPreferences.sInstance.source).edit().putBoolean("was_geo_map_help_shown", true).apply();
                showHelpStep(0);
            }
        }
    }

    public final void exitFavoritesMode(boolean refresh) {
        AppData.getInstance().setFavoritesMode(false);
        String str = this.selectedPoiId;
        // A selected hotel location survives leaving favorites mode; any other selection is
        // dropped from the field and from AppData.
        if (str != null && !str.equals("hotel_location")) {
            this.selectedPoiId = null;
            AppData.getInstance().setSelectedPoiId(null);
        }
        this.favoritesIcon.setActivated(false);
        this.favoritesIcon.invalidate();
        this.addFavoriteButton.setVisibility(View.GONE);
        // Leaving favorites mode hides the add button and the point edit panel before markers are
        // redrawn.
        this.pointEditPanel.hidePanel();
        if (refresh) {
            showPois(this.mapPois);
        }
    }

    public final void exitRouteMode() {
        // Each view reference is null-checked, since this also runs from enterTransportMode and
        // initViews where views may be missing.
        AppData.getInstance().setSettingRoute(false);
        hideRouteTip();
        ImageView imageView = this.calcRouteIcon;
        if (imageView != null) {
            Resources resources = getResources();
            imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_toolbar_calc_route, null));
        }
        TextView textView = this.calcRouteTextView;
        if (textView != null) {
            textView.setText(R.string.route);
        }
        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            AppData.getInstance().setCalculatedRoutePath(null);
        }
        MapSurface mapSurface = this.mapView;
        if (mapSurface != null) {
            ((VtmMapViewAdapter) mapSurface).clearPaths();
        }
        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            MapSurface mapSurface2 = this.mapView;
            if (mapSurface2 != null) {
                Marker calculatedRouteEndMarker = AppData.getInstance().getCalculatedRouteEndMarker();
                ((VtmMapViewAdapter) mapSurface2).removeMarker(calculatedRouteEndMarker);
            }
            AppData.getInstance().setCalculatedRouteEndMarker(null);
        }
        // The green area outline is removed and the distance notification hidden.
        clearRouteArea();
        View notificationView = this.distanceNotificationView;
        if (notificationView != null) {
            notificationView.setVisibility(View.GONE);
        }
        MapSurface mapSurface3 = this.mapView;
        if (mapSurface3 != null) {
            mapSurface3.invalidate();
        }
        // Clearing the end point means onSaveInstanceState will not store it.
        this.selectedPosition = null;
    }

    public final void exitTransportMode() {
        // Every transport path and marker is removed from the map and AppData, together with start
        // and end points, their markers, flags and start time.
        for (RoutePolyline routePolyline : AppData.getInstance().getTransportPaths()) {
            ((VtmMapViewAdapter) this.mapView).removePath(routePolyline);
        }
        AppData.getInstance().getTransportPaths().clear();
        for (Marker marker : AppData.getInstance().getTransportMarkers()) {
            ((VtmMapViewAdapter) this.mapView).removeMarker(marker);
        }
        AppData.getInstance().getTransportMarkers().clear();
        this.transportSettingsButton.setVisibility(View.GONE);
        AppData.getInstance().setSettingTransport(false);
        AppData.getInstance().setTransportStartPoint(null);
        AppData.getInstance().setTransportEndPoint(null);
        MapSurface mapSurface = this.mapView;
        Marker transportStartMarker = AppData.getInstance().getTransportStartMarker();
        ((VtmMapViewAdapter) mapSurface).removeMarker(transportStartMarker);
        AppData.getInstance().setTransportStartMarker(null);
        MapSurface mapSurface2 = this.mapView;
        Marker transportEndMarker = AppData.getInstance().getTransportEndMarker();
        ((VtmMapViewAdapter) mapSurface2).removeMarker(transportEndMarker);
        AppData.getInstance().setTransportEndMarker(null);
        AppData.getInstance().resetTransportFlags();
        AppData.getInstance().setTransportStartTime(0L);
        this.pointEditLayout.setVisibility(View.GONE);
        hideRouteTip();
        TextView textView = this.transportButton;
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_toolbar_transport_wrapper, theme), (Drawable) null, (Drawable) null);
        this.transportButton.setText(R.string.transport_title);
        // The label is set back to the transport title first, because updateTransportButton only
        // acts when the label is that title.
        updateTransportButton();
        this.transportSettingsView.setPlan(null);
        this.mapView.invalidate();
    }

    /**
     * Each call adds one marker and invalidates the map right away; small selects the small route
     * point icon used for intermediate stops.
     */
    public final Marker createTransportMarker(Double lat, Double lng, boolean small) {
        Marker marker = new Marker(new LatLng(lat.doubleValue(), lng.doubleValue()));
        marker.setAnchor(new PointF(0.0f, 0.0f));
        Drawable routePointDrawable = getRoutePointDrawable(small);
        marker.setHotspot(Marker.HotspotPlace.CENTER);
        marker.setMarker(routePointDrawable);
        ((VtmMapViewAdapter) this.mapView).addMarker(marker);
        this.mapView.invalidate();
        return marker;
    }

    public final void drawRouteArea(LatLng latLng) {
        // A null point uses AppData's distance location; no matching area means nothing is drawn.
        BoundingBox findRouteFindingArea = findRouteFindingArea(latLng == null ? AppData.getInstance().getDistanceLocation() : latLng);
        if (findRouteFindingArea == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_green, getTheme()));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8.0f);
        RoutePolyline routeArea = new RoutePolyline();
        routeArea.paint = paint;
        // Five corners trace north-west, north-east, south-east, south-west and back to
        // north-west, closing the rectangle.
        routeArea.addPoint(new LatLng(findRouteFindingArea.getNorth(), findRouteFindingArea.getWest()));
        routeArea.addPoint(new LatLng(findRouteFindingArea.getNorth(), findRouteFindingArea.getEast()));
        routeArea.addPoint(new LatLng(findRouteFindingArea.getSouth(), findRouteFindingArea.getEast()));
        routeArea.addPoint(new LatLng(findRouteFindingArea.getSouth(), findRouteFindingArea.getWest()));
        routeArea.addPoint(new LatLng(findRouteFindingArea.getNorth(), findRouteFindingArea.getWest()));
        // The outline is kept in AppData so clearRouteArea can remove that same object later.
        AppData.getInstance().setRouteCalculationArea(routeArea);
        ((VtmMapViewAdapter) this.mapView).addPath(routeArea);
    }

    // Returns the route finding area of the current subdestination (or the one holding the point), only if it contains the point
    public final BoundingBox findRouteFindingArea(LatLng latLng) {
        MapArea area = this.mapArea;
        if (area != null && area.getRouteFindingAreas() != null) {
            String currentSubdestinationId = AppData.getInstance().getCurrentSubdestinationId();
            BoundingBox boundingBox = null;
            // With a subdestination set, the first area whose key contains that node's destination
            // id is chosen, in the map's key order.
            if (currentSubdestinationId != null && !currentSubdestinationId.isEmpty()) {
                Map<String, BoundingBox> routeFindingAreas = this.mapArea.getRouteFindingAreas();
                Node nodeById = AppData.getInstance().getNodeById(currentSubdestinationId);
                if (nodeById != null && nodeById.getLocation() != null
                        && nodeById.getLocation().getDestinationId() != null) {
                    Iterator<String> iterator = routeFindingAreas.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.contains(nodeById.getLocation().getDestinationId())) {
                            boundingBox = routeFindingAreas.get(key);
                            break;
                        }
                    }
                }
            } else {
                // Without a subdestination, the first area containing the point is chosen.
                Iterator<BoundingBox> iterator = this.mapArea.getRouteFindingAreas().values().iterator();
                while (iterator.hasNext()) {
                    BoundingBox candidate = iterator.next();
                    com.cyrotia.audioguide.data.map.BoundingBox candidateBox = new com.cyrotia.audioguide.data.map.BoundingBox(candidate);
                    if (latLng != null && candidateBox.contains(latLng)) {
                        boundingBox = candidate;
                        break;
                    }
                }
                // Falls back to the first area in the map's iteration order. An empty area map
                // leaves none.
                if (boundingBox == null && !this.mapArea.getRouteFindingAreas().isEmpty()) {
                    boundingBox = (BoundingBox) this.mapArea.getRouteFindingAreas().values().toArray()[0];
                }
            }
            if (boundingBox == null) {
                return null;
            }
            // Either way the chosen area is returned only if it contains the point; a null point
            // always gives null.
            com.cyrotia.audioguide.data.map.BoundingBox boundingBox2 = new com.cyrotia.audioguide.data.map.BoundingBox(boundingBox);
            if (latLng != null && boundingBox2.contains(latLng)) {
                return boundingBox;
            }
        }
        return null;
    }

    public final Drawable getRoutePointDrawable(boolean small) {
        Resources resources = getResources();
        // small picks the small route point wrapper, otherwise the normal one; both are loaded
        // with the activity theme.
        int drawableRes = small ? R.drawable.ic_route_point_small_wrapper : R.drawable.ic_route_point_wrapper;
        Resources.Theme theme = getTheme();
        return ResourcesCompat.getDrawable(resources, drawableRes, theme);
    }

    public final void hideRouteList() {
        this.routeListHidden = true;
        Fragment fragment = this.routeListFragment;
        if (fragment != null && fragment.getView() != null) {
            this.routeListFragment.getView().setVisibility(View.GONE);
            // The my_routes_key extra is cleared once the list view is hidden, so onStart does not
            // open the list again.
            getIntent().putExtra("my_routes_key", false);
        }
        updateRouteButton();
    }

    public final void hideRouteTip() {
        View view = this.calcRouteTipText;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public final void leaveMap() {
        // Route mode is always cleared; transport mode only when active.
        exitRouteMode();
        if (AppData.getInstance().isSettingTransport()) {
            exitTransportMode();
        }
        // Tracker data is moved to the user database before the screen finishes.
        UserCacheDb.getInstance(this).moveTrackerDataToUserDb();
        super.onBackPressed();
        // Set after super.onBackPressed, so the pause caused by leaving skips the music check in
        // onPause once.
        this.skipNextPause = true;
        NetworkUtils.instance.leavingMap = true;
    }

    public final void loadGraphHopper() {
        // The destination with this fixed id never loads a graph or registers a listener here.
        if (AppPreferences.sInstance.getDestinationId().equals("6013cb190c0ab3a3829adfdc")) {
            return;
        }
        HashMap map = AppPreferences.sInstance.getStringMap("citiesViewMode");
        String destinationId = AppPreferences.sInstance.getDestinationId();
        // The stored view mode for the destination is parsed as a number; 10 or more starts graph
        // loading for the current subdestination, or for the one found from the user's position.
        // For example "12" loads and "3" only registers a listener.
        if (map.get(destinationId) != null) {
            boolean loadingStarted = false;
            try {
                String str = (String) map.get(destinationId);
                Objects.requireNonNull(str);
                if (Integer.parseInt(str) >= 10) {
                    loadingStarted = true;
                    GraphHopperHelper.getInstance().loadGraphStorage(new FastMapGraphListener(this), AppData.getInstance().getCurrentSubdestinationId() == null ? GraphHopperHelper.getInstance().getSubDestinationIdByUserPosition() : AppData.getInstance().getCurrentSubdestinationId());
                    return;
                }
            } catch (Exception e2) {
                Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e2);
                // A parse failure before loading starts falls through to registering the listener;
                // after loading has started, errors just return.
                if (loadingStarted) {
                    return;
                }
            }
        }
        GraphHopperHelper.getInstance().setGraphHopperEventListener(new FastMapGraphListener(this));
    }

    @Override
    public final void onItemClick(View view, String id) {
        // The route list closes first, whichever row was tapped.
        hideRouteList();
        Locatable route = null;
        try {
            // id is the decimal form of an integer route id; the map of route keys is searched for
            // the entry with that value, and any error during the lookup is ignored.
            Iterator iterator = AppData.getInstance().getRoutesStringIdsToIntegers().entrySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((Integer) entry.getValue()).toString().equals(id)) {
                    key = (String) entry.getKey();
                    break;
                }
            }
            if (key != null) {
                route = AppData.getInstance().getRoute(key);
            }
        } catch (Exception ignored) {
            // falls back to the route list index below
        }
        if (route == null) {
            // Without a key match, id must parse as an integer and index the route list; a null
            // route there ends the call.
            route = AppData.getInstance().getRoutes().get(Integer.parseInt(id));
            if (route == null) {
                return;
            }
        }
        int routeId = ((RouteEntry) route).id;
        // Negative route ids are not stored as the selected route.
        if (routeId >= 0) {
            AppData.getInstance().setSelectedRouteId(routeId);
        }
        // The route used below is read back from AppData, which may differ from the looked-up
        // route when its id was negative.
        Locatable selected = AppData.getInstance().getSelectedRoute();
        this.selectedRoute = selected;
        boolean guided = selected instanceof GuidedRoute;
        // A guided route replaces the point edit panel with the route editor in view mode and
        // hides the add button; any other route clears the editor.
        if (guided) {
            GuidedRoute guidedRoute = (GuidedRoute) selected;
            this.pointEditPanel.hideMenu();
            this.pointEditPanel.hidePanel();
            this.routeEditorPanel.setCloseListener(this.routeCloseListener);
            this.routeEditorPanel.loadSavedRoute(guidedRoute);
            this.routeEditorPanel.setEditMode(false);
            this.routeEditorPanel.setShowMenu(false);
            this.routeEditorPanel.setVisibility(View.VISIBLE);
            this.addFavoriteButton.setVisibility(View.GONE);
            // A route the user started in the list (its row's Start) also opens its details, whose
            // Start follows it on the route screen; a row's map icon only draws it.
            if (view != null && view.getId() == R.id.startButton) {
                startActivity(new Intent(this, RouteDetailActivity.class).putExtra("item_id", id));
            }
        } else {
            this.routeEditorPanel.clearRoute();
            this.addFavoriteButton.setVisibility(View.GONE);
        }
        ((VtmMapViewAdapter) this.mapView).clearPaths();
        MapSurface mapSurface = this.mapView;
        Marker startPoint = AppData.getInstance().getStartPoint();
        ((VtmMapViewAdapter) mapSurface).removeMarker(startPoint);
        MapSurface mapSurface2 = this.mapView;
        Marker endPoint = AppData.getInstance().getEndPoint();
        ((VtmMapViewAdapter) mapSurface2).removeMarker(endPoint);
        if (guided) {
            MapSurface mapSurface3 = this.mapView;
            GuidedRoute guidedRoute = (GuidedRoute) selected;
            getResources().getColor(R.color.color_light_blue, getTheme());
            if (guidedRoute != null) {
                // The path runs through every waypoint in order, with a start marker at the first
                // and an end marker at the last; both are kept in AppData so later marker rebuilds
                // can add them again.
                LatLng[] waypointLocations = ((RouteItem) guidedRoute).getWaypointLocations();
                if (waypointLocations != null) {
                    RoutePolyline routePolyline = new RoutePolyline();
                    new ArrayList<>();
                    new ArrayList<>();
                    if (waypointLocations.length >= 1) {
                        for (int i = 0; i < waypointLocations.length; i++) {
                            routePolyline.addPoint(waypointLocations[i]);
                        }
                        Paint paint = new Paint();
                        paint.setColor(-16776961);
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(3);
                        routePolyline.paint = paint;
                        VtmMapViewAdapter adapter = (VtmMapViewAdapter) mapSurface3;
                        adapter.addPath(routePolyline);
                        Marker marker = new Marker(waypointLocations[0]);
                        Drawable drawable = AGApplication.appContext.getResources().getDrawable(R.drawable.ic_startpoint);
                        marker.setAnchor(new PointF(0.0f, 0.0f));
                        Marker.HotspotPlace place = Marker.HotspotPlace.CENTER;
                        marker.setHotspot(place);
                        marker.setMarker(drawable);
                        AppData.getInstance().setStartPoint(marker);
                        adapter.addMarker(marker);
                        Marker marker2 = new Marker(waypointLocations[waypointLocations.length - 1]);
                        Drawable drawable2 = AGApplication.appContext.getResources().getDrawable(R.drawable.ic_endpoint);
                        marker2.setAnchor(new PointF(0.0f, 0.0f));
                        marker2.setHotspot(place);
                        marker2.setMarker(drawable2);
                        AppData.getInstance().setEndPoint(marker2);
                        adapter.addMarker(marker2);
                    }
                }
            }
        }
        // clearPaths also removed the calculated route and its end marker, so both are added back
        // from AppData.
        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            MapSurface mapSurface3 = this.mapView;
            RoutePolyline calculatedRoutePath = AppData.getInstance().getCalculatedRoutePath();
            ((VtmMapViewAdapter) mapSurface3).addPath(calculatedRoutePath);
        }
        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            MapSurface mapSurface4 = this.mapView;
            Marker calculatedRouteEndMarker = AppData.getInstance().getCalculatedRouteEndMarker();
            ((VtmMapViewAdapter) mapSurface4).addMarker(calculatedRouteEndMarker);
        }
        // The camera fits the waypoint box: two corners from the smallest and largest latitude and
        // longitude, with null waypoints skipped.
        if (route instanceof GuidedRoute) {
            LatLng[] waypointLocations2 = ((RouteItem) (GuidedRoute) route).getWaypointLocations();
            // The start values are plus and minus 2147483647, so the first waypoint always
            // replaces them; with no waypoints these extremes are passed to zoomToPois.
            double maxLat = -2.147483647E9d;
            double minLat = 2.147483647E9d;
            double minLng = 2.147483647E9d;
            double maxLng = -2.147483647E9d;
            for (LatLng latLng : waypointLocations2) {
                if (latLng != null) {
                    if (latLng.getLat() > maxLat) {
                        maxLat = latLng.getLat();
                    }
                    if (latLng.getLat() < minLat) {
                        minLat = latLng.getLat();
                    }
                    if (latLng.getLng() > maxLng) {
                        maxLng = latLng.getLng();
                    }
                    if (latLng.getLng() < minLng) {
                        minLng = latLng.getLng();
                    }
                }
            }
            ArrayList bounds = new ArrayList<>();
            bounds.add(new LatLng(minLat, minLng));
            bounds.add(new LatLng(maxLat, maxLng));
            zoomToPois(bounds);
        }
    }

    public final void drawTransportOverlays() {
        // Re-adds stored transport paths, start and end markers and stop markers from AppData, for
        // use after the marker layer was rebuilt; nothing happens outside transport mode.
        if (AppData.getInstance().isSettingTransport()) {
            List<RoutePolyline> transportPaths = AppData.getInstance().getTransportPaths();
            if (transportPaths != null) {
                for (RoutePolyline routePolyline : transportPaths) {
                    ((VtmMapViewAdapter) this.mapView).addPath(routePolyline);
                }
                Marker transportStartMarker = AppData.getInstance().getTransportStartMarker();
                Marker transportEndMarker = AppData.getInstance().getTransportEndMarker();
                if (transportStartMarker != null) {
                    ((VtmMapViewAdapter) this.mapView).addMarker(transportStartMarker);
                }
                if (transportEndMarker != null) {
                    ((VtmMapViewAdapter) this.mapView).addMarker(transportEndMarker);
                }
            }
            List<Marker> transportMarkers = AppData.getInstance().getTransportMarkers();
            if (transportMarkers != null && !transportMarkers.isEmpty()) {
                for (Marker marker : transportMarkers) {
                    ((VtmMapViewAdapter) this.mapView).addMarker(marker);
                }
            }
        }
    }

    public final void clearRouteArea() {
        // Removes the outline kept by drawRouteArea; with no map view nothing happens.
        MapSurface mapSurface = this.mapView;
        if (mapSurface != null) {
            RoutePolyline routeCalculationArea = AppData.getInstance().getRouteCalculationArea();
            ((VtmMapViewAdapter) mapSurface).removePath(routeCalculationArea);
            this.mapView.invalidate();
        }
    }

    // Shows the help tooltips one after another, skipping views that are not visible
    public final void showHelpStep(int index) {
        ArrayList steps = this.helpSteps;
        // An index outside the list ends the sequence; this is how the recursion stops after the
        // last step.
        if (steps != null && index > -1 && index < steps.size()) {
            try {
                View view = findViewById(((LaneGuidance) this.helpSteps.get(index)).id);
                // A hidden or missing target moves on to the next step at once, so steps for
                // hidden buttons are skipped.
                if (view != null && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
                    int sizeCategory = AGActionBarActivity.screenSize;
                    int titleSize;
                    int descriptionSize;
                    // Text sizes depend on screen size: category 1 gives 22 and 18, category 0
                    // gives 20 and 16, and any other gives 24 and 20.
                    if (sizeCategory == 1) {
                        titleSize = 22;
                        descriptionSize = 18;
                    } else {
                        descriptionSize = 20;
                        if (sizeCategory == 0) {
                            descriptionSize = 16;
                            titleSize = 20;
                        } else {
                            titleSize = 24;
                        }
                    }
                    float density = AGActionBarActivity.displayMetrics.density;
                    // The step's values for the current screen size category give, in order, the
                    // target radius, the horizontal offset and the vertical offset.
                    int radius = ((LaneGuidance) this.helpSteps.get(index)).lanes.get(AGActionBarActivity.screenSize)[0];
                    int horizontalOffset = ((LaneGuidance) this.helpSteps.get(index)).lanes.get(AGActionBarActivity.screenSize)[1];
                    int verticalOffset = ((LaneGuidance) this.helpSteps.get(index)).lanes.get(AGActionBarActivity.screenSize)[2];
                    String title = getString(((LaneGuidance) this.helpSteps.get(index)).offset);
                    String text = getString(((LaneGuidance) this.helpSteps.get(index)).count);
                    // Offsets are multiplied by the display density; an offset of 5 at density 2
                    // becomes 10 pixels.
                    TooltipBuilder tooltipBuilder = new TooltipBuilder(view, title, text, (int) (horizontalOffset * density),
                            (int) (density * verticalOffset));
                    tooltipBuilder.outerCircleColor(R.color.color_blue_true);
                    tooltipBuilder.outerCircleAlpha(0.96f);
                    tooltipBuilder.targetCircleColor(R.color.color_white_true);
                    if (titleSize < 0) {
                        throw new IllegalArgumentException("Given negative text size");
                    }
                    tooltipBuilder.titleTextSize(titleSize);
                    tooltipBuilder.titleTextColor(R.color.color_white_true);
                    Typeface typeface = Typeface.SANS_SERIF;
                    if (typeface == null) {
                        throw new IllegalArgumentException("Cannot use a null typeface");
                    }
                    tooltipBuilder.titleTypeface(typeface);
                    tooltipBuilder.descriptionTypeface(typeface);
                    if (descriptionSize < 0) {
                        throw new IllegalArgumentException("Given negative text size");
                    }
                    tooltipBuilder.descriptionTextSize(descriptionSize);
                    tooltipBuilder.descriptionTextColor(R.color.color_white_true);
                    tooltipBuilder.drawShadow(true);
                    tooltipBuilder.cancelable(false);
                    tooltipBuilder.tintTarget(true);
                    tooltipBuilder.transparentTarget(true);
                    tooltipBuilder.targetRadius(radius);
                    // The tooltip gets a GridPageNavigator holding this step's index.
                    TapTargetView.showFor(this, tooltipBuilder, new GridPageNavigator(this, index, 0));
                } else {
                    showHelpStep(index + 1);
                }
            } catch (Exception e2) {
                Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e2);
                showHelpStep(index + 1);
            }
        }
    }

    public final void updateSelectedMarker(Marker marker) {
        // First the old selected marker gets its normal icon back, then the new one gets its
        // selected icon, and finally the map is redrawn.
        Marker previousMarker = this.selectedMarker;
        if (previousMarker != null) {
            Object relatedObject = previousMarker.getRelatedObject();
            if (relatedObject instanceof PoiItem) {
                // For a POI that is not the distance POI: in favorites mode and not the hotel, an
                // unlisted POI gets the favorites icon; otherwise it gets the cached photo or a
                // built marker drawable.
                if (AppData.getInstance().getDistancePoi() == null
                        || !((PoiItem) relatedObject).poi.getId().equals(AppData.getInstance().getDistancePoi().poi.getId())) {
                    PoiItem poiItem;
                    if (AppData.getInstance().isFavoritesMode()
                            && !(poiItem = (PoiItem) relatedObject).poi.getId().equals("hotel_location")) {
                        String str = this.allPoiIds;
                        // The listed test uses allPoiIds when it is non-empty and displayedPois
                        // otherwise, the same rule addMarkers uses.
                        if (str != null && !str.isEmpty()) {
                            if (!this.allPoiIds.contains(poiItem.poi.getId())) {
                                MapSurface mapSurface = this.mapView;
                                Marker current = this.selectedMarker;
                                Resources resources = getResources();
                                Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.favorites_48, null);
                                ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                            }
                        } else if (!this.displayedPois.contains(relatedObject)) {
                            MapSurface mapSurface = this.mapView;
                            Marker current = this.selectedMarker;
                            Resources resources = getResources();
                            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.favorites_48, null);
                            ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                        }
                    } else {
                        MapSurface mapSurface = this.mapView;
                        Marker current = this.selectedMarker;
                        PoiItem previousPoi = (PoiItem) relatedObject;
                        Drawable photoFromCache = AppData.getInstance().getPhotoFromCache(previousPoi);
                        Drawable drawable = photoFromCache == null ? BitmapRounder.createMarkerDrawable(this, previousPoi, false, this.poiPictureMode) : photoFromCache;
                        ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                    }
                } else {
                    // The distance POI gets the base point icon.
                    MapSurface mapSurface = this.mapView;
                    Marker current = this.selectedMarker;
                    Resources resources = getResources();
                    Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_map_base_point_wrapper, null);
                    ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                }
            } else {
                MapSurface mapSurface = this.mapView;
                Marker current = this.selectedMarker;
                Drawable drawable;
                // A user point gets the normal route point icon; any other object gets the
                // attractions icon.
                if (relatedObject instanceof Point) {
                    drawable = getRoutePointDrawable(false);
                } else {
                    Resources resources = getResources();
                    drawable = ResourcesCompat.getDrawable(resources, R.drawable.attractions_48, null);
                }
                ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
            }
        }
        // The new marker is stored even when it is null; a null marker only clears the old
        // selection's icon.
        this.selectedMarker = marker;
        if (marker != null) {
            Object relatedObject2 = marker.getRelatedObject();
            if (relatedObject2 instanceof PoiItem) {
                PoiItem selectedPoi = (PoiItem) this.selectedMarker.getRelatedObject();
                // Selecting a POI also records its id in AppData so later marker rebuilds keep it
                // selected.
                this.selectedPoiId = selectedPoi.poi.getId();
                AppData.getInstance().setSelectedPoiId(this.selectedPoiId);
                if (AppData.getInstance().getDistancePoi() == null
                        || !((PoiItem) relatedObject2).poi.getId().equals(AppData.getInstance().getDistancePoi().poi.getId())) {
                    PoiItem poiItem2;
                    if (AppData.getInstance().isFavoritesMode()
                            && !(poiItem2 = (PoiItem) relatedObject2).poi.getId().equals("hotel_location")) {
                        String str2 = this.allPoiIds;
                        if (str2 != null && !str2.isEmpty()) {
                            if (!this.allPoiIds.contains(poiItem2.poi.getId())) {
                                MapSurface mapSurface = this.mapView;
                                Marker current = this.selectedMarker;
                                Resources resources = getResources();
                                Resources.Theme theme = getTheme();
                                Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.favorites_48_selected, theme);
                                ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                            }
                        } else if (!this.displayedPois.contains(relatedObject2)) {
                            MapSurface mapSurface = this.mapView;
                            Marker current = this.selectedMarker;
                            Resources resources = getResources();
                            Resources.Theme theme = getTheme();
                            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.favorites_48_selected, theme);
                            ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                        }
                    } else {
                        MapSurface mapSurface = this.mapView;
                        Marker current = this.selectedMarker;
                        Drawable drawable;
                        // In picture mode a POI outside the sight tag (or the whole filter cache
                        // when there is no sight child) gets a rounded picture marker in its
                        // selected form; otherwise the sign drawable is used.
                        if (this.poiPictureMode) {
                            PoiTagIndex filterPoiCache = AppData.getInstance().getFilterPoiCache();
                            PoiTagIndex childTag = filterPoiCache.getChildTag("sight");
                            PoiTagIndex tagIndex = childTag != null ? childTag : filterPoiCache;
                            if (!new ArrayList<>(tagIndex.getAllPoiIds()).contains(selectedPoi.poi.getId())) {
                                drawable = BitmapRounder.createMarkerDrawable(this, selectedPoi, true, true);
                            } else {
                                drawable = ResourceProvider.getInstance().provideDrawableSignForMarker(selectedPoi, this, 2);
                            }
                        } else {
                            drawable = ResourceProvider.getInstance().provideDrawableSignForMarker(selectedPoi, this, 2);
                        }
                        ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                    }
                } else {
                    MapSurface mapSurface = this.mapView;
                    Marker current = this.selectedMarker;
                    Resources resources = getResources();
                    Resources.Theme theme = getTheme();
                    Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_map_base_point_selected_wrapper, theme);
                    ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
                }
            } else if (relatedObject2 instanceof Point) {
                MapSurface mapSurface = this.mapView;
                Marker current = this.selectedMarker;
                Drawable drawable = getRoutePointDrawable(true);
                ((VtmMapViewAdapter) mapSurface).updateMarkerDrawable(current, drawable);
            }
        }
        this.mapView.invalidate();
    }

    public final void showBasePointDialog(PoiItem poiItem) {
        // A POI inside a route finding area offers a dialog to set it as base point; outside, a
        // dialog explains it cannot be one.
        BoundingBox findRouteFindingArea = findRouteFindingArea(poiItem.location);
        DialogManager dialogManager = DialogManagerHolder.manager;
        (findRouteFindingArea != null
                ? dialogManager.createTwoButtonDialog(this.pointEditPanel.getContext(), "", getResources().getString(R.string.base_point_dialog_set),
                this.pointEditPanel.getContext().getString(R.string.going_on), this.pointEditPanel.getContext().getString(R.string.text_button_cancel),
                new ClickListener(3, this, poiItem), null, R.layout.alert_dialog_planning)
                : dialogManager.createDialogFromResources(this, R.string.attention, R.string.sorry_can_not_be_base_point, R.string.close,
                new LocationSettingsClickListener(this, 0))).show();
    }

    /** Builds the filter panel's tags and POIs from the destination's tag tree. */
    public final void initFilter() {
        this.filterView.rebuildFilterResults();
        this.filterInitialized = true;
    }

    public void hideFilter(View view) {
        // The search bar's background and icon tint go back to the theme colours: the default
        // ripple when no bar colour is configured, otherwise a transparent background with a
        // ripple foreground.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.searchLL);
        if (linearLayout != null) {
            String barsBackColor = AppData.getInstance().getBarsBackColor();
            if (barsBackColor == null || barsBackColor.isEmpty()) {
                linearLayout.setBackgroundColor(getResources().getColor(R.color.color_gray_border, getTheme()));
                linearLayout.setBackgroundResource(R.drawable.ripple_effect_bar);
            } else {
                try {
                    linearLayout.setBackgroundColor(0);
                    Resources resources = getResources();
                    Resources.Theme theme = getTheme();
                    linearLayout.setForeground(ResourcesCompat.getDrawable(resources, R.drawable.ripple_effect_5, theme));
                } catch (Exception e2) {
                    Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e2);
                }
            }
            ImageView imageView = (ImageView) findViewById(R.id.search);
            if (imageView != null) {
                imageView.setAlpha(1.0f);
                String barsIconsColor = AppData.getInstance().getBarsIconsColor();
                if (barsIconsColor != null && !barsIconsColor.isEmpty()) {
                    imageView.setColorFilter(Color.parseColor(barsIconsColor));
                }
            }
        }
        // If the address result replaced the markers, the tag filter is scheduled again so the
        // normal POIs return.
        if (this.addressSearchShown) {
            this.filterView.scheduleFilter();
        }
        this.addressSearchShown = false;
        restoreTitleBar();
        this.filterView.hideFilter();
    }

    public void hideFilter_Address(View view) {
        // The hide button is dimmed to 0.3 when no address was found, so anything below full
        // opacity makes this a no-op.
        if (this.filterView.getHideFilterButton_Address().getAlpha() < 1.0f) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.searchLL);
        if (linearLayout != null) {
            String barsBackColor = AppData.getInstance().getBarsBackColor();
            if (barsBackColor == null || barsBackColor.isEmpty()) {
                linearLayout.setBackgroundColor(getResources().getColor(R.color.color_gray_border, getTheme()));
                linearLayout.setBackgroundResource(R.drawable.ripple_effect_bar);
            } else {
                try {
                    linearLayout.setBackgroundColor(0);
                    Resources resources = getResources();
                    Resources.Theme theme = getTheme();
                    linearLayout.setForeground(ResourcesCompat.getDrawable(resources, R.drawable.ripple_effect_5, theme));
                } catch (Exception e2) {
                    Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e2);
                }
            }
            ImageView imageView = (ImageView) findViewById(R.id.search);
            if (imageView != null) {
                imageView.setAlpha(1.0f);
                String barsIconsColor = AppData.getInstance().getBarsIconsColor();
                if (barsIconsColor != null && !barsIconsColor.isEmpty()) {
                    imageView.setColorFilter(Color.parseColor(barsIconsColor));
                }
            }
        }
        this.filterView.hideFilter();
        // Only the first address is shown: as the title and as a single marker with id
        // "address_1", then zoomed to.
        List list = searchedAddresses;
        if (list != null && !list.isEmpty()) {
            setSearchTitle(getString(R.string.address) + " " + ((Address) searchedAddresses.get(0)).getDisplay_name());
            // addressSearchShown stops the marker from being rebuilt on repeated calls; a new
            // search clears it through searchWord.
            if (!this.addressSearchShown) {
                this.addressSearchShown = true;
                ArrayList points = new ArrayList<>();
                ArrayList addressPois = new ArrayList<>();
                Iterator iterator = searchedAddresses.iterator();
                if (iterator.hasNext()) {
                    Address address = (Address) iterator.next();
                    Poi poi = new Poi();
                    poi.setId("address_1");
                    LatLng latLng = new LatLng(address.getLat().doubleValue(), address.getLon().doubleValue());
                    points.add(latLng);
                    poi.setLocation(latLng);
                    poi.setTitle(address.getDisplay_name());
                    addressPois.add(new PoiItem(poi));
                }
                showPois(addressPois);
                zoomToPois(points);
            }
        } else {
            this.addressSearchShown = false;
        }
    }

    public final void showTransportMenu(int type) {
        // The menu type is stored first, so even when a tip is shown instead, onBackPressed and
        // initViews see the menu as open.
        AppData.getInstance().setTransportMenuType(type);
        Button button;
        FastMapClickListener backListener;
        int tipRes;
        // Type 0 edits the start point, 1 the end point and 2 shows the current leg; any other
        // type stores the value and returns.
        if (type == 0) {
            if (AppData.getInstance().getTransportStartPoint() == null) {
                this.transportStartTipPending = true;
                tipRes = R.string.transport_start_point_tip;
                showTipText(tipRes);
                return;
            }
            this.mapView.setMapCenter(AppData.getInstance().getTransportStartPoint());
            this.pointEditLayout.setVisibility(View.VISIBLE);
            this.pointEditText.setText(R.string.start_point);
            this.pointEditButton.setVisibility(View.VISIBLE);
            this.pointEditButton.setOnClickListener(new FastMapClickListener(this, 14));
            button = this.pointBackButton;
            backListener = new FastMapClickListener(this, 16);
        } else if (type != 1) {
            if (type != 2) {
                return;
            }
            this.pointEditButton.setVisibility(View.GONE);
            this.pointEditLayout.setVisibility(View.VISIBLE);
            Leg currentLeg = AppData.getInstance().getCurrentLeg();
            // Leg times are epoch milliseconds shown in the device time zone with the short
            // localized time style, giving text like the route label followed by "09:05 - 09:40".
            ZonedDateTime atZone = Instant.ofEpochMilli(currentLeg.getStartTime()).atZone(ZoneId.systemDefault());
            ZonedDateTime atZone2 = Instant.ofEpochMilli(currentLeg.getEndTime()).atZone(ZoneId.systemDefault());
            DateTimeFormatter ofLocalizedTime = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
            this.pointEditText.setText(getResources().getString(R.string.route) + " " + atZone.format(ofLocalizedTime) + " - " + atZone2.format(ofLocalizedTime));
            button = this.pointBackButton;
            backListener = new FastMapClickListener(this, 19);
        } else {
            if (AppData.getInstance().getTransportEndPoint() == null) {
                this.transportEndTipPending = true;
                tipRes = R.string.transport_end_point_tip;
                showTipText(tipRes);
                return;
            }
            this.mapView.setMapCenter(AppData.getInstance().getTransportEndPoint());
            this.pointEditLayout.setVisibility(View.VISIBLE);
            this.pointEditText.setText(R.string.end_point);
            this.pointEditButton.setVisibility(View.VISIBLE);
            this.pointEditButton.setOnClickListener(new FastMapClickListener(this, 17));
            button = this.pointBackButton;
            backListener = new FastMapClickListener(this, 18);
        }
        // Each branch that gets here has chosen the back button's listener.
        button.setOnClickListener(backListener);
    }

    public final void showEditedRoute(UserRoute userRoute) {
        this.pointEditPanel.hideMenu();
        this.pointEditPanel.hidePanel();
        // Selecting route id "0" runs onItemClick, which closes the route list and clears paths
        // and route markers before the user route is loaded.
        onItemClick(null, "0");
        this.routeEditorPanel.loadRoute(userRoute);
        this.routeEditorPanel.setEditMode(false);
        this.routeEditorPanel.setShowMenu(true);
        // The menu is rebuilt from scratch so repeated calls do not duplicate the delete and
        // rename items.
        this.routeEditorPanel.menuLayout.removeAllViews();
        this.routeEditorPanel.addMenuItem(R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete, new FastMapClickListener(this, 10));
        this.routeEditorPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper, R.string.menu_rename, new FastMapClickListener(this, 11));
        this.routeEditorPanel.setVisibility(View.VISIBLE);
        this.addFavoriteButton.setVisibility(View.VISIBLE);
    }

    public final void showGpsPermissionDialog(Bundle bundle) {
        String string = getString(R.string.permissions_request_gps_map);
        // The destination with the fixed id gets a different request text.
        String message = AppPreferences.sInstance.getDestinationId().equals("6013cb190c0ab3a3829adfdc") ? getString(R.string.permissions_request_gps_map_2)
                : string;
        Dialog createTwoButtonDialog = DialogManagerHolder.manager.createTwoButtonDialog(this, "GPS", message, getString(R.string.going_on), getString(android.R.string.cancel), new MapRestoreDialogListener(this, bundle, 0), new MapRestoreDialogListener(this, bundle, 1), R.layout.alert_dialog_3);
        createTwoButtonDialog.setCanceledOnTouchOutside(false);
        createTwoButtonDialog.show();
        // The flag is stored when the dialog shows, so onCreate does not show it again.
        AppPreferences.sInstance.setPreference("gps_popup_shown", "yes");
    }

    public final void showPointEditMenu(PoiItem poiItem) {
        // A null point does nothing; otherwise the menu is cleared and refilled with move, rename,
        // delete and share, then the point is shown.
        if (poiItem == null) {
            return;
        }
        this.pointEditPanel.hideMenu();
        this.pointEditPanel.setPoi(poiItem);
        this.pointEditPanel.setEditMode(false);
        this.pointEditPanel.menuLayout.removeAllViews();
        this.pointEditPanel.addMenuItem(R.drawable.ic_fav_move_point_wrapper, R.string.menu_change_location, new FavoriteActionClickListener(this, poiItem, 0));
        this.pointEditPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper, R.string.menu_rename, new FastMapClickListener(this, 8));
        this.pointEditPanel.addMenuItem(R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete, new FavoriteActionClickListener(this, poiItem, 1));
        this.pointEditPanel.addMenuItem(R.drawable.ic_share_wrapper, R.string.menu_share, new FavoriteActionClickListener(this, poiItem, 2));
        this.pointEditPanel.showUserPoi(poiItem);
    }

    public final void toggleRouteList() {
        if (this.routeListHidden) {
            this.routeListHidden = false;
            Fragment fragment = this.routeListFragment;
            if (fragment != null && fragment.getView() != null) {
                this.routeListFragment.getView().setVisibility(View.VISIBLE);
                RouteListFragment routeListFragment = this.routeListFragment;
                // User routes are reloaded and both adapters refreshed each time the list opens.
                routeListFragment.loadUserRoutes();
                routeListFragment.routeAdapter.notifyDataSetChanged();
                routeListFragment.userRouteAdapter.notifyDataSetChanged();
                // The list width is capped at the smaller screen side; on a 1080 by 2340 screen it
                // is at most 1080 pixels.
                int min = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
                if (this.routeListFragment.getView().getLayoutParams().width > min) {
                    this.routeListFragment.getView().getLayoutParams().width = min;
                }
                this.routeListFragment.setRouteListVisible(false);
            }
            updateRouteButton();
        } else {
            hideRouteList();
        }
    }

    /** Shows an address search result in the title bar. */
    public final void setSearchTitle(String text) {
        setTitleText(text);
    }

    /** Puts the screen's own title back after an address search. */
    public final void restoreTitleBar() {
        String title = getIntent().getStringExtra("activityTitle");
        setTitleText(title != null ? title : "");
    }

    public final void pauseBackgroundMusic() {
        // Toggling is used to pause, so it runs only while music is playing and can never start
        // it.
        if (AppData.getInstance().isBackroundMusicPlaying()) {
            toggleBackgroundMusic();
        }
    }

    public final void showTipText(int textRes) {
        // The tip view is shared by the route and transport tips; showing one replaces the other.
        this.calcRouteTipText.setText(textRes);
        this.calcRouteTipText.setVisibility(View.VISIBLE);
    }

    public final void showCustomToast(int gravity, int duration, String text) {
        Toast previousToast = this.toast;
        // Cancelling the previous toast keeps at most one on screen.
        if (previousToast != null) {
            previousToast.cancel();
        }
        (this.toast = Toast.makeText(this, text, duration)).setGravity(gravity, 0, 0);
        getApplicationContext();
        // The toast shows a custom layout whose text view carries the same text.
        View view = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.toast_1, null);
        ((TextView) view.findViewById(R.id.toast1)).setText(text);
        this.toast.setView(view);
        this.toast.show();
    }

    @Override
    public final void onBackPressed() {
        // Back closes the innermost layer first: the services list, then the transport settings
        // view, then a transport point menu, then the filter, and only then leaves the map.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.serviceListContainer);
        Fragment fragment = this.servicesFragment;
        if (fragment != null && fragment.getView() != null && this.servicesFragment.getView().getVisibility() == View.VISIBLE && frameLayout != null) {
            hideServices();
            return;
        }
        Fragment fragment2 = this.servicesFragment;
        if (fragment2 != null && fragment2.isVisible()) {
            hideServices();
            return;
        }
        View settingsView = this.transportSettingsView;
        if (settingsView != null && settingsView.getVisibility() == View.VISIBLE) {
            this.transportSettingsView.toggleTransportView();
            return;
        }
        // Closing a transport point menu returns to the details view, showing the current
        // itinerary again for the leg view, and marks no menu as open.
        if (AppData.getInstance().getTransportMenuType() != -1) {
            View editLayout = this.pointEditLayout;
            if (editLayout != null) {
                editLayout.setVisibility(View.GONE);
            }
            TransportSettingsView transportSettingsView2 = this.transportSettingsView;
            if (transportSettingsView2 != null) {
                transportSettingsView2.openTransportDetails();
                if (AppData.getInstance().getTransportMenuType() == 2) {
                    this.transportSettingsView.showCurrentRoute(AppData.getInstance().getCurrentItinerary());
                }
            }
            AppData.getInstance().setTransportMenuType(-1);
            return;
        }
        FilterViewFast filterViewFast = this.filterView;
        if (filterViewFast != null && filterViewFast.getVisibility() == View.VISIBLE) {
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.searchLL);
            if (linearLayout2 != null) {
                String barsBackColor = AppData.getInstance().getBarsBackColor();
                if (barsBackColor == null || barsBackColor.isEmpty()) {
                    linearLayout2.setBackgroundColor(getResources().getColor(R.color.color_gray_border, getTheme()));
                    linearLayout2.setBackgroundResource(R.drawable.ripple_effect_bar);
                } else {
                    try {
                        linearLayout2.setBackgroundColor(0);
                        Resources resources = getResources();
                        Resources.Theme theme = getTheme();
                        linearLayout2.setForeground(ResourcesCompat.getDrawable(resources, R.drawable.ripple_effect_5, theme));
                    } catch (Exception e2) {
                        Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e2);
                    }
                }
                ImageView imageView = (ImageView) findViewById(R.id.search);
                if (imageView != null) {
                    imageView.setAlpha(1.0f);
                    String barsIconsColor = AppData.getInstance().getBarsIconsColor();
                    if (barsIconsColor != null && !barsIconsColor.isEmpty()) {
                        imageView.setColorFilter(Color.parseColor(barsIconsColor));
                    }
                }
            }
            this.filterView.hideFilter();
            restoreTitleBar();
        } else {
            leaveMap();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The static refresh flags are reset, since a new instance has nothing pending from
        // another screen.
        this.fromMyPoints = false;
        pendingFavoritesRefresh = false;
        pendingPoiRefresh = false;
        this.clusterMarkers = false;
        super.onCreate(bundle);
        this.activeInstance = this;
        setContentView(R.layout.fast_map_activity);
        String barsBackColor = AppData.getInstance().getBarsBackColor();
        String barsIconsColor = AppData.getInstance().getBarsIconsColor();
        // Configured bar colours are parsed with Color.parseColor; a bad value is logged and the
        // default look stays.
        if (barsBackColor != null && !barsBackColor.isEmpty()) {
            try {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_for_map_LL);
                if (linearLayout != null) {
                    linearLayout.setBackgroundColor(Color.parseColor(barsBackColor));
                }
            } catch (Exception e2) {
                Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e2);
            }
        }
        if (barsIconsColor != null && !barsIconsColor.isEmpty()) {
            try {
                ImageView imageView = (ImageView) findViewById(R.id.bottom_toolbar_services_IV);
                ImageView imageView2 = (ImageView) findViewById(R.id.bottom_toolbar_routes_IV);
                ImageView imageView3 = (ImageView) findViewById(R.id.bottom_toolbar_calc_route_IV);
                ImageView imageView4 = (ImageView) findViewById(R.id.bottom_toolbar_favorites_IV);
                ImageView imageView5 = (ImageView) findViewById(R.id.bottom_toolbar_help_IV);
                TextView textView = (TextView) findViewById(R.id.bottom_toolbar_services_TV);
                TextView textView2 = (TextView) findViewById(R.id.bottom_toolbar_routes_TV);
                TextView textView3 = (TextView) findViewById(R.id.bottom_toolbar_calc_route_TV);
                TextView textView4 = (TextView) findViewById(R.id.bottom_toolbar_favorites_TV);
                TextView textView5 = (TextView) findViewById(R.id.bottom_toolbar_help_TV);
                if (imageView != null && textView != null) {
                    imageView.setColorFilter(Color.parseColor(barsIconsColor));
                    textView.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (imageView2 != null && textView2 != null) {
                    imageView2.setColorFilter(Color.parseColor(barsIconsColor));
                    textView2.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (imageView3 != null && textView3 != null) {
                    imageView3.setColorFilter(Color.parseColor(barsIconsColor));
                    textView3.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (imageView4 != null && textView4 != null) {
                    imageView4.setColorFilter(Color.parseColor(barsIconsColor));
                    textView4.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (imageView5 != null && textView5 != null) {
                    imageView5.setColorFilter(Color.parseColor(barsIconsColor));
                    textView5.setTextColor(Color.parseColor(barsIconsColor));
                }
            } catch (Exception e3) {
                Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e3);
            }
        }
        // Voice input is offered only if some activity answers the speech intent; each microphone
        // icon is hidden otherwise.
        boolean speechAvailable = false;
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            this.mainSpeechIntent = intent;
            this.mainSpeechActive = false;
            if (getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                SpeechRecognizer createSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                this.mainSpeechRecognizer = createSpeechRecognizer;
                // Both recognizers report to this activity; the active flags tell onResults which
                // field the text belongs to.
                createSpeechRecognizer.setRecognitionListener(this);
                this.mainSpeechIntent.putExtra("android.speech.extra.LANGUAGE", getString(R.string.current_language));
                this.mainSpeechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                this.mainSpeechIntent.putExtra("android.speech.extra.MAX_RESULTS", 1);
                speechAvailable = true;
            }
        } catch (Exception e4) {
            Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e4);
        }
        boolean addressSpeechAvailable = false;
        try {
            Intent intent2 = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            this.addressSpeechIntent = intent2;
            this.addressSpeechActive = false;
            if (getPackageManager().queryIntentActivities(intent2, 0).size() != 0) {
                SpeechRecognizer createSpeechRecognizer2 = SpeechRecognizer.createSpeechRecognizer(this);
                this.addressSpeechRecognizer = createSpeechRecognizer2;
                createSpeechRecognizer2.setRecognitionListener(this);
                this.addressSpeechIntent.putExtra("android.speech.extra.LANGUAGE", getString(R.string.current_language));
                this.addressSpeechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                this.addressSpeechIntent.putExtra("android.speech.extra.MAX_RESULTS", 1);
                addressSpeechAvailable = true;
            }
        } catch (Exception e5) {
            Logger2.logErrorWithCause("FastMapActivity", "Exception!!!", e5);
        }
        String destinationId = AppPreferences.sInstance.getDestinationId();
        try {
            // The static list is emptied or created before restoring, so no result from an earlier
            // instance remains.
            List list = searchedAddresses;
            if (list == null || list.isEmpty()) {
                if (searchedAddresses == null) {
                    searchedAddresses = new ArrayList();
                }
            } else {
                searchedAddresses.clear();
            }
        } catch (Exception unused) {
        }
        String searchedAddressOnMap = ((SharedPreferences) AppPreferences.sInstance.source).getString("searched_address_on_map", "");
        // The saved search has the form destination id, "@@", text; a stored address has the form
        // name, "@@", latitude, "@@", longitude, so "X@@1.5@@2.5" gives name X at 1.5, 2.5.
        if (searchedAddressOnMap.contains("@@")) {
            // Stored addresses are only restored for the destination they were searched in
            boolean sameDestination;
            try {
                sameDestination = destinationId.equals(searchedAddressOnMap.split("@@")[0]);
                // A search saved for another destination is dropped, with its stored addresses.
                if (!sameDestination) {
                    this.lastSearchedAddress = "";
                    AppPreferences.sInstance.setSearchedAddressOnMap("");
                    AppPreferences.sInstance.clearStoredAddresses();
                }
            } catch (Exception unused3) {
                sameDestination = false;
            }
            if (sameDestination) {
                for (String storedAddress : ((SharedPreferences) AppPreferences.sInstance.source).getStringSet("stored_addresses_on_map", new HashSet<>())) {
                    try {
                        String[] split = storedAddress.split("@@");
                        Address address = new Address();
                        address.setDisplay_name(split[0]);
                        address.setLat(Double.parseDouble(split[1]));
                        address.setLon(Double.parseDouble(split[2]));
                        searchedAddresses.add(address);
                        // The loop stops after the first address that parses, so at most one is
                        // restored; unparsable entries are skipped.
                        break;
                    } catch (Exception unused2) {
                    }
                }
            }
        }
        FilterViewFast filterViewFast = (FilterViewFast) findViewById(R.id.filterView);
        this.filterView = filterViewFast;
        ImageView imageView6 = filterViewFast.voiceRecognitionIcon;
        if (speechAvailable) {
            imageView6.setVisibility(View.VISIBLE);
            this.filterView.voiceRecognitionIcon.setOnClickListener(new FastMapClickListener(this, 9));
        } else {
            imageView6.setVisibility(View.GONE);
        }
        ImageView imageView7 = this.filterView.voiceRecognitionAddressIcon;
        if (addressSpeechAvailable) {
            imageView7.setVisibility(View.VISIBLE);
            this.filterView.voiceRecognitionAddressIcon.setOnClickListener(new FastMapClickListener(this, 15));
        } else {
            imageView7.setVisibility(View.GONE);
        }
        // With GPS off and the dialog not hidden, or GPS on and the permission popup not yet
        // shown, onCreate returns before initViews and hands the bundle to the dialog listeners.
        if (!NetworkUtils.instance.isGpsEnabled()) {
            if (AppPreferences.sInstance.getStringPreference("hideGPSDialog") == null) {
                this.savedInstanceState = bundle;
                Dialog createDialog = DialogManagerHolder.manager.createTwoButtonDialog(this, "", getString(R.string.gps_off_notification_2), getString(R.string.menu_action_settings), getString(R.string.cancel), new LocationSettingsClickListener(this, 1), new ClickListener(4, this, bundle), R.layout.alert_dialog);
                createDialog.setOnDismissListener(new DialogDismissListener2(this, createDialog, 1));
                createDialog.show();
                return;
            }
        } else if (AppPreferences.sInstance.getStringPreference("gps_popup_shown") == null) {
            showGpsPermissionDialog(bundle);
            return;
        }
        initViews(bundle);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The last page is recorded as "node:" plus the node id, or "poionmap:" plus the selected
        // POI id when there is no node.
        if (this.nodeId != null) {
            AppPreferences.sInstance.setLastPageId("node:" + this.nodeId);
        } else if (this.selectedPoiId != null) {
            AppPreferences.sInstance.setLastPageId("poionmap:" + this.selectedPoiId);
        }
        AppPreferences.sInstance.setStoredLatitude(-1.0f);
        AppPreferences.sInstance.setStoredLongitude(-1.0f);
        EventBus.getInstance().removeListener(ConnectedEvent.class, this.poiEventListener);
        if (this.mainSpeechRecognizer != null) {
            this.mainSpeechRecognizer.destroy();
        }
        if (this.addressSpeechRecognizer != null) {
            this.addressSpeechRecognizer.destroy();
        }
        // quitSafely lets queued marker work finish before the thread ends.
        this.markerUpdateThread.quitSafely();
    }

    @Override
    public final void onPause() {
        super.onPause();
        MapSurface mapSurface = this.mapView;
        if (mapSurface != null) {
            ((VtmMapViewAdapter) mapSurface).stopLocationUpdates();
        }
        super.onPause();
        // A configuration change keeps everything running.
        if (isChangingConfigurations()) {
            return;
        }
        if (this.skipNextPause) {
            this.skipNextPause = false;
            return;
        }
        // Background music is paused only for a hotel guest on the hotel screen with the play
        // button shown, while the player is playing and the POI with id "poi" has audio.
        if (AppData.getInstance().isBackroundMusicPlaying() && PoiPlayer.INSTANCE.isPlaying() && AppPreferences.sInstance.hasHotelId()
                && AppData.getInstance().getHotelDAO() != null && AppData.getInstance().isShowPlay()) {
            PoiItem poiById = AppData.getInstance().getPoiById("poi");
            if (poiById != null && !poiById.poi.getAudioFiles().isEmpty()) {
                pauseBackgroundMusic();
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Returning to the My Points screen redraws the markers, since favorites may have changed
        // elsewhere.
        if (this.fromMyPoints && this.mapArea != null) {
            showPois(this.mapPois);
        }
    }

    @Override
    public final void onResume() {
        // Location updates are requested with 5000L and the adapter's listener is attached before
        // the activity resumes; a missing listener is only logged.
        LocationTracker.instance.requestUpdates(5000L);
        MapSurface mapSurface = this.mapView;
        if (mapSurface != null) {
            VtmMapViewAdapter adapter = (VtmMapViewAdapter) mapSurface;
            if (adapter.locationListener != null) {
                LocationTracker.instance.addListener(adapter.locationListener);
            } else {
                Logger2.logError("VtmMapViewAdapter", "startLocationUpdates : onLocationListener is NULL!!!");
            }
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A favorites refresh re-runs the filter; a plain POI refresh only redraws the current
        // list.
        if (pendingFavoritesRefresh) {
            pendingFavoritesRefresh = false;
            this.filterView.scheduleFilter();
        } else if (pendingPoiRefresh) {
            pendingPoiRefresh = false;
            showPois(this.mapPois);
        }
        j4_2 observed = null;
        // The selected route is cleared and then rebuilt by onItemClick when a route is restored
        // below.
        this.selectedRoute = null;
        if (this.routeListFragment != null) {
            // The my_routes_key extra opens the route list in route mode; any other start closes
            // it.
            if (getIntent().getBooleanExtra("my_routes_key", false)) {
                this.routeListHidden = true;
                toggleRouteList();
                this.routeListFragment.setRouteListVisible(true);
            } else {
                hideRouteList();
            }
            // An edited user route wins; otherwise a route id from the intent (0 or more) or a
            // stored one (above 0) is shown again.
            UserRoute editedUserRoute = AppData.getInstance().getEditedUserRoute();
            if (editedUserRoute != null) {
                showEditedRoute(editedUserRoute);
            } else {
                String routeId;
                if (getIntent().getIntExtra("key_route_id", -1) >= 0) {
                    routeId = "" + getIntent().getIntExtra("key_route_id", -1);
                    onItemClick(null, routeId);
                } else if (AppData.getInstance().getSelectedRouteId() > 0) {
                    routeId = "" + AppData.getInstance().getSelectedRouteId();
                    onItemClick(null, routeId);
                }
            }
        }
        EventBus eventBus;
        if (this.selectedRoute != null) {
            eventBus = EventBus.getInstance();
        } else {
            eventBus = EventBus.getInstance();
            AppData.getInstance().getSelectedRoute();
        }
        eventBus.initBasicEngine();
        NavigationEngine navigationEngine = EventBus.getInstance().engine;
        if (navigationEngine != null) {
            observed = navigationEngine.observers.current();
        }
        if (observed != null) {
            // Ads are matched against the list from the current observer, when there is one.
            ArrayList list = observed.a();
            AdsManager.matchMarketAds(list);
        }
        this.mapDataListener = new MapDataListener(this, observed);
        EventBus.getInstance().addListener(DataLoadedEvent.class, this.mapDataListener);
        if (AppPreferences.sInstance.getHotelId() != null) {
            StatisticsObject statistics = this.statisticsObject;
            // The visit timer starts only for hotel guests with a statistics object, and only if
            // it is not already running.
            if (statistics != null && statistics.objectId != null && !this.statisticsTimerRunning && this.statisticsStartTime == 0L) {
                this.statisticsTimerRunning = true;
                this.statisticsStartTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The data listener is removed and nulled so onStart can register a fresh one without
        // duplicates.
        if (this.mapDataListener != null) {
            EventBus.getInstance().removeListener(DataLoadedEvent.class, this.mapDataListener);
            this.mapDataListener = null;
        }
        if (AppPreferences.sInstance.getHotelId() != null) {
            StatisticsObject statistics = this.statisticsObject;
            if (statistics != null && statistics.objectId != null && this.statisticsStartTime > 0L && this.statisticsTimerRunning) {
                // The visit is recorded in whole seconds with a one-second minimum; 400 ms counts
                // as 1 and 65300 ms as 65.
                long currentTimeMillis = System.currentTimeMillis() - this.statisticsStartTime;
                if (currentTimeMillis < 1000) {
                    currentTimeMillis = 1000;
                }
                PushHistoryDB.getInstance().insertSingleCaseOfVisit(this.statisticsObject.objectId, "MAP", (int) (currentTimeMillis / 1000));
                this.statisticsTimerRunning = false;
                this.statisticsStartTime = 0L;
            }
        }
    }

    public final void updateCalcRouteVisibility() {
        // The routes entry is hidden when the destination has no routes.
        if (AppData.getInstance().getDestination().getRoutes().isEmpty()) {
            LinearLayout linearLayout = this.routesLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
        }
        if (this.calcRouteLayout != null) {
            try {
                boolean isReady = GraphHopperHelper.getInstance().isReady();
                LatLng distanceLocation = AppData.getInstance().getDistanceLocation();
                if (distanceLocation == null) {
                    distanceLocation = NetworkUtils.instance.getLastLocation();
                }
                // Route calculation is offered only when GraphHopper is ready and the origin lies
                // inside a route finding area; errors are logged and leave visibility unchanged.
                boolean insideArea = (distanceLocation == null || findRouteFindingArea(distanceLocation) == null) ? false : true;
                if (isReady && insideArea) {
                    this.calcRouteLayout.setVisibility(View.VISIBLE);
                } else {
                    this.calcRouteLayout.setVisibility(View.GONE);
                }
            } catch (Exception e2) {
                Logger2.logErrorWithCause("FastMapActivity", "Exception!!", e2);
            }
        }
    }

    public final void updateAddressResult(boolean store) {
        // Storing first clears the stored addresses, then writes the set back with the new entry.
        if (store) {
            AppPreferences.sInstance.clearStoredAddresses();
        }
        List list = searchedAddresses;
        if (list != null && !list.isEmpty()) {
            this.filterView.getHideFilterButton_Address().setAlpha(1.0f);
            Iterator iterator = searchedAddresses.iterator();
            if (iterator.hasNext()) {
                Address address = (Address) iterator.next();
                // The entry uses the same name, latitude, longitude format with "@@" that onCreate
                // parses when restoring.
                String entry = address.getDisplay_name() + "@@" + address.getLat() + "@@" + address.getLon();
                this.filterView.getAddress_TV().setText(getString(R.string.address));
                this.filterView.getAddress_TV_2().setText(address.getDisplay_name());
                if (store) {
                    SharedPreferences preferences = (SharedPreferences) AppPreferences.sInstance.source;
                    Set storedAddresses = TextUtils2.getStringSetPref(preferences, "stored_addresses_on_map");
                    HashSet updatedAddresses = new HashSet<>();
                    updatedAddresses.add(entry);
                    updatedAddresses.addAll(storedAddresses);
                    preferences.edit().putStringSet("stored_addresses_on_map", updatedAddresses).apply();
                }
            }
        } else {
            // No result dims the hide button to 0.3, which hideFilter_Address treats as disabled,
            // and shows a not-found text.
            this.filterView.getHideFilterButton_Address().setAlpha(0.3f);
            String notFoundText = getString(R.string.address) + " " + getString(R.string.not_found);
            this.filterView.getAddress_TV().setText(notFoundText);
            this.filterView.getAddress_TV_2().setText("");
        }
    }

    public final void showPois(List list) {
        // With a map area or a non-empty list, markers are built normally; otherwise, for a hotel
        // guest, only the hotel marker is drawn and the favorites and routes entries are hidden.
        if (this.mapArea != null || list != null && !list.isEmpty()) {
            addMarkers(list, false);
        } else if (AppPreferences.sInstance.getHotelId() != null) {
            this.favoritesLayout.setVisibility(View.GONE);
            this.routesLayout.setVisibility(View.GONE);
            VtmMapViewAdapter adapter = (VtmMapViewAdapter) this.mapView;
            adapter.markerLayer.removeAllItems();
            adapter.markers.clear();
            Poi hotelPoi = AppData.getInstance().getHotelPoi();
            if (hotelPoi != null) {
                PoiItem poiItem = new PoiItem(hotelPoi);
                try {
                    double lat = poiItem.location.getLat();
                    double lng = poiItem.location.getLng();
                    // A hotel within 1e-4 degrees of 0, 0 in both coordinates counts as having no
                    // location, and no marker is added; a location error also skips it.
                    if (Math.abs(lat - 0.0d) < 1.0E-4d && Math.abs(lng - 0.0d) < 1.0E-4d) {
                        return;
                    }
                } catch (Exception unused) {
                    return;
                }
                Drawable provideDrawableSignForMarker = ResourceProvider.getInstance().provideDrawableSignForMarker(poiItem, this, 2);
                Marker marker = new Marker(poiItem.location);
                marker.setAnchor(new PointF(0.0f, 0.0f));
                marker.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
                marker.setMarker(provideDrawableSignForMarker);
                marker.setRelatedObject(poiItem);
                ((VtmMapViewAdapter) this.mapView).addMarker(marker);
            }
        }
    }

    /**
     * collect false clears the layer and adds markers directly; collect true builds the same
     * markers into a list and posts them to the main Looper, which lets this run on the marker
     * thread.
     */
    public final void addMarkers(List list, boolean collect) {
        if (list == null) {
            return;
        }
        boolean hasPictures = false;
        // Picture mode turns on if any POI in the given list has a picture, and both drawable
        // builders use it.
        for (Object item : list) {
            if (BitmapRounder.hasPicture((PoiItem) item)) {
                hasPictures = true;
                break;
            }
        }
        this.poiPictureMode = hasPictures;
        PoiItem distancePoi = AppData.getInstance().getDistancePoi();
        if (!collect) {
            VtmMapViewAdapter adapter = (VtmMapViewAdapter) this.mapView;
            adapter.markerLayer.removeAllItems();
            adapter.markers.clear();
        }
        ArrayList collectedMarkers = new ArrayList<>();
        ArrayList candidates;
        // Candidates are all favorites on the My Points screen, the given list outside favorites
        // mode, or the given list merged with favorite POIs without duplicates in favorites mode.
        if (this.fromMyPoints) {
            candidates = new ArrayList<>();
            candidates.addAll(FavoritesHelper.getUserFavoritePois().values());
            candidates.addAll(FavoritesHelper.getFavoritePois().values());
        } else if (!AppData.getInstance().isFavoritesMode()) {
            candidates = new ArrayList<>(list);
        } else {
            Set set = new HashSet<>(list);
            set.addAll(FavoritesHelper.getFavoritePois().values());
            candidates = new ArrayList<>(set);
        }
        // The distance POI and, for hotel guests, the hotel POI are always added when missing, the
        // hotel only if it has a location away from 0, 0.
        if (distancePoi != null && !candidates.contains(distancePoi)) {
            candidates.add(distancePoi);
        }
        if (AppPreferences.sInstance.getHotelId() != null) {
            Poi hotelPoi = AppData.getInstance().getHotelPoi();
            if (hotelPoi != null) {
                LatLngPoint hotelItem = new PoiItem(hotelPoi);
                boolean hasLocation;
                try {
                    double lat = hotelItem.location.getLat();
                    double lng = hotelItem.location.getLng();
                    hasLocation = !(Math.abs(lat - 0.0d) < 1.0E-4d) || !(Math.abs(lng - 0.0d) < 1.0E-4d);
                } catch (Exception unused) {
                    hasLocation = false;
                }
                if (!candidates.contains(hotelItem) && hasLocation) {
                    candidates.add(hotelItem);
                }
            }
        }
        Map<String, PoiItem> userFavoritePois = FavoritesHelper.getUserFavoritePois();
        Context context = AGApplication.appContext;
        for (Object candidate : candidates) {
            PoiItem poiItem = (PoiItem) candidate;
            // Null POIs and POIs not marked to show on the map get no marker.
            if (poiItem == null || !poiItem.poi.isShowOnMap()) {
                continue;
            }
            boolean isDistancePoi = distancePoi != null && distancePoi.poi.getId().equals(poiItem.poi.getId());
            String str = this.allPoiIds;
            boolean isListed = str != null && !str.isEmpty() ? this.allPoiIds.contains(poiItem.poi.getId()) : this.displayedPois.contains(poiItem);
            Drawable drawable;
            // Icon choice: the distance POI gets the base point icon; in favorites mode an
            // unlisted POI other than the hotel gets the favorites icon; others get the sign
            // drawable when selected, or the cached photo or a built drawable otherwise.
            if (poiItem.poi.getId().equals(this.selectedPoiId)) {
                if (isDistancePoi) {
                    Resources resources = context.getResources();
                    drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_map_base_point_selected_wrapper, null);
                } else if (!AppData.getInstance().isFavoritesMode() || isListed || poiItem.poi.getId().equals("hotel_location")) {
                    drawable = ResourceProvider.getInstance()
                            .provideDrawableSignForMarker(poiItem, this, 2, false, userFavoritePois);
                } else {
                    Resources resources = context.getResources();
                    Resources.Theme theme = getTheme();
                    drawable = ResourcesCompat.getDrawable(resources, R.drawable.favorites_48_selected, theme);
                }
            } else {
                if (isDistancePoi) {
                    Resources resources = context.getResources();
                    drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_map_base_point_wrapper, null);
                } else if (!AppData.getInstance().isFavoritesMode() || isListed || poiItem.poi.getId().equals("hotel_location")) {
                    drawable = AppData.getInstance().getPhotoFromCache(poiItem);
                    if (drawable == null) {
                        drawable = BitmapRounder.createMarkerDrawable(this, poiItem, false, this.poiPictureMode);
                    }
                } else {
                    Resources resources = context.getResources();
                    Resources.Theme theme = getTheme();
                    drawable = ResourcesCompat.getDrawable(resources, R.drawable.favorites_48, theme);
                }
            }
            Marker marker = new Marker(poiItem.location);
            marker.setAnchor(new PointF(0.0f, 0.0f));
            marker.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
            marker.setMarker(drawable);
            // Only listed markers may cluster, never the distance POI or the hotel; with
            // clusterMarkers on they also need a picture.
            marker.setClusterable(this.clusterMarkers ? !isDistancePoi && isListed && !poiItem.poi.getId().equals("hotel_location") && BitmapRounder.hasPicture(poiItem)
                    : !isDistancePoi && isListed && !poiItem.poi.getId().equals("hotel_location"));
            marker.setRelatedObject(poiItem);
            if (poiItem.poi.getId().equals(this.selectedPoiId)) {
                // The rebuilt marker for the selected POI becomes selectedMarker, so later
                // selection changes act on the new marker object.
                this.selectedMarker = marker;
            }
            if (collect) {
                collectedMarkers.add(marker);
                continue;
            }
            ((VtmMapViewAdapter) this.mapView).addMarker(marker);
        }
        // The route end marker is rebuilt when a restore marked it pending, or in route mode with
        // an end point, no position selector and a distance POI set; the old marker is replaced.
        boolean restoreEndMarker = this.selectedPosition != null && AppData.getInstance().isSettingRoute()
                && AppData.getInstance().getPositionSelector() == null && AppData.getInstance().getDistancePoi() != null;
        if (this.selectedPosition != null && this.routeEndPending.get() || restoreEndMarker) {
            this.routeEndPending = new AtomicBoolean(false);
            if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
                MapSurface mapSurface = this.mapView;
                Marker calculatedRouteEndMarker = AppData.getInstance().getCalculatedRouteEndMarker();
                ((VtmMapViewAdapter) mapSurface).removeMarker(calculatedRouteEndMarker);
                AppData.getInstance().setCalculatedRouteEndMarker(null);
            }
            Marker endMarker = new Marker(this.selectedPosition);
            Resources resources2 = context.getResources();
            Resources.Theme theme = getTheme();
            Drawable pinDrawable = ResourcesCompat.getDrawable(resources2, R.drawable.redpinshadowed, theme);
            Objects.requireNonNull(pinDrawable);
            Bitmap bitmap = ((BitmapDrawable) pinDrawable).getBitmap();
            int dimension = (int) getResources().getDimension(R.dimen.map_marker_selected_size);
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, dimension, (bitmap.getHeight() * dimension) / bitmap.getWidth(), false);
            endMarker.setAnchor(new PointF(0.0f, 0.0f));
            endMarker.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
            endMarker.setMarker(new BitmapDrawable(getResources(), createScaledBitmap));
            AppData.getInstance().setCalculatedRouteEndMarker(endMarker);
            if (collect) {
                collectedMarkers.add(endMarker);
            } else {
                ((VtmMapViewAdapter) this.mapView).addMarker(endMarker);
            }
        }
        // Route markers come back too: the edited route's editor markers, or the guided route's
        // start and end markers when a route is selected.
        UserRoute editedUserRoute = AppData.getInstance().getEditedUserRoute();
        if (collect) {
            if (editedUserRoute != null) {
                collectedMarkers.addAll(this.routeEditorPanel.getMarkers());
            } else if (AppData.getInstance().getSelectedRouteId() > 0) {
                collectedMarkers.add(AppData.getInstance().getStartPoint());
                collectedMarkers.add(AppData.getInstance().getEndPoint());
            }
            new Handler(Looper.getMainLooper()).post(new com.squareup.picasso.s_2(3, this, collectedMarkers));
        } else {
            if (editedUserRoute != null) {
                for (Marker marker : this.routeEditorPanel.getMarkers()) {
                    ((VtmMapViewAdapter) this.mapView).addMarker(marker);
                }
            } else if (AppData.getInstance().getSelectedRouteId() > 0) {
                MapSurface mapSurface2 = this.mapView;
                Marker startPoint = AppData.getInstance().getStartPoint();
                ((VtmMapViewAdapter) mapSurface2).addMarker(startPoint);
                MapSurface mapSurface3 = this.mapView;
                Marker endPoint = AppData.getInstance().getEndPoint();
                ((VtmMapViewAdapter) mapSurface3).addMarker(endPoint);
            }
            // Transport overlays are redrawn only in the direct path; in collect mode they are not
            // part of the posted list.
            drawTransportOverlays();
            this.mapView.invalidate();
        }
    }

    public void searchWord(View view) {
        // A tag search replaces any address result, so the flag is cleared before the filter runs.
        this.addressSearchShown = false;
        this.filterView.scheduleFilter();
    }

    public void searchWord_Address(View view) {
        String trim = this.filterView.getmSearchWordText_Address().getText().toString().trim();
        // Searching the same text again does nothing; an empty text clears the saved search and
        // stored addresses.
        if (trim.equals(this.lastSearchedAddress)) {
            return;
        }
        String destinationName = "";
        if (trim.isEmpty()) {
            AppPreferences.sInstance.setSearchedAddressOnMap("");
            AppPreferences.sInstance.clearStoredAddresses();
            return;
        }
        // The search is saved with the destination id before the connection check, so it is kept
        // even offline.
        AppPreferences.sInstance.setSearchedAddressOnMap(AppPreferences.sInstance.getDestinationId() + "@@" + trim);
        if (!NetworkUtils.isOnline()) {
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
            return;
        }
        this.lastSearchedAddress = trim;
        String searchingText = getString(R.string.searching) + "...";
        this.filterView.getAddress_TV().setText(searchingText);
        this.filterView.getAddress_TV_2().setText("");
        try {
            // The destination's English name is put before the text; a missing name leaves it
            // empty.
            destinationName = AppData.getInstance().getContainer().destinationInfoDoc.nameEn;
        } catch (Exception unused) {
        }
        String query = destinationName + " " + trim;
        try {
            // URLEncoder turns spaces into "+", so "Town main square" becomes "Town+main+square";
            // if encoding fails, spaces are replaced by hand.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            query = query.replace(" ", "+");
        }
        // The request goes to the Nominatim search with up to 50 JSON results, on a non-daemon
        // TaskThread whose name starts with a random prefix.
        String url = "https://nominatim.openstreetmap.org/search.php?q=" + query + "&limit=50&format=json";
        String prefix = MiscUtils.randomString();
        Thread searchThread = new TaskThread(this, prefix + "_searchAddressThread", url, trim);
        searchThread.setDaemon(false);
        searchThread.start();
    }

    public final void startMarkerUpdate() {
        Handler handler = this.markerUpdateHandler;
        i_2 runnable = this.markerUpdateRunnable;
        // The runnable is removed from the old handler before it is replaced, so a queued update
        // is not left on it.
        handler.removeCallbacks(runnable);
        this.markerUpdateHandler = new Handler(this.markerUpdateThread.getLooper());
        VtmMapViewAdapter adapter = (VtmMapViewAdapter) this.mapView;
        // The marker layer is cleared on the calling thread before the update is queued on the
        // marker thread.
        adapter.markerLayer.removeAllItems();
        adapter.markers.clear();
        this.markerUpdateHandler.post(runnable);
    }

    public final void updateRouteButton() {
        if (this.routesIcon != null) {
            TextView textView = this.routesTextView;
            if (textView != null) {
                textView.setText(this.routeListHidden ? R.string.map_tours : R.string.route_button_cancel);
                int sizeCategory = AGActionBarActivity.screenSize;
                // Extra icon padding applies only while the list is open: 2 dp for category 1, 3
                // dp for category 2, 1 dp otherwise; category 2 at density 3 gives 9 pixels.
                float padding = sizeCategory == 1 ? 2.0f : sizeCategory == 2 ? 3.0f : 1.0f;
                int paddingPx = (int) ((this.routeListHidden ? 0.0f : padding) * AGActionBarActivity.displayMetrics.density);
                this.routesIcon.setPadding(paddingPx, paddingPx, paddingPx, 0);
                ImageView imageView = this.routesIcon;
                Resources resources = getResources();
                int iconRes = this.routeListHidden ? R.drawable.tours : R.drawable.menu_close_icon;
                imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, iconRes, null));
            }
        }
    }

    public final void updateFollowButton() {
        if (this.followMeButton == null) {
            return;
        }
        TrackingMode userLocationTrackingMode = this.mapView.getUserLocationTrackingMode();
        // FOLLOW and FOLLOW_BEARING get their own icons; any other mode gets the plain GPS icon.
        int iconRes = userLocationTrackingMode == TrackingMode.FOLLOW ? R.drawable.ic_toolbar_gps_follow
                : userLocationTrackingMode == TrackingMode.FOLLOW_BEARING ? R.drawable.ic_toolbar_gps_bearing
                : R.drawable.ic_toolbar_gps;
        TextView button = this.followMeButton;
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        button.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, ResourcesCompat.getDrawable(resources, iconRes, theme), (Drawable) null, (Drawable) null);
        this.followMeButton.setText(R.string.my_position);
    }

    public final void updateTransportButton() {
        if (this.transportButton == null) {
            return;
        }
        // While the button says cancel (transport mode is on), its state is left alone.
        if (!getString(R.string.transport_title).equals(this.transportButton.getText().toString())) {
            return;
        }
        // Online the button shows only if the area has online transport; offline it shows if the
        // area has offline transport, at full opacity and enabled once GraphHopper is ready,
        // otherwise dimmed with its enabled state left as is.
        if (NetworkUtils.isOnline()) {
            if (this.mapArea != null && this.mapArea.isOnlineTransport()) {
                this.transportButton.setEnabled(true);
                this.transportButton.setAlpha(1.0f);
                this.transportButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            if (this.mapArea != null && this.mapArea.isOfflineTransport()) {
                this.transportButton.setVisibility(View.VISIBLE);
                if (GraphHopperHelper.getInstance().isReady()) {
                    this.transportButton.setEnabled(true);
                    this.transportButton.setAlpha(1.0f);
                    return;
                } else {
                    this.transportButton.setAlpha(0.5f);
                    return;
                }
            }
        }
        // In every other case the button is disabled, dimmed and hidden.
        this.transportButton.setEnabled(false);
        this.transportButton.setAlpha(0.5f);
        this.transportButton.setVisibility(View.GONE);
    }

    public final void drawTransportRoutes() {
        // Old paths and stop markers are removed before drawing, so the map and AppData hold only
        // the current itinerary.
        for (RoutePolyline routePolyline : AppData.getInstance().getTransportPaths()) {
            ((VtmMapViewAdapter) this.mapView).removePath(routePolyline);
        }
        AppData.getInstance().getTransportPaths().clear();
        for (Marker marker : AppData.getInstance().getTransportMarkers()) {
            ((VtmMapViewAdapter) this.mapView).removeMarker(marker);
        }
        AppData.getInstance().getTransportMarkers().clear();
        if (AppData.getInstance().getCurrentItinerary() == null) {
            return;
        }
        for (Leg leg : AppData.getInstance().getCurrentItinerary().getLegs()) {
            Paint paint = new Paint();
            paint.setColor(TransportHelper.getModeColor(this, leg));
            // With a current leg set, every other leg is drawn at alpha 100 so the current one
            // stands out.
            if (AppData.getInstance().getCurrentLeg() != null && !AppData.getInstance().getCurrentLeg().equals(leg)) {
                paint.setAlpha(100);
            }
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10.0f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            ArrayList pathPoints = new ArrayList<>();
            double lat = leg.getFrom().getLat();
            double lon = leg.getFrom().getLon();
            // Each leg's path runs from its from point through the decoded points to its to point,
            // with large markers at both ends.
            pathPoints.add(new LatLng(lat, lon));
            AppData.getInstance().getTransportMarkers()
                    .add(createTransportMarker(Double.valueOf(leg.getFrom().getLat()), Double.valueOf(leg.getFrom().getLon()), false));
            // Walking legs get no markers for intermediate points.
            boolean walking = "WALK".equals(leg.getMode());
            String points = leg.getLegGeometry().getPoints();
            ArrayList<LatLng> decoded;
            if (points != null && !points.isEmpty()) {
                if (points.startsWith("POINTS")) {
                    // "POINTS" followed by "lon lat" pairs separated by ';'
                    String pairs = points.substring(6);
                    decoded = new ArrayList<>();
                    for (String pair : pairs.split(";")) {
                        try {
                            String[] parts = pair.split(" ");
                            double pairLat = Double.parseDouble(parts[1]);
                            double pairLon = Double.parseDouble(parts[0]);
                            decoded.add(new LatLng(pairLat, pairLon));
                        } catch (Exception e2) {
                            e2.toString();
                        }
                    }
                } else {
                    // Encoded polyline with 1e-5 precision
                    int length = points.length();
                    decoded = new ArrayList<>();
                    int index = 0;
                    int latE5 = 0;
                    int lngE5 = 0;
                    // Each point reads a latitude group and then a longitude group; each character
                    // minus 64 adds 5 bits, and a chunk of 31 or more continues the group. The
                    // string must hold whole pairs, since charAt past the end throws.
                    while (index < length) {
                        int result = 1;
                        int shift = 0;
                        int chunk;
                        do {
                            chunk = points.charAt(index++) - 64;
                            result += chunk << shift;
                            shift += 5;
                        } while (chunk >= 31);
                        // Starting from 1, "A" gives chunk 1 and result 2, an even value adding 1;
                        // "@" gives result 1, an odd value adding ~0, which is -1. Both values are
                        // running sums.
                        latE5 += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
                        result = 1;
                        shift = 0;
                        do {
                            chunk = points.charAt(index++) - 64;
                            result += chunk << shift;
                            shift += 5;
                        } while (chunk >= 31);
                        lngE5 += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
                        decoded.add(new LatLng(latE5 * 1e-05, lngE5 * 1e-05));
                    }
                }
            } else {
                decoded = new ArrayList<>();
            }
            for (LatLng latLng : decoded) {
                pathPoints.add(latLng);
                if (!walking) {
                    AppData.getInstance().getTransportMarkers()
                            .add(createTransportMarker(Double.valueOf(latLng.getLat()), Double.valueOf(latLng.getLng()), true));
                }
            }
            double toLat = leg.getTo().getLat();
            double toLon = leg.getTo().getLon();
            pathPoints.add(new LatLng(toLat, toLon));
            AppData.getInstance().getTransportMarkers()
                    .add(createTransportMarker(Double.valueOf(leg.getTo().getLat()), Double.valueOf(leg.getTo().getLon()), false));
            RoutePolyline routePolyline = new RoutePolyline();
            routePolyline.points = pathPoints;
            routePolyline.paint = paint;
            routePolyline.title = leg.getMode();
            // Each leg's polyline is kept in AppData with its mode as title, so exit and redraw
            // code can find it later.
            AppData.getInstance().getTransportPaths().add(routePolyline);
            ((VtmMapViewAdapter) this.mapView).addPath(routePolyline);
        }
        this.mapView.invalidate();
    }

    public void closePoiPic(View view) {
        this.poiPictureView.hide();
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int error) {
        // Any recognizer error resets both flags and both microphone icons, since the error does
        // not say which recognizer failed.
        this.mainSpeechActive = false;
        this.filterView.voiceRecognitionIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
        this.addressSpeechActive = false;
        this.filterView.voiceRecognitionAddressIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
    }

    @Override
    public final void onEvent(int eventType, Bundle bundle) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImageView icon;
        Drawable drawable;
        // 101 is the address microphone and 100 the main one. An empty grantResults or a value
        // other than PERMISSION_GRANTED turns the icon back to grey.
        if (requestCode == 101) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                this.addressSpeechActive = false;
                this.filterView.voiceRecognitionAddressIcon.setImageDrawable(ContextCompat.getDrawable(this.activeInstance, R.drawable.microphone_keyboard_grey));
                return;
            }
            try {
                // With permission granted, listening starts and the icon turns red; if starting
                // fails, a toast shows and the flag stays false.
                this.addressSpeechRecognizer.startListening(this.addressSpeechIntent);
                this.addressSpeechActive = true;
                icon = this.filterView.voiceRecognitionAddressIcon;
                drawable = ContextCompat.getDrawable(this.activeInstance, R.drawable.microphone_keyboard_red);
            } catch (Exception unused) {
                AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
                return;
            }
        } else {
            if (requestCode != 100) {
                return;
            }
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                this.mainSpeechActive = false;
                this.filterView.voiceRecognitionIcon.setImageDrawable(ContextCompat.getDrawable(this.activeInstance, R.drawable.microphone_keyboard_grey));
                return;
            }
            try {
                this.mainSpeechRecognizer.startListening(this.mainSpeechIntent);
                this.mainSpeechActive = true;
                icon = this.filterView.voiceRecognitionIcon;
                drawable = ContextCompat.getDrawable(this.activeInstance, R.drawable.microphone_keyboard_red);
            } catch (Exception unused2) {
                AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
                return;
            }
        }
        try {
            // The icon is set in one place after either branch; a failure there only shows a
            // toast.
            icon.setImageDrawable(drawable);
        } catch (Exception unused3) {
            AGActionBarActivity.showToast(getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public final void onResults(Bundle bundle) {
        // Only the first recognized phrase is used; the main search takes it when both flags are
        // set, and an address result also starts the address search.
        ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
        if (stringArrayList != null) {
            if (this.mainSpeechActive) {
                this.filterView.setEditText(stringArrayList.get(0));
                this.mainSpeechActive = false;
                this.filterView.voiceRecognitionIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
            } else if (this.addressSpeechActive) {
                this.filterView.setEditText_Address(stringArrayList.get(0));
                this.addressSpeechActive = false;
                this.filterView.voiceRecognitionAddressIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.microphone_keyboard_grey));
                searchWord_Address(null);
            }
        }
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Favorites mode goes into the bundle; the selected marker is parked in AppData, which
        // initViews reads back.
        bundle.putBoolean("isFavoritesMode", AppData.getInstance().isFavoritesMode());
        if (this.selectedMarker != null) {
            AppData.getInstance().setSelectedMarker(this.selectedMarker);
        } else {
            AppData.getInstance().setSelectedMarker(null);
        }
        // The end point is saved as two doubles only when set; initViews treats a zero value as
        // absent.
        LatLng latLng = this.selectedPosition;
        if (latLng != null) {
            bundle.putDouble("selPosLat", latLng.getLat());
            bundle.putDouble("selPosLng", this.selectedPosition.getLng());
        }
    }

    public void showOnMap(View view) {
        // The show-on-map button acts as back, closing the innermost open layer.
        onBackPressed();
    }
}
