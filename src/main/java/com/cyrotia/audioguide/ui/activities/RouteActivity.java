/*
 * Runs the route map screen: a map fragment and a route-list fragment, plus panels for a POI
 * picture, for editing a user POI and for editing a user route. onCreate builds the views, picks a
 * screen size tier and creates or recovers the two fragments. It also picks the selected route and
 * starts the full navigation engine for a GuidedRoute or the basic one otherwise. onStart and
 * onStop pair up to add and remove event bus listeners and the posted update runnable; onStart
 * also draws or removes the journal routes and markers queued in AppData and chooses offline graph
 * loading or the online route listener. Route state shared across methods (calculated path, end
 * marker, calculation area, selected route, favorites mode) lives in the AppData singleton, which
 * these methods read, redraw from and clear.
 */
package com.cyrotia.audioguide.ui.activities;

import app.ui.ActionDispatcher;
import app.audio2.PoiPlayer;

import app.dialog.DialogManagerHolder;

import environment.NetworkUtils;

import app.adapter.EventBus;
import app.adapter.ExtendedNavigationEngine;
import app.adapter.MultiAdapter;
import app.adapter.NavigationEngine;
import app.adapter.TypedHolder;

import app.events.ActionEvent;
import events.AudioPlayEvent;
import events.AudioStateEvent;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import app.events.DataLoadedEvent;
import app.events.InstructionEvent;
import events.LocationEvent;
import app.events.ShowMapEvent;
import events.TrackingEvent;

import app.guide.GuidedRoute;
import app.guide.Locatable;
import app.guide.PoiItem;
import app.guide.RouteEntry;
import app.guide.RouteItem;

import app.location.LocationTracker;

import app.log.Logger2;

import app.transport.RoutePolyline;
import app.transport.TurnStateHolder;
import app.transport.TurnType;

import app.clicks.MessageHandler;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import app.slideshow.FilterAdapter;

import app.prefs.AppPreferences;

import app.filter.JournalAction;
import app.filter.GridPopupMenu;

import app.ui.BasePoiActivity;
import app.ui.ItemClickDispatcher;
import app.ui.MapPanelUpdater;
import app.ui.OrientationChangeListener;
import app.ui.PoiSlidingPanel;
import app.ui.RouteCalculationListener;
import app.ui.RouteClickListener;
import app.ui.RouteEventHandler;
import app.ui.RouteListFragment;
import app.ui.RouteMapFragment;
import app.ui.RoutePoiClickListener;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.j4_2;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.MarkerMapData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.RouteMapData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Event;
import com.cyrotia.audioguide.data.crowds.CrowdsHelper;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.JournalPlaybackActivity;
import com.cyrotia.audioguide.ui.activities.hotels.RouteTouchListener;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.audioguide.ui.components.hotels.EditPanel;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import tg.mob.datatools.DataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Map activity that reacts to connection and data-loaded events through onEvent and to route-list
 * clicks through onItemClick. Most of its state is kept in public fields so listener helpers built
 * with a reference to this activity can reach it.
 */
@SuppressWarnings("deprecation")
public class RouteActivity extends BasePoiActivity implements
        ConnectionEventListener, ItemClickListener {

    public static final int DEFAULT_MODE = 0;

    public Button followMeButton;

    public TextView calcRouteTipText;

    public ImageView compassImage;

    public OrientationChangeListener orientationListener;

    public RouteMapFragment mapFragment;

    public RouteListFragment routeListFragment;

    public CardView poiPicCardView;

    public ImageView poiPicImageView;

    public TextView poiPicTextView;

    public LinearLayout iconsPanel1;

    public LinearLayout iconsPanel2;

    /**
     * Route currently shown; it is reloaded from AppData in onCreate, onStart and onItemClick
     * rather than kept as a source of truth here.
     */
    public Locatable selectedRoute;

    /**
     * Id of a single POI the screen is focused on. When set, the settings button is hidden,
     * onStart selects that POI instead of setting up route filtering, and onEvent skips the filter
     * update. It is saved as an empty string when null, and onCreate restores it only when it is
     * not empty.
     */
    public String curiousPoiId;

    /**
     * Set from the "no_filter" intent extra and forced to true when a "poiList" extra is present.
     */
    public boolean noFilter;

    public FloatingActionButton addFavoriteButton;

    public EditPanel editPanel;

    public RouteEditorPanel routeEditorPanel;

    public Handler handler;

    public double savedLatitude;

    public double savedLongitude;

    public Button crowdsButton;

    public boolean hideExcessiveButtons;

    /**
     * Filled in onCreate from the screen size in dp; it drives the arrow panel size and the POI
     * picture text size.
     */
    public int screenSizeTier = 0; // 0 - small, 1 - medium, 2 - large

    public boolean trackingEnabled = true;

    /**
     * Read from the "map_clustering_key" intent extra in onCreate.
     */
    public boolean mapClusteringEnabled = false;

    /**
     * Starts true so the first showRouteList call opens the list; showRouteList toggles on this
     * flag and hideRouteList sets it back to true.
     */
    public boolean routesHidden = true;

    /**
     * POI ids from the "poiList" intent extra; when present, only those POIs are handed to the map
     * fragment.
     */
    public ArrayList poiIdList;

    public final ArrayList itemList = new ArrayList<>();

    /**
     * Added to the event bus for ActionEvent in onStart and removed in onStop.
     */
    public final RouteEventHandler routeEventListener = new RouteEventHandler(this);

    /**
     * Posted to the handler in onStart and removed from it in onStop.
     */
    public final MapPanelUpdater updateRunnable = new MapPanelUpdater(this);

    /**
     * One close listener shared by startNewRoute and showRouteEditor for the route editor panel.
     */
    public final RouteClickListener closeListener = new RouteClickListener(this, 11);

    public int sizeFactor;

    public GridPopupMenu settingsPopup;

    public ArrayList hintList;

    /**
     * Clears the calculated route path, end marker and calculation area from the map and AppData
     * before the base class closes the screen.
     */
    @Override
    public final void closeAndExit() {
        clearCalculatedRoute();
        super.closeAndExit();
    }

    /**
     * Switches to favorites mode and shows the add-favorite button. Map markers for POIs that are
     * not favorites are removed, and markers for the user's own favorite POIs are added. A help
     * toast appears only when both the favorite POI ids and the user favorite POIs are empty.
     */
    public final void showFavorites() {
        AppData.getInstance().setFavoritesMode(true);
        this.addFavoriteButton.setVisibility(View.VISIBLE);

        if (FavoritesHelper.getFavoritePoiIds().isEmpty() && FavoritesHelper.getUserFavoritePois().isEmpty())
            Toast.makeText(AGApplication.context, R.string.my_favorites_help,
                    Toast.LENGTH_LONG).show();

        List<PoiItem> poiList = mapFragment.poiList;
        if (poiList != null) {
            for (PoiItem poiItem : poiList) {
                if (!FavoritesHelper.isFavorite(poiItem.poi.getId())) {
                    String poiId = poiItem.poi.getId();
                    // Removing the entry from poiMarkers as well as from the map keeps the
                    // fragment's marker map in step with what is drawn.
                    HashMap poiMarkers = mapFragment.poiMarkers;
                    Marker marker = (Marker) poiMarkers.get(poiId);
                    ((VtmMapViewAdapter) mapFragment.mapView).removeMarker(marker);
                    poiMarkers.remove(poiId);
                }
            }
        }

        // Loops over a copy of the favorites map's values, so the loop does not walk the live map.
        for (PoiItem userFavoritePoi : new ArrayList<>(FavoritesHelper.getUserFavoritePois().values())) {
            mapFragment.addPoiMarker(mapFragment.mapView, userFavoritePoi, false);
        }

        // Redraws the map once, after every marker change above.
        mapFragment.mapView.invalidate();
    }

    /**
     * Does nothing unless planning points are enabled. The journal request goes to DataManager for
     * the current destination id, and the reply comes back through a MessageHandler bound to the
     * main looper, so it is handled on the UI thread.
     */
    public final void loadJournals() {
        if (!AppData.getInstance().isPlanningPointsEnabled()) {
            return;
        }

        MessageHandler pointHandler = new MessageHandler(this, Looper.getMainLooper(), 7);
        String enabledAppDestinationId = AppPreferences.sInstance.getDestinationId();
        DataManager.requestData(pointHandler, JournalAction.GETJOURNALS.id, enabledAppDestinationId);
    }

    /**
     * A null list or an index outside 0..size-1 ends the call, which also bounds the recursion
     * below.
     */
    public final void showHintAt(int index) {
        if (hintList != null && index > -1 && index < hintList.size())
            try {
                hintList.get(index);
                throw null;
            } catch (Exception e) {
                Logger2.logErrorWithCause("RouteActivity", "Exception!!!", e);
                //try the next one if any
                showHintAt(index + 1);
            }
    }

    /**
     * Opens the route editor on a new, empty UserRoute in edit mode, after hiding the POI edit
     * panel and showing a help message for 5000 ms. The route gets a random UUID and a default
     * name numbered one past the count of saved favorite routes.
     */
    public final void startNewRoute() {
        this.editPanel.hideMenu();
        this.editPanel.hidePanel();

        this.routeEditorPanel.setCloseListener(this.closeListener);

        showTimedMessage(5000L, getString(R.string.my_routes_help));

        UserRoute route = new UserRoute();
        route.setId(UUID.randomUUID().toString());
        // With 2 favorite routes saved, size is 3 and the name is the my_route string followed by
        // "3".
        int size = FavoritesHelper.getFavoriteRoutes().size() + 1;
        route.setName(getResources().getString(R.string.my_route) + size);

        this.routeEditorPanel.loadRoute(route);
        this.routeEditorPanel.setEditMode(true);
        this.routeEditorPanel.setVisibility(View.VISIBLE);

        this.addFavoriteButton.setVisibility(View.VISIBLE);

        // The menu is cleared first so repeated calls do not pile up duplicate delete and rename
        // items.
        this.routeEditorPanel.menuLayout.removeAllViews();
        this.routeEditorPanel.addMenuItem(R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete,
                new RouteClickListener(this, 7));
        this.routeEditorPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper, R.string.menu_rename,
                new RouteClickListener(this, 8));
    }

    /**
     * A method to convert density-independent pixel (DP) value to device-specific pixel (PX) value.
     */
    @Override
    public final int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Leaves route-setting mode and hides its tip. The calculated path and end marker are removed
     * from the map and nulled in AppData, so later calls such as onItemClick do not draw them
     * again. The calculation-area outline is removed too.
     */
    public final void clearCalculatedRoute() {
        AppData.getInstance().setSettingRoute(false);

        this.calcRouteTipText.setVisibility(View.GONE);

        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            ((VtmMapViewAdapter) mapFragment.mapView).removePath(AppData.getInstance().getCalculatedRoutePath());
            AppData.getInstance().setCalculatedRoutePath(null);
        }
        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            ((VtmMapViewAdapter) mapFragment.mapView).removeMarker(AppData.getInstance().getCalculatedRouteEndMarker());
            AppData.getInstance().setCalculatedRouteEndMarker(null);
        }

        refreshRouteCalculationArea();

        mapFragment.mapView.invalidate();
    }

    /**
     * Picks one route-finding area and draws its outline as a closed green rectangle. With a
     * current subdestination, the first area whose key contains that node's destination id wins.
     * Without one, the first area containing the user position wins, falling back to the first
     * area in the map's value order. Nothing is drawn when no map area, no area map or no matching
     * area exists.
     */
    public final void showRouteFindingArea(LatLng latLng) {
        if (latLng == null) {
            // The last known location may also be null, in which case the containment check below
            // is skipped for every area.
            latLng = NetworkUtils.locationState.getLastLocation();
        }

        BoundingBox boundingBox = null;

        if (AppData.getInstance().getContainer().mapArea != null) {
            if (AppData.getInstance().getContainer().mapArea.getRouteFindingAreas() != null) {
                String currentSubdestinationId = AppData.getInstance().getCurrentSubdestinationId();
                if (currentSubdestinationId != null && !currentSubdestinationId.isEmpty()) {
                    Map<String, BoundingBox> areas = AppData.getInstance().getContainer().mapArea.getRouteFindingAreas();
                    Node node = AppData.getInstance().getNodeById(currentSubdestinationId);
                    if (node != null && node.getLocation() != null && node.getLocation().getDestinationId() != null) {
                        // Matching is by substring on the area key, so the first key in the map's
                        // iteration order that contains the destination id is used.
                        for (String location : areas.keySet()) {
                            if (location.contains(node.getLocation().getDestinationId())) {
                                boundingBox = areas.get(location);
                                break;
                            }
                        }
                    }
                } else {

                    // The service BoundingBox is wrapped in the app's map BoundingBox type because
                    // that type provides contains(LatLng).
                    for (BoundingBox area : AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().values()) {
                        // try to get the one that contains user coordinates

                        // check if area contains user coordinates
                        com.cyrotia.audioguide.data.map.BoundingBox fsa = new com.cyrotia.audioguide.data.map.BoundingBox(area);
                        if (latLng != null && fsa.contains(latLng)) {
                            boundingBox = area;
                            break;
                        }
                    }

                    // Reached when no area contains the user, or when the location is null; the
                    // first area of the values is then used.
                    if (boundingBox == null) {
                        boundingBox = AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().values().toArray(new BoundingBox[0])[0];
                    }
                }
            }
        }

        if (boundingBox == null) {
            return;
        }

        // draw bounding box on map
        Paint paint = new Paint();
        // Outline style: green, anti-aliased, stroke only, 8 px wide.
        paint.setColor(getResources().getColor(R.color.color_green));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);

        RoutePolyline boundingBoxRoute = new RoutePolyline();
        boundingBoxRoute.paint = paint;
        // Corners go NW, NE, SE, SW, then NW again; the fifth point repeats the first so the
        // polyline closes into a rectangle.
        boundingBoxRoute.addPoint(new LatLng(boundingBox.getNorth(), boundingBox.getWest()));
        boundingBoxRoute.addPoint(new LatLng(boundingBox.getNorth(), boundingBox.getEast()));
        boundingBoxRoute.addPoint(new LatLng(boundingBox.getSouth(), boundingBox.getEast()));
        boundingBoxRoute.addPoint(new LatLng(boundingBox.getSouth(), boundingBox.getWest()));
        boundingBoxRoute.addPoint(new LatLng(boundingBox.getNorth(), boundingBox.getWest()));

        // Stored in AppData so refreshRouteCalculationArea can later remove this exact path from
        // the map.
        AppData.getInstance().setRouteCalculationArea(boundingBoxRoute);
        ((VtmMapViewAdapter) mapFragment.mapView).addPath(boundingBoxRoute);
    }

    /**
     * Always reports a collapsed panel.
     */
    public PanelState getPanelState() {
        return PanelState.COLLAPSED;
    }

    /**
     * Besides hiding the fragment's view, this writes false to the "my_routes_key" intent extra so
     * the next onStart does not reopen the list.
     */
    public final void hideRouteList() {
        routesHidden = true;

        if (routeListFragment != null) {
            routeListFragment.getView().setVisibility(View.GONE);
            getIntent().putExtra("my_routes_key", false);
        }
    }

    /**
     * Removes the stored calculation-area path from the map but leaves it in AppData;
     * showRouteFindingArea replaces it the next time it draws.
     */
    public final void refreshRouteCalculationArea() {
        ((VtmMapViewAdapter) mapFragment.mapView).removePath(AppData.getInstance().getRouteCalculationArea());
        mapFragment.mapView.invalidate();
    }

    /**
     * Shows a saved guided route in the editor as read-only, with no menu, and hides the
     * add-favorite button because nothing can be added in this mode.
     */
    public final void showRouteEditor(GuidedRoute route) {
        this.editPanel.hideMenu();
        this.editPanel.hidePanel();

        this.routeEditorPanel.setCloseListener(this.closeListener);
        this.routeEditorPanel.loadSavedRoute(route);
        this.routeEditorPanel.setEditMode(false);
        this.routeEditorPanel.setShowMenu(false);
        this.routeEditorPanel.setVisibility(View.VISIBLE);

        this.addFavoriteButton.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the edit panel's menu for the given user POI on each call: change location, create
     * route, rename, delete and share, in that order. The POI-specific items get
     * RoutePoiClickListeners bound to this poiItem, and the panel is then shown for it.
     */
    public final void showPoiPanel(PoiItem poiItem) {
        this.editPanel.hideMenu();
        this.editPanel.setEditMode(false);
        this.editPanel.menuLayout.removeAllViews();
        this.editPanel.addMenuItem(R.drawable.ic_fav_move_point_wrapper,
                R.string.menu_change_location, new RoutePoiClickListener(this, poiItem, 0));
        this.editPanel.addMenuItem(
                R.drawable.ic_fav_create_route_wrapper, R.string.menu_create_route,
                new RouteClickListener(this, 2));
        this.editPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper,
                R.string.menu_rename, new RouteClickListener(this, 3));
        this.editPanel.addMenuItem(
                R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete,
                new RoutePoiClickListener(this, poiItem, 1));
        this.editPanel.addMenuItem(R.drawable.ic_share_wrapper, R.string.menu_share,
                new RoutePoiClickListener(this, poiItem, 2));
        this.editPanel.showUserPoi(poiItem);
    }

    /**
     * Shows a media picture in the POI card, sized to 75% of the screen on its long side. A
     * picture that fails to load, or is null, leaves the card untouched. The card is blue when
     * audio is null and orange otherwise. Null text is shown as an empty string.
     */
    public final void showPoiPicture(String name, String text, String audio) {
        Drawable picture;

        try {
            picture = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(name);
        } catch (Exception ignore) {
            return;
        }
        if (picture == null) {
            return;
        }

        this.poiPicCardView
                .setCardBackgroundColor(
                        getResources().getColor(
                                audio == null ? R.color.color_blue
                                        : R.color.color_orange));

        this.poiPicCardView.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;

        // The drawable must be a BitmapDrawable; both casts rely on it.
        float imgWidth = ((BitmapDrawable) picture).getBitmap().getWidth();
        float imgHeight = ((BitmapDrawable) picture).getBitmap().getHeight();

        // A zero width or height falls back to a ratio of 1 so the later division and
        // multiplication stay finite.
        float ratio = imgWidth != 0 && imgHeight != 0 ? imgWidth / imgHeight : 1;

        this.poiPicImageView.setImageDrawable(picture);

        // Landscape images are fitted to width, others to height. On a 1080 px wide screen an
        // 800x400 image has ratio 2, so it becomes 810 px wide and 405 px high.
        if (imgWidth > imgHeight) {
            this.poiPicImageView.getLayoutParams().width = (int) (screenWidth * 0.75f);
            this.poiPicImageView.getLayoutParams().height = (int) (screenWidth * 0.75f / ratio);
        } else {
            this.poiPicImageView.getLayoutParams().height = (int) (screenHeight * 0.75f);
            this.poiPicImageView.getLayoutParams().width = (int) (screenHeight * 0.75f * ratio);
        }

        if (text == null) {
            text = "";
        }

        this.poiPicTextView.setText(text);

        // Tier 1 and 2 screens get 19 sp text, small screens 15 sp.
        float textSize = this.screenSizeTier > 0 ? 19f : 15f;
        this.poiPicTextView.setTextSize(textSize);

        // Both icon panels are hidden while the picture card is visible.
        this.iconsPanel1.setVisibility(View.GONE);
        this.iconsPanel2.setVisibility(View.GONE);
    }

    /**
     * While a user POI is being edited, back only hides the edit panel and the screen stays open.
     * Otherwise the calculated route is cleared, crowds mode is turned off and its cluster layers
     * removed, and the crowds button gets its default icon and label back before the base class
     * handles back.
     */
    @Override
    public final void onBackPressed() {
        if (AppData.getInstance().getEditedUserPoi() != null) {
            this.editPanel.hidePanel();
            return;
        }

        clearCalculatedRoute();

        CrowdsHelper.getInstance().setCrowdsAcive(false);

        final VtmMapViewAdapter mapAdapter = (VtmMapViewAdapter) mapFragment.mapView;
        ArrayList layers = mapAdapter.clusterLayers;
        // Cluster layers may never have been created, so the null check guards removeAll.
        if (layers != null) {
            mapAdapter.map.layers().removeAll(layers);
        }

        crowdsButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.ic_toolbar_group_wrapper), null, null);
        crowdsButton.setText(R.string.crowds);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "search_item" extra is read before super.onCreate so the force-online-map flag is
        // already reset when the base class sets up, unless the screen was opened from search.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromSearch = bundle.getBoolean("search_item");
        }

        if (!fromSearch) {
            AppData.getInstance().setForceOnlineMap(false);
        }

        super.onCreate(savedInstanceState);

        // Builds AppData's string-id-to-integer route map, which onItemClick later searches to
        // resolve clicked ids.
        AppData.getInstance().setRoutesStringIdsToIntegers();

        setContentView(R.layout.activity_route_hotels_app);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float screenWidthDp = metrics.widthPixels / metrics.density;
        float screenHeightDp = metrics.heightPixels / metrics.density;

        // Both sides must reach the threshold: 800 dp gives tier 2 and 500 dp gives tier 1,
        // otherwise the tier stays 0. A 600x960 dp screen is tier 1.
        if (screenWidthDp >= 800 && screenHeightDp >= 800) {
            this.screenSizeTier = 2;
        } else if (screenWidthDp >= 500 && screenHeightDp >= 500) {
            this.screenSizeTier = 1;
        }

        this.poiPicCardView = this.findViewById(R.id.poiPicCardView);
        this.poiPicImageView = this.findViewById(R.id.poiPicImageView);
        this.poiPicTextView = this.findViewById(R.id.poiPicTextView);
        this.iconsPanel1 = this.findViewById(R.id.iconsLLPanel1);
        this.iconsPanel2 = this.findViewById(R.id.iconsLLPanel2);
        this.calcRouteTipText = this.findViewById(R.id.calcRouteTipText);

        this.addFavoriteButton = this.findViewById(R.id.add_favorite_btn);
        this.editPanel = this.findViewById(R.id.editPanel);
        this.routeEditorPanel = this.findViewById(R.id.mapRouteEditor);

        // On recreation the saved bundle holds values written by onSaveInstanceState, where
        // curiousPoiId is never null, so isEmpty is called on a string.
        if (savedInstanceState != null) { // when we minimize / restore our app from recent apps, or when we put our phone into sleep/wake it
            if (!savedInstanceState.getString("curiousPoiId").isEmpty()) {
                this.curiousPoiId = savedInstanceState.getString("curiousPoiId");
            }

            // showRouteList toggles, so routesHidden is set back to true just before it; that
            // makes the call open the list rather than close it.
            this.routesHidden = savedInstanceState.getBoolean("isRoutesHidden", true);
            if (this.routesHidden) {
                hideRouteList();
            } else {
                this.routesHidden = true;
                showRouteList();
            }

            this.hideExcessiveButtons = savedInstanceState.getBoolean("hideExcessiveButtons", false);
        }

        this.compassImage = findViewById(R.id.compass);

        String str = this.curiousPoiId;
        boolean showOnMap = str != null && !str.isEmpty();
        int screenSizeTier = this.screenSizeTier;

        // A focused POI hides the settings button.
        if (showOnMap) {
            ((Button) findViewById(R.id.toolbar_button_settings)).setVisibility(View.GONE);
        }

        //add onTouch listeners
        ((Button) findViewById(R.id.toolbar_button_home)).setOnTouchListener(new RouteTouchListener(this, 0));
        ((Button) findViewById(R.id.toolbar_button_back)).setOnTouchListener(new RouteTouchListener(this, 1));
        ((Button) findViewById(R.id.toolbar_button_settings)).setOnTouchListener(new RouteTouchListener(this, 2));
        ((Button) findViewById(R.id.toolbar_button_help)).setOnTouchListener(new RouteTouchListener(this, 3));

        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        float density = getResources().getDisplayMetrics().density;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        float screenHeightInDp = screenHeight / density;

        // Taller screens (over 790 dp) anchor the sliding panel at 30% of its range.
        if (screenHeightInDp > 790) {
            slidingUpPanelLayout.setAnchorPoint(0.3F);
        }

        this.poiPanel = new PoiSlidingPanel(this, this, slidingUpPanelLayout);
        this.arrowController = (TurnStateHolder) findViewById(R.id.arrowPanel);

        // Tier 1 sizes the turn arrow panel to 60 dp with an 11 dp left margin, and tier 2 to 90
        // dp with 15 dp. At density 2, tier 2 gives 180x180 px and a 30 px margin.
        if (screenSizeTier > 0) {
            ViewGroup.MarginLayoutParams params = this.arrowController.getLayoutParams();
            if (screenSizeTier == 1) {
                density = getResources().getDisplayMetrics().density;
                params.width = (int) (60.0f * density);
                params.height = (int) (60.0f * density);
                params.leftMargin = (int) (density * 11.0f);
            } else if (screenSizeTier == 2) {
                density = getResources().getDisplayMetrics().density;
                params.width = (int) (90.0f * density);
                params.height = (int) (90.0f * density);
                params.leftMargin = (int) (density * 15.0f);
            }
        }

        // The POI list starts hidden and the turn arrow starts in its hidden state.
        this.poiListView = (ListView) findViewById(R.id.poi_list_view);
        this.poiListView.setVisibility(View.GONE);
        this.arrowController.setState(TurnType.hidden);

        this.poiListView.setOnItemClickListener(new ItemClickDispatcher(this, 0));

        // The same list object is passed to the constructor and assigned to items, so both refer
        // to one backing list.
        ArrayList list = new ArrayList<>();
        FilterAdapter adapter = new FilterAdapter(this, R.layout.poi_list_item, R.id.title, list);
        adapter.owner = this;
        adapter.items = list;
        this.filterAdapter = adapter;
        this.poiListView.setAdapter(adapter);

        this.filterAdapter.adapter = new MultiAdapter(this, 26);

        // These three arrow listeners stay registered for the activity's lifetime and are removed
        // in onDestroy.
        EventBus.getInstance().addListener(TrackingEvent.class, this.arrowListenerFirst);
        EventBus.getInstance().addListener(LocationEvent.class, this.arrowListenerSecond);
        EventBus.getInstance().addListener(InstructionEvent.class, this.arrowListenerThird);

        this.mapClusteringEnabled = getIntent().getBooleanExtra("map_clustering_key", false);

        // Fragments are created only on the first launch. After recreation they are looked up by
        // the same tags, so the tags here and in the else branch must match.
        if (savedInstanceState == null) {
            mapFragment = new RouteMapFragment();
            mapFragment.animation = AGActionBarActivity.clickAnimation;
            routeListFragment = new RouteListFragment();
            routeListFragment.activity = this;

            mapFragment.routeActivity = this;

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, mapFragment, "mapFragmentTag");
            ft.commit();

            // The route list fragment keeps its instance across configuration changes.
            routeListFragment.setRetainInstance(true);

            fm = getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.add(R.id.routeListContainer, routeListFragment, "mapListFragmentTag");
            ft.commit();

            // With no route id in the intent, a change of subdestination since the last launch
            // selects route 0; if it is unchanged, AppData's current selection is kept.
            int routeId = getIntent().getIntExtra("key_route_id", -1);
            // switch to the first route when the subdestination has changed
            if (routeId == -1 && AppData.getInstance().getCurrentSubdestinationId() != null) {
                if (!AppData.getInstance().getCurrentSubdestinationId().equals(AppData.getInstance().getPreviousSubdestinationId())) {
                    routeId = 0;
                }
            }

            // Stores the current subdestination as previous so the next launch can detect a
            // change.
            AppData.getInstance().setPreviousSubdestinationId(AppData.getInstance().getCurrentSubdestinationId());

            if (routeId >= 0) {
                AppData.getInstance().setSelectedRouteId(routeId);
            }

            this.selectedRoute = AppData.getInstance().getSelectedRoute();

            // A GuidedRoute needs the full engine, and its timer state is pointed at this route;
            // other routes use the basic engine.
            if (this.selectedRoute instanceof GuidedRoute) {
                EventBus.getInstance().initFullEngine();
                ((ExtendedNavigationEngine) EventBus.getInstance().engine).timerState.routeHolder = (GuidedRoute) this.selectedRoute;
            } else {
                EventBus.getInstance().initBasicEngine();
            }

            boolean isEntertainment = getIntent().getBooleanExtra("no_filter", false);
            this.noFilter = isEntertainment;
            String selectedPoi = getIntent().getStringExtra("poiId");
            this.poiIdList = getIntent().getStringArrayListExtra("poiList");

            // A list of POI ids turns off filtering, hides the extra buttons and gives only those
            // POIs to the map fragment.
            if (this.poiIdList != null) {
                this.noFilter = true;
                List<PoiItem> hotelPois = AppData.getInstance().getPOIs(this.poiIdList);
                this.hideExcessiveButtons = true;
                mapFragment.hotelPois = hotelPois;
            }

            // A "poiId" extra focuses the map on that POI; without it, any earlier focus is
            // cleared on both the activity and the fragment.
            if (selectedPoi != null) {
                this.hideExcessiveButtons = true;
                this.curiousPoiId = selectedPoi;
                mapFragment.curiousPoi = AppData.getInstance().getPoiById(this.curiousPoiId);
            } else {
                this.curiousPoiId = null;
                mapFragment.curiousPoi = null;
            }
        } else {
            // After recreation the extra buttons stay hidden if they were hidden before or if a
            // POI is focused.
            this.hideExcessiveButtons = this.curiousPoiId != null || this.hideExcessiveButtons;

            mapFragment = (RouteMapFragment) getSupportFragmentManager().findFragmentByTag("mapFragmentTag");
            mapFragment.animation = AGActionBarActivity.clickAnimation;
            mapFragment.routeActivity = this;
            routeListFragment = (RouteListFragment) getSupportFragmentManager().findFragmentByTag("mapListFragmentTag");
        }

        this.orientationListener = new OrientationChangeListener(this, this, 0);

        // The orientation listener is enabled only when the device can report orientation.
        if (this.orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
        } else {
            this.orientationListener.disable();
        }

        this.compassImage.setOnClickListener(new RouteClickListener(this, 4));

        // The "my_points_key" extra turns on favorites mode here; onDestroy turns it off under the
        // same extra.
        if (getIntent().getBooleanExtra("my_points_key", false)) {
            AppData.getInstance().setFavoritesMode(true);
        }
    }

    /**
     * Detaches everything onCreate and the POI panel attached: panel player listeners, the
     * playback callback, player views, cached images and the three arrow listeners. The panel
     * reference is then nulled. After super.onDestroy the orientation listener is disabled, and
     * favorites mode is reset if this screen turned it on.
     */
    @Override
    public void onDestroy() {
        EventBus.getInstance().removeListener(AudioStateEvent.class, this.poiPanel.playerEventListener);
        EventBus.getInstance().removeListener(AudioPlayEvent.class, this.poiPanel.ttsEventListener);
        PoiPlayer player = PoiPlayer.INSTANCE;
        ActionDispatcher playbackListener = this.poiPanel.playbackListener;
        // The callback list is created if missing, so the remove below always runs on a list.
        if (player.stateCallbacks == null) {
            player.stateCallbacks = new ArrayList<>();
        }
        player.stateCallbacks.remove(playbackListener);
        this.poiPanel.audioPlayerView.unregisterListeners();
        this.poiPanel.ttsPlayerView.unregisterListeners();
        this.poiPanel.clearImages();
        this.poiPanel = null;
        EventBus.getInstance().removeListener(TrackingEvent.class, this.arrowListenerFirst);
        EventBus.getInstance().removeListener(LocationEvent.class, this.arrowListenerSecond);
        EventBus.getInstance().removeListener(InstructionEvent.class, this.arrowListenerThird);

        super.onDestroy();

        this.orientationListener.disable();

        if (getIntent().getBooleanExtra("my_points_key", false)) {
            AppData.getInstance().setFavoritesMode(false);
        }
    }

    /**
     * Stops map location updates unless this is a JournalPlaybackActivity. The end marker is
     * removed from the map but kept in AppData, so onItemClick can add it again. A ShowMapEvent is
     * dispatched only when no POI is focused, audio is playing, no filter is active and the screen
     * is on.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (this.mapFragment.mapView != null && !(this instanceof JournalPlaybackActivity)) {
            ((VtmMapViewAdapter) this.mapFragment.mapView).stopLocationUpdates();
        }

        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            ((VtmMapViewAdapter) this.mapFragment.mapView).removeMarker(AppData.getInstance().getCalculatedRouteEndMarker());
        }

        if (this.curiousPoiId == null && PoiPlayer.INSTANCE.isPlaying() &&
                !this.filterActive && NetworkUtils.locationState.powerManager.isScreenOn()) {
            EventBus.getInstance().dispatch(new ShowMapEvent());
        }

        getIntent().getBooleanExtra("finish", false);
    }

    /**
     * Mirrors onPause: the map view's location listener is added back to the tracker, skipping
     * JournalPlaybackActivity, and an error is logged if it is missing. The filter flag is reset,
     * and favorites markers are reapplied in favorites mode.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (this.mapFragment.mapView != null && !(this instanceof JournalPlaybackActivity)) {

            if (((VtmMapViewAdapter) this.mapFragment.mapView).locationListener != null) {
                LocationTracker.instance.addListener(((VtmMapViewAdapter) this.mapFragment.mapView).locationListener);
            } else {
                Logger2.logError("VtmMapViewAdapter", "startLocationUpdates : onLocationListener is NULL!!!");
            }
        }

        this.filterActive = false;

        if (AppData.getInstance().isFavoritesMode()) {
            showFavorites();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The focused POI comes first; when there is none, the POI being edited is used, and
        // either one is zoomed to 17 and shown in the edit panel.
        PoiItem selectedPoi = AppData.getInstance().getPoiById(this.curiousPoiId);

        if (selectedPoi == null) {
            selectedPoi = AppData.getInstance().getEditedUserPoi();
        }

        if (selectedPoi != null) {
            this.mapFragment.mapView.setZoom(17F);
            showPoiPanel(selectedPoi);
        }

        // With a focused POI only that POI is selected. Otherwise the route filter is refreshed
        // from the engine's current observer, and the action and data-loaded listeners are added;
        // onStop removes them.
        if (this.curiousPoiId != null) {
            this.mapFragment.selectPoi(this.curiousPoiId);
        } else {
            this.selectedRoute = AppData.getInstance().getSelectedRoute();
            j4_2 filterAgent = null;
            NavigationEngine engine = EventBus.getInstance().engine;
            if (engine != null) {
                filterAgent = engine.observers.current();
            }

            if (filterAgent != null) {
                if (!(this.selectedRoute instanceof GuidedRoute)) {
                    filterAgent.b = false;
                    filterAgent.a = true;

                    // The "repeat_poi_notification" preference decides the flag set just below for
                    // routes that are not guided.
                    boolean customRepeatActive = ((SharedPreferences) AppPreferences.sInstance.source)
                            .getBoolean("repeat_poi_notification", false);
                    if (!customRepeatActive) {
                        filterAgent.b = true;
                    }
                }

                setFilterItems(filterAgent.a());
            }

            EventBus.getInstance().addListener(ActionEvent.class, this.routeEventListener);
            EventBus.getInstance().addListener(DataLoadedEvent.class, this);
        }

        // The follow-me button may be absent in this layout, so it is used only when found.
        this.followMeButton = (Button) findViewById(R.id.toolbar_button_followme);
        if (this.followMeButton != null) {
            this.followMeButton.setCompoundDrawables(null, getResources()
                    .getDrawable(R.drawable.ic_toolbar_gps_follow), null, null);
            this.followMeButton.setOnClickListener(new RouteClickListener(this, 12));
        }

        updateGpsButton();

        // draw or remove the journal routes queued for display
        Map<String, RouteMapData> displayRouteMapData = AppData.getInstance().getDisplayRouteMapData();
        if (displayRouteMapData.size() != 0) {
            ArrayList<String> removedKeys = new ArrayList<>();
            boolean changed = false;
            for (String key : displayRouteMapData.keySet()) {
                RouteMapData data = displayRouteMapData.get(key);
                Objects.requireNonNull(data);
                if (data.getJournal().getTrackersList().size() != 0 && data.getJournal().getWaysMap().size() != 0
                        && data.getPoints() != null && data.getPoints().size() != 0) {
                    if (data.getStatus() == RouteMapData.STAT_DEL) {
                        for (RoutePolyline path : data.getPaths()) {
                            ((VtmMapViewAdapter) this.mapFragment.mapView).removePath(path);
                        }
                        for (Marker marker : data.getMarkers()) {
                            ((VtmMapViewAdapter) this.mapFragment.mapView).removeMarker(marker);
                        }
                        removedKeys.add(key);
                        changed = true;
                        continue;
                    }
                    if (data.getMarkers().size() == 0 && data.getPaths().size() == 0) {
                        RoutePolyline journalPath = new RoutePolyline();
                        journalPath.title = "Journal:" + data.getJournal().getId();
                        journalPath.points = data.getPoints();
                        Paint paint = new Paint();
                        paint.setColor(-256);
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(2.0F);
                        // Dashed line: 40 px dash, 40 px gap, 2 px stroke.
                        paint.setPathEffect(new DashPathEffect(new float[]{40.0F, 40.0F}, 0.0F));
                        journalPath.paint = paint;
                        ((VtmMapViewAdapter) this.mapFragment.mapView).addPath(journalPath);
                        data.getPaths().add(journalPath);

                        // numbered marker for every tracker position
                        int number = 1;
                        for (Tracker tracker : data.getJournal().getTrackersList()) {
                            if (tracker.getLat() != 0.0 && tracker.getLng() != 0.0) {
                                LatLng position = new LatLng(tracker.getLat(), tracker.getLng());
                                // The marker_number layout is inflated with the number and
                                // rendered into a bitmap for a map marker.
                                View markerView = ((LayoutInflater) this.mapFragment.getActivity().getApplicationContext()
                                        .getSystemService("layout_inflater")).inflate(R.layout.marker_number, null);
                                ((TextView) markerView.findViewById(R.id.marker_text)).setText("" + number);
                                markerView.setDrawingCacheEnabled(true);
                                // With a spec of size 0 in UNSPECIFIED mode, the
                                // inflated view measures to its content size. It must then be laid
                                // out before its drawing cache can be built.
                                markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                                markerView.buildDrawingCache(true);
                                // The bitmap is copied out of the drawing cache before the cache
                                // is disabled, which may release the cache's bitmap.
                                Bitmap bitmap = Bitmap.createBitmap(markerView.getDrawingCache());
                                markerView.setDrawingCacheEnabled(false);
                                BitmapDrawable drawable = new BitmapDrawable(this.mapFragment.getResources(), bitmap);
                                Marker marker = new Marker(position);
                                marker.setAnchor(new PointF(0.0F, 0.0F));
                                marker.setHotspot(Marker.HotspotPlace.CENTER);
                                marker.setMarker(drawable);
                                ((VtmMapViewAdapter) this.mapFragment.mapView).addMarker(marker);
                                data.getMarkers().add(marker);
                            }
                            number++;
                        }
                        changed = true;
                    }
                }
            }
            // Keys are dropped after the loop rather than inside it, so the map is not changed
            // while its key set is being iterated.
            AppData.getInstance().removeDisplayRouteMapData(removedKeys);
            if (changed) {
                this.mapFragment.mapView.invalidate();
            }
        }

        // draw or remove the markers queued for display
        Map<String, MarkerMapData> displayMarkerMapData = AppData.getInstance().getDisplayMarkerMapData();
        if (displayMarkerMapData.size() != 0) {
            ArrayList<String> removedKeys = new ArrayList<>();
            boolean changed = false;
            for (String key : displayMarkerMapData.keySet()) {
                MarkerMapData data = displayMarkerMapData.get(key);
                if (data.getPoint() == null) {
                    continue;
                }
                if (data.getStatus() == MarkerMapData.STAT_DEL) {
                    if (data.getMarker() != null) {
                        ((VtmMapViewAdapter) this.mapFragment.mapView).removeMarker(data.getMarker());
                    }
                    removedKeys.add(key);
                } else {
                    if (data.getMarker() != null || data.getPoint() == null) {
                        continue;
                    }
                    Marker marker = new Marker(data.getPoint());
                    Bitmap bitmap = ((BitmapDrawable) this.mapFragment.getResources().getDrawable(R.drawable.redpinshadowed))
                            .getBitmap();
                    int size = (int) this.mapFragment.getResources().getDimension(R.dimen.map_marker_selected_size);
                    // The pin is scaled to the dimension's width with its aspect ratio kept in
                    // integer math: a 100x150 bitmap at size 48 becomes 48x72.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, bitmap.getHeight() * size / bitmap.getWidth(),
                            false);
                    marker.setAnchor(new PointF(0.0F, 0.0F));
                    marker.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
                    marker.setMarker(new BitmapDrawable(this.mapFragment.getResources(), scaledBitmap));
                    Marker addedMarker = ((VtmMapViewAdapter) this.mapFragment.mapView).addMarker(marker);
                    // The marker is stored only when the map accepted it; otherwise the entry
                    // keeps a null marker and is tried again on the next onStart.
                    if (addedMarker != null) {
                        data.setMarker(addedMarker);
                    }
                }
                changed = true;
            }
            AppData.getInstance().removeDisplayMarkerMapData(removedKeys);
            if (changed) {
                this.mapFragment.mapView.invalidate();
            }
        }

        // The crowds button is always hidden on this screen.
        this.crowdsButton = (Button) findViewById(R.id.toolbar_button_crowds);
        if (this.crowdsButton != null) {
            this.crowdsButton.setVisibility(View.GONE);
        }

        if (this.addFavoriteButton != null) {
            this.addFavoriteButton.setOnClickListener(new RouteClickListener(this, 13));
        }

        updateGpsButton();

        // The handler is created once, on the thread running onStart, and reused across starts;
        // onStop removes the runnable from it.
        if (this.handler == null) {
            this.handler = new Handler();
        }

        this.handler.post(this.updateRunnable);

        // The destination's stored view mode is parsed as an int, and 10 or more means the offline
        // route map, so "12" selects offline. A missing or unparsable value leaves it off.
        Map<String, String> cityViewModes = AppPreferences.sInstance.getStringMap("citiesViewMode");
        String destinationId = AppPreferences.sInstance.getDestinationId();

        boolean offlineRouteMap = false;

        if (cityViewModes.get(destinationId) != null) {
            try {
                int viewMode = Integer.parseInt(cityViewModes.get(destinationId));
                offlineRouteMap = viewMode >= 10;
            } catch (Exception ignore) {
            }
        }

        if (offlineRouteMap) {
            try {
                // Loads the offline routing graph for the current subdestination, or for one
                // derived from the user position when none is set. On any failure the online route
                // calculation listener is installed instead.
                GraphHopperHelper.getInstance().loadGraphStorage(new TypedHolder(this, 29),
                        AppData.getInstance().getCurrentSubdestinationId() == null ?
                                GraphHopperHelper.getInstance().getSubDestinationIdByUserPosition() :
                                AppData.getInstance().getCurrentSubdestinationId());

            } catch (Exception e) {
                Logger2.logErrorWithCause("RouteActivity", "Exception!!!", e);
                GraphHopperHelper.getInstance().setGraphHopperEventListener(new RouteCalculationListener(this));
            }

        } else {
            GraphHopperHelper.getInstance().setGraphHopperEventListener(new RouteCalculationListener(this));
        }

        // A route setting that was in progress before the stop is resumed: its tip and the
        // route-finding area are shown again. Otherwise any earlier calculated route is cleared.
        if (AppData.getInstance().isSettingRoute()) {
            AppData.getInstance().setSettingRoute(true);
            this.calcRouteTipText.setVisibility(View.VISIBLE);
            showRouteFindingArea(null);
        } else {
            clearCalculatedRoute();
        }

        loadJournals();

        // The "my_routes_key" extra opens the route list. routesHidden is set to true first
        // because showRouteList toggles; without the extra the list is hidden.
        if (this.routeListFragment != null) {
            if (getIntent().getBooleanExtra("my_routes_key", false)) {
                this.routesHidden = true;
                showRouteList();
                this.routeListFragment.setRouteListVisible(true);
            } else {
                hideRouteList();
            }
        }
    }

    /**
     * Undoes what onStart added: the data-loaded and action listeners and the posted update
     * runnable.
     */
    @Override
    public void onStop() {
        super.onStop();

        EventBus.getInstance().removeListener(DataLoadedEvent.class, this);
        EventBus.getInstance().listener = this.routeEventListener;
        EventBus.getInstance().removeListener(ActionEvent.class, this.routeEventListener);

        if (this.handler != null) {
            this.handler.removeCallbacks(this.updateRunnable);
        }
    }

    /**
     * Hides the view it is given.
     */
    public void closePoiPic(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * The settings popup exists only once it has been created, so a null check guards the dismiss.
     */
    public void hideSettings(View view) {
        if(this.settingsPopup != null) {
            this.settingsPopup.popup.dismiss();
        }
    }

    /**
     * Shows a GPS-off dialog with a single OK button and no click action.
     */
    public void noGPSDialog(View view) {
        DialogManagerHolder.INSTANCE.createDialogFromResources(this,
                R.string.gps_off_title, R.string.gps_off_notification, R.string.dialog_ok, null).show();
    }

    /**
     * Always returns false, so no menu item is consumed here.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * If a user route was being edited, the editor is reloaded from AppData's copy and redrawn,
     * because the panel's own state is not in the bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (AppData.getInstance().getEditedUserRoute() != null) {
            this.routeEditorPanel.loadRoute(AppData.getInstance().getEditedUserRoute());
            this.routeEditorPanel.refreshRoute();
        }
    }

    /**
     * A null focused POI is stored as an empty string, which onCreate treats as no POI.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("curiousPoiId", this.curiousPoiId == null ? "" : this.curiousPoiId);

        savedInstanceState.putBoolean("isRoutesHidden", this.routesHidden);
        savedInstanceState.putBoolean("hideExcessiveButtons", this.hideExcessiveButtons);
    }

    /**
     * Toggles the route list. Opening shows the fragment, reloads user routes, refreshes both
     * adapters, narrows the list to at most the screen's shorter side and calls
     * setRouteListVisible(false). Closing goes through hideRouteList.
     */
    public final void showRouteList() {

        if (this.routesHidden) {
            this.routesHidden = false;
            if (this.routeListFragment != null) {
                this.routeListFragment.getView().setVisibility(View.VISIBLE);
                this.routeListFragment.loadUserRoutes();
                this.routeListFragment.routeAdapter.notifyDataSetChanged();
                this.routeListFragment.userRouteAdapter.notifyDataSetChanged();

                // The system display metrics are used, so on a 1080x1920 screen the list width is
                // capped at 1080 px.
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                int minDimension = Math.min(screenWidth, screenHeight);

                if (this.routeListFragment.getView().getLayoutParams().width > minDimension) {
                    this.routeListFragment.getView().getLayoutParams().width = minDimension;
                }
                this.routeListFragment.setRouteListVisible(false);
            }
        } else {
            hideRouteList();
        }
    }

    /**
     * A non-null mode is applied as given. A null mode cycles: none, unset or follow-with-bearing
     * goes to FOLLOW, using the saved bearing if it is not 0; FOLLOW goes to FOLLOW_BEARING with
     * the negated current bearing; any other mode is kept. The button icon is updated, and the map
     * moves to the last location over 1000 only when tracking is on and a location exists.
     */
    public final void setTrackingMode(TrackingMode mode) {
        Float savedBearing = null;
        TrackingMode currentMode = this.mapFragment.mapView.getUserLocationTrackingMode();

        if (mode == null) {
            if (currentMode == null || currentMode == TrackingMode.NONE
                    || currentMode == TrackingMode.FOLLOW_BEARING) {
                mode = TrackingMode.FOLLOW;
                if (AppData.getInstance().getSavedBearing() != 0.0f) {
                    savedBearing = AppData.getInstance().getSavedBearing();
                }
            } else if (currentMode == TrackingMode.FOLLOW) {
                mode = TrackingMode.FOLLOW_BEARING;
                savedBearing = -NetworkUtils.locationState.bearing;
            } else {
                mode = currentMode;
            }
        }
        this.mapFragment.mapView.setUserLocationTrackingMode(mode);

        updateGpsButton();

        if (mode != TrackingMode.NONE && NetworkUtils.locationState.getLastLocation() != null) {
            ((VtmMapViewAdapter) this.mapFragment.mapView).moveTo(NetworkUtils.locationState.getLastLocation(),
                    savedBearing, 1000);
        }
    }

    /**
     * Shows the plain GPS icon unless the map follows the user, in which case the follow or
     * bearing icon is shown. Nothing happens when the button was not found.
     */
    public final void updateGpsButton() {
        if (this.followMeButton == null) {
            return;
        }

        int drawableId = R.drawable.ic_toolbar_gps;
        TrackingMode currentMode = this.mapFragment.mapView.getUserLocationTrackingMode();

        if (currentMode == TrackingMode.FOLLOW) {
            drawableId = R.drawable.ic_toolbar_gps_follow;
        } else if (currentMode == TrackingMode.FOLLOW_BEARING) {
            drawableId = R.drawable.ic_toolbar_gps_bearing;
        }

        this.followMeButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(drawableId), null, null);
        this.followMeButton.setText(R.string.my_position);
    }

    /**
     * Selects the clicked route and redraws the map for it. The id is first matched against the
     * string form of each integer in AppData's route id map, so "4" finds the key mapped to 4. If
     * that fails, the id is looked up as an index into getRoutes(). An id that resolves to no
     * route returns after only the list has been hidden.
     */
    @Override
    public final void onItemClick(View v, String id) {
        hideRouteList();
        Locatable routeItem = null;

        try {
            String routeKey = null;
            for (Map.Entry<String, Integer> entry : AppData.getInstance().getRoutesStringIdsToIntegers().entrySet()) {
                if (String.valueOf(entry.getValue()).equals(id)) {
                    routeKey = entry.getKey();
                    break;
                }
            }
            if (routeKey != null) {
                routeItem = AppData.getInstance().getRoute(routeKey);
            }
        } catch (Exception ignore) {

        }

        if (routeItem == null) {
            routeItem = AppData.getInstance().getRoutes().get(Integer.valueOf(id));
            if (routeItem == null) {
                return;
            }
        }

        // A negative route id leaves AppData's current selection unchanged.
        int routeId = ((RouteEntry) routeItem).id;
        if (routeId >= 0) {
            AppData.getInstance().setSelectedRouteId(routeId);
        }

        this.selectedRoute = AppData.getInstance().getSelectedRoute();

        // Guided routes get the full engine and open read-only in the route editor; other routes
        // get the basic engine, an empty editor and no add-favorite button.
        if (this.selectedRoute instanceof GuidedRoute) {
            EventBus.getInstance().initFullEngine();
            ((ExtendedNavigationEngine) EventBus.getInstance().engine).timerState.routeHolder = (GuidedRoute) this.selectedRoute;

            GuidedRoute currentRoute = (GuidedRoute) AppData.getInstance().getSelectedRoute();
            showRouteEditor(currentRoute);
        } else {
            EventBus.getInstance().initBasicEngine();
            this.routeEditorPanel.clearRoute();
            this.addFavoriteButton.setVisibility(View.GONE);
        }

        // redraw the selected route on the map
        ((VtmMapViewAdapter) this.mapFragment.mapView).clearPaths();
        ((VtmMapViewAdapter) this.mapFragment.mapView).removeMarker(AppData.getInstance().getStartPoint());
        ((VtmMapViewAdapter) this.mapFragment.mapView).removeMarker(AppData.getInstance().getEndPoint());
        Locatable mapRoute = AppData.getInstance().getSelectedRoute();
        this.mapFragment.selectedRoute = mapRoute;
        if (mapRoute instanceof GuidedRoute) {
            this.mapFragment.drawRoute(this.mapFragment.mapView, ((RouteItem) mapRoute).getWaypointLocations(), 3);
        }
        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            ((VtmMapViewAdapter) this.mapFragment.mapView).addPath(AppData.getInstance().getCalculatedRoutePath());
        }
        if (AppData.getInstance().getCalculatedRouteEndMarker() != null) {
            ((VtmMapViewAdapter) this.mapFragment.mapView).addMarker(AppData.getInstance().getCalculatedRouteEndMarker());
        }

        if (routeItem instanceof GuidedRoute) {
            LatLng[] locations = ((RouteItem) routeItem).getWaypointLocations();

            // The min and max values start at the int extremes, so the first non-null waypoint
            // sets all four.
            double minLat = Integer.MAX_VALUE;
            double maxLat = Integer.MIN_VALUE;
            double minLon = Integer.MAX_VALUE;
            double maxLon = Integer.MIN_VALUE;

            // Null waypoints are skipped. For points (47.1, 8.5) and (47.3, 8.2) the box is lat
            // 47.1..47.3 and lng 8.2..8.5.
            for (LatLng latLng : locations) {
                if (latLng != null) {
                    if (latLng.getLat() > maxLat) {
                        maxLat = latLng.getLat();
                    }
                    if (latLng.getLat() < minLat) {
                        minLat = latLng.getLat();
                    }
                    if (latLng.getLng() > maxLon) {
                        maxLon = latLng.getLng();
                    }
                    if (latLng.getLng() < minLon) {
                        minLon = latLng.getLng();
                    }
                }
            }

            // The SW and NE corners of the waypoint box are passed to zoomToFit.
            List latlonList = new ArrayList();
            latlonList.add(0, new LatLng(minLat, minLon));
            latlonList.add(1, new LatLng(maxLat, maxLon));

            ((VtmMapViewAdapter) mapFragment.mapView).zoomToFit(latlonList, new RouteCalculationListener(this));
        }
    }

    /**
     * Registered only for DataLoadedEvent in onStart, hence the cast. Unless a POI is focused, the
     * route filter is refreshed from the event's notification. Then every loaded POI marked for
     * user tracking is recorded in the user database with the current time and location, at most
     * once per POI while it is in AppData's today-events map.
     */
    @Override
    public final void onEvent(ConnectionEvent event) {
        DataLoadedEvent dataResponse = (DataLoadedEvent) event;
        String str = this.curiousPoiId;
        if (str == null) {
            j4_2 filterAgent = dataResponse.notification;
            if (filterAgent != null) {
                filterAgent.b = false;
                filterAgent.a = true;

                boolean customRepeatActive = ((SharedPreferences) AppPreferences.sInstance.source)
                        .getBoolean("repeat_poi_notification", false);
                if (!customRepeatActive) {
                    filterAgent.b = true;
                }

                setFilterItems(filterAgent.a());
            }
        }

        if (UserDb.getInstance(AGApplication.context) != null) {
            // With no POIs in the event the array stays empty and nothing is recorded.
            String[] poiIds = new String[0];
            if (dataResponse.pois != null) {
                poiIds = new String[dataResponse.pois.size()];
                for (int i = 0; i < poiIds.length; i++) {
                    poiIds[i] = ((PoiItem) dataResponse.pois.get(i)).poi.getId();
                }
            }
            for (String poi : poiIds) {
                LatLng location = NetworkUtils.locationState.getLastLocation();

                boolean isUserTracking = AppData.getInstance().getPoiById(poi).poi.isUserTracking();
                // A POI is recorded only when a last known location exists.
                boolean savePoi = location != null && isUserTracking;

                // The today-events map blocks duplicates: a POI already in it is not saved again,
                // and each new save is added to it.
                if (savePoi && !AppData.getInstance().getPoiTodayEvents().containsKey(poi)) {
                    Event event1 = new Event();
                    event1.setDate(new Date().getTime());
                    event1.setLocation(location);
                    event1.setObjectId(poi);
                    UserDb.getInstance(AGApplication.context).savePoiEvent(event1);
                    AppData.getInstance().getPoiTodayEvents().put(poi, event1);
                }
            }
        }
    }
}
