/*
 * Builds a VTM vector map view and links the app's map model to it. The constructor picks a base
 * tile source: online vector tiles with a disk cache, or a local MBTiles file when the
 * destination's download is finished and recorded at level 10 or more. It then stacks gesture,
 * building, label, marker, location and scale-bar layers on that base. Model markers and route
 * polylines are paired with VTM items and layers in the markers and paths maps. The add, remove
 * and update methods keep those maps in step, and the tap callbacks use them to find the model
 * object. Camera methods read the current MapPosition, change it and write it back.
 */
package com.cyrotia.audioguide.ui.components;

import app.ui.RouteMapFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.download.DMDownloadManager;
import com.cyrotia.audioguide.data.download.IDownload;
import com.cyrotia.audioguide.data.map.BoundingBox;
import com.cyrotia.audioguide.data.map.MapViewListener;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.ui.activities.hotels.LayoutListener;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import com.cyrotia.audioguide.vtm.mvt.MBTiles4TileSource;
import com.cyrotia.audioguide.vtm.mvt.MBTilesDataSource;
import com.cyrotia.audioguide.vtm.mvt.OpenMapTilesGZIPMvtTileSource;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.MapCluster;
import com.vontobelcoaching.guide.R;

import app.transport.ClusterRendererFactory;
import transport.LocationCallback;
import app.transport.MapGestureLayer;
import app.transport.MapSurface;
import app.transport.RoutePolyline;
import app.transport.TemplateTileUrlFormatter;
import app.transport.VtmMapImpl;
import app.transport.ZoomListener;

import app.prefs.AppPreferences;

import app.log.Logger2;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import environment.NetworkUtils;

import app.location.LocationTracker;

import org.oscim.android.cache.TileCache;
import org.oscim.android.canvas.AndroidGraphics;
import org.oscim.backend.canvas.Bitmap;
import org.oscim.backend.canvas.Paint;
import org.oscim.core.GeoPoint;
import org.oscim.core.MapPosition;
import org.oscim.layers.LocationLayer;
import org.oscim.layers.PathLayer;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.layers.marker.MarkerItem;
import org.oscim.layers.marker.MarkerSymbol;
import org.oscim.layers.tile.buildings.BuildingLayer;
import org.oscim.layers.tile.vector.OsmTileLayer;
import org.oscim.layers.tile.vector.VectorTileLayer;
import org.oscim.layers.tile.vector.labeling.LabelLayer;
import org.oscim.map.Map;
import org.oscim.renderer.BitmapRenderer;
import org.oscim.renderer.GLViewport;
import org.oscim.scalebar.DefaultMapScaleBar;
import org.oscim.scalebar.ImperialUnitAdapter;
import org.oscim.scalebar.MapScaleBar;
import org.oscim.scalebar.MapScaleBarLayer;
import org.oscim.scalebar.MetricUnitAdapter;
import org.oscim.theme.VtmThemes;
import org.oscim.theme.styles.LineStyle;
import org.oscim.tiling.ITileCache;
import org.oscim.tiling.source.OkHttpEngine;
import org.oscim.tiling.source.mapfile.MapFileTileSource;

import tasks.HotelCityEnterHolder;

import app.guide.PoiItem;

public class VtmMapViewAdapter extends VtmMapView implements MapSurface, ItemizedLayer.OnItemGestureListener<MarkerInterface> {

    /**
     * One formatter shared by every instance; the constructor sets it on each online tile source
     * it builds.
     */
    public static final TemplateTileUrlFormatter urlFormatter = new TemplateTileUrlFormatter();
    public static final Bitmap[] tileBitmaps = new Bitmap[100];
    /**
     * Pairs each model marker with the VTM item shown on markerLayer. addMarker and
     * updateMarkerDrawable write to it, removeMarker deletes from it, and the tap callbacks search
     * it to turn a tapped item back into its Marker.
     */
    public final ConcurrentHashMap<Marker, MarkerItem> markers = new ConcurrentHashMap<>();
    /**
     * Pairs each route polyline with the PathLayer drawing it. addPath replaces an existing entry,
     * and removePath and clearPaths take the layer off the map.
     */
    public final ConcurrentHashMap<RoutePolyline, PathLayer> paths = new ConcurrentHashMap<>();
    /**
     * Created in the constructor only when a base layer exists; the marker and path methods
     * dereference it without checking.
     */
    public ItemizedLayer markerLayer;
    /**
     * Grows by one LocationLayer for each cluster passed to setClusters.
     */
    public final ArrayList<LocationLayer> clusterLayers = new ArrayList<>();
    /**
     * Stays null unless the loaded container has a map area when the constructor runs.
     */
    public BoundingBox mapBoundingBox;
    public MapViewListener mapViewListener;
    public LocationLayer locationLayer;
    public LatLng lastLocation;
    public final LocationCallback locationListener;

    /**
     * Started in the constructor; it runs HotelCityEnterHolder every 100 ms.
     */
    public Timer timer;
    public ChooseDestinationMapView chooseDestinationView;
    public boolean drawAccuracyEnabled = false;
    public float scale;

    /**
     * Passed to markerLayer as its second argument, alongside this view as the item gesture
     * listener.
     */
    public final ClusterRendererFactory markerClickListener = new ClusterRendererFactory(this);
    public View.OnClickListener clickListener;


    public VtmMapViewAdapter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Built before any tile source so stopLocationUpdates always has a non-null callback to
        // take off the tracker.
        locationListener = new LocationCallback(this);


        // The local map path serves twice: its existence decides between online and local tiles,
        // and it is the file name given to the MBTiles source.
        String cityDownloadPrefix = ResourceProvider.getlocalMapPath();
        VectorTileLayer l = null;
        // The "citiesViewMode" preference maps a destination id to either "online" or a downloaded
        // level as text. With "12" the level parses to 12, which is at least 10, so offline
        // MBTiles mode is forced. With "online" the parse is skipped. With "abc" the parse throws
        // and the flag stays false.
        HashMap<String, String> readyMaps = AppPreferences.sInstance.getStringMap("citiesViewMode");
        boolean forceOfflineModeBecauseOfMbtiles = false;
        String destinationID = AppPreferences.sInstance.getDestinationId();
        if (readyMaps.get(destinationID) != null) {
            try {
                if (!(readyMaps.get(destinationID).equals("online"))) {
                    int downloadedLevel = Integer.parseInt(readyMaps.get(destinationID));
                    if (downloadedLevel >= 10) { //if map version is minimum
                        forceOfflineModeBecauseOfMbtiles = true;
                    }
                }
            } catch (Exception e) {

                forceOfflineModeBecauseOfMbtiles = false;
            }
        }


        boolean forceOnlineMap = false;
        if (AppData.getInstance().isForceOnlineMap()) {
            forceOnlineMap = true;
        }
        // Online tiles are used when online mode is forced and a network is up, or when no
        // container is loaded, or when the local map file is missing. Reaching the else branch
        // therefore guarantees a loaded container and an existing file, which the MBTiles builder
        // below relies on.
        if ((forceOnlineMap && NetworkUtils.isNetworkAvailable()) ||
                (AppData.getInstance().getContainer() == null
                        || !new File(cityDownloadPrefix).exists())) {

            OpenMapTilesGZIPMvtTileSource tileSource = OpenMapTilesGZIPMvtTileSource.builder()
                    .locale(getLanguageForCityMap())
                    .httpFactory(new OkHttpEngine.OkHttpFactory())
                    .url(com.cyrotia.utils.hotels.GuideServerSetting.url("http://203.0.113.10/pub/map2"))
                    .tilePath("/{Z}/{X}/{Y}.pbf.pict")
                    .useGzip(false)
                    .build();
            tileSource.setUrlFormatter(urlFormatter);
            // Tiles fetched online are kept in "tile.db" under the network cache directory. The
            // size is 512 * 1024 = 524288, in whatever units TileCache uses.
            ITileCache cache = new TileCache(AGApplication.context, NetworkUtils.getCacheDirectoryPath(), "tile.db");
            cache.setCacheSize(512 * (1 << 10));
            tileSource.setCache(cache);
            l = map.setBaseMap(tileSource);
        } else {
            boolean activeContainer = false;

            // only the first tiles download decides: an unfinished one falls back to online tiles
            boolean mapFileAllowed = true;
            // Only the first download whose string form contains ".mbtiles" is checked. If that
            // string lacks "FINISHED", the local file is refused. When no such download exists,
            // mapFileAllowed stays true.
            for (IDownload dm : DMDownloadManager.getInstance().getDownloadsFromProvider()) {
                if (dm.toString().contains(".mbtiles")) {
                    boolean finished = dm.toString().contains("FINISHED");
                    dm.toString();
                    if (!finished) {
                        mapFileAllowed = false;
                    }
                    break;
                } else
                    dm.toString();
            }

            if (mapFileAllowed) {
                // This source is never installed as the base map. Only the result of setMapFile on
                // the local path is used, as a gate for the MBTiles branch.
                MapFileTileSource tileSource = new MapFileTileSource();
                tileSource.setPreferredLanguage("en");
                if (tileSource.setMapFile(ResourceProvider.getlocalMapPath()))
                    if (forceOfflineModeBecauseOfMbtiles) {
                        // The static load and thread records of MBTilesDataSource are shared
                        // across instances. They are emptied so entries from an earlier map do not
                        // carry over into the new source.
                        MBTilesDataSource.tileLoads.clear();
                        MBTilesDataSource.tileThreads.clear();
                        // Inversion, gzip and default overzoom come from the container's map area.
                        // The container is non-null here because of the branch condition above.
                        MBTiles4TileSource mbtilesSource = MBTiles4TileSource.builder()
                                .locale(getLanguageForCityMap())
                                .fileName(cityDownloadPrefix)
                                .inverted(AppData.getInstance().getContainer().mapArea.isInverted())
                                .useGZIP(AppData.getInstance().getContainer().mapArea.isGzip())
                                .defaultOverzoom(AppData.getInstance().getContainer().mapArea.getDefaultOverzoom()).build();
                        OsmTileLayer osm = new OsmTileLayer(map);
                        // The MBTiles file is read by a single loader thread.
                        osm.setNumLoaders(1);
                        osm.setTileSource(mbtilesSource);
                        l = osm;
                        map.setBaseMap(osm);
                        activeContainer = true;
                    }
            }

            // Falls back to the online source when the MBTiles download is unfinished, setMapFile
            // fails, or the stored level is below 10 or unparseable.
            if (!activeContainer) {

                OpenMapTilesGZIPMvtTileSource openMapTilesGZIPMvtTileSource = OpenMapTilesGZIPMvtTileSource.builder()
                        .locale(getLanguageForCityMap())
                        .httpFactory(new OkHttpEngine.OkHttpFactory())
                        .url(com.cyrotia.utils.hotels.GuideServerSetting.url("http://203.0.113.10/pub/map2"))
                        .tilePath("/{Z}/{X}/{Y}.pbf.pict")
                        .useGzip(false)
                        .build();
                openMapTilesGZIPMvtTileSource.setUrlFormatter(urlFormatter);
                ITileCache cache = new TileCache(AGApplication.context, NetworkUtils.getCacheDirectoryPath(), "tile.db");
                cache.setCacheSize(512 * (1 << 10));
                openMapTilesGZIPMvtTileSource.setCache(cache);
                l = map.setBaseMap(openMapTilesGZIPMvtTileSource);
            }
        }


        // Every overlay, the marker layer and the timer depend on a base layer. If l is null none
        // of them exist, and methods using markerLayer would fail.
        if (l != null) {

            map.setTheme(VtmThemes.OPENMAPTILES);
            // Layers draw in list order. Gestures go right after the base map, and the building
            // and label layers take their data from the same base tile layer l.
            map.layers().add(new MapGestureLayer(this, map));

            BuildingLayer buildingLayer = new BuildingLayer(map, l);
            map.layers().add(buildingLayer);

            LabelLayer labelLayer = new LabelLayer(map, l);
            map.layers().add(labelLayer);

            // The marker layer reports gestures back to this view, through onItemSingleTapUp and
            // onItemLongPress.
            markerLayer = new ItemizedLayer(map, new ArrayList<MarkerInterface>(), markerClickListener, this);
            map.layers().add(markerLayer);

            if (AppData.getInstance().getContainer() != null && AppData.getInstance().getContainer().mapArea != null) {
                com.cyrotia.mtg.model.mobile.BoundingBox bb = AppData.getInstance().getContainer().mapArea.getBoundingBox();
                mapBoundingBox = new BoundingBox(bb);
            }

            MapPosition pos = map.getMapPosition();
            // A position of exactly 0,0 is treated as unset. The map is then placed at
            // RouteMapFragment's initial center, at zoom 14 with no tilt.
            if (pos == null || pos.getLatitude() == 0 && pos.getLongitude() == 0) {
                LatLng initialCenter = RouteMapFragment.getInitialCenter();
                pos = new MapPosition();
                pos.setPosition(new GeoPoint(initialCenter.getLat(), initialCenter.getLng()));
                pos.setZoomLevel(14);
                pos.setTilt(0);
                map.setMapPosition(pos);
            }

            locationLayer = new LocationLayer(map);
            locationLayer.locationRenderer.setShader("location_1_reverse");
            // The location layer is shown only when the location source already knows a last
            // position. Otherwise it is added to the map disabled.
            LatLng lastDetectedLocation = NetworkUtils.locationSource.getLastLocation();
            if (lastDetectedLocation != null) {
                locationLayer.setPosition(lastDetectedLocation.getLat(), lastDetectedLocation.getLng(), 0);
                locationLayer.setEnabled(true);
            } else {
                locationLayer.setEnabled(false);
            }

            map.layers().add(locationLayer);

            // The bar shows metric and imperial scales together. The offset is 5 dp in pixels, so
            // a display density of 2 gives 10 px from the left edge.
            DefaultMapScaleBar mapScaleBar = new DefaultMapScaleBar(map);
            mapScaleBar.setScaleBarMode(DefaultMapScaleBar.ScaleBarMode.BOTH);

            mapScaleBar.setDistanceUnitAdapter(MetricUnitAdapter.INSTANCE);
            mapScaleBar.setSecondaryDistanceUnitAdapter(ImperialUnitAdapter.INSTANCE);
            mapScaleBar.setScaleBarPosition(MapScaleBar.ScaleBarPosition.BOTTOM_LEFT);

            MapScaleBarLayer mapScaleBarLayer = new MapScaleBarLayer(map, mapScaleBar);
            BitmapRenderer renderer = mapScaleBarLayer.getRenderer();
            renderer.setPosition(GLViewport.Position.BOTTOM_LEFT);
            renderer.setOffset(5 * getResources().getDisplayMetrics().density, 0);
            map.layers().add(mapScaleBarLayer);


            timer = new Timer();
            // The task first runs after 100 ms and then repeats every 100 ms, on the Timer's own
            // background thread.
            timer.schedule(new HotelCityEnterHolder(this, 5), 100, 100);

        }
        // Because setOnClickListener is overridden to store only into the field, this call copies
        // the field onto itself and registers nothing on the View.
        setOnClickListener(clickListener);
    }

    /**
     * Returns the user's selected language unless a destination is set and a network is available.
     * In that case it reverse-geocodes the center of the destination's first map and keeps the
     * selected language only if that country uses it. For example, "de" for a point in a country
     * whose locales include "de" stays "de", while "ja" for the same point yields "en". A missing
     * geocoder result, an empty map list and any exception all give "en".
     */
    private String getLanguageForCityMap() {

        String selectedLanguage = AppPreferences.sInstance.getCurrentLanguage();

        if (AppData.getInstance().getDestination() != null) {
            if (NetworkUtils.isNetworkAvailable()) {
                try {
                    // The country-to-languages table lives on AGApplication and is filled only
                    // while empty. It is filled from the JVM's available locales, skipping locales
                    // without a country or a language.
                    if (AGApplication.countryLanguages.isEmpty()) {
                        for (Locale l : Locale.getAvailableLocales()) {
                            String country = l.getCountry();
                            String language = l.getLanguage();
                            if (country.isEmpty() || language.isEmpty()) continue;
                            if (AGApplication.countryLanguages.containsKey(country)) {
                                HashSet<String> languages = AGApplication.countryLanguages.get(country);
                                languages.add(language);
                            } else {
                                HashSet<String> languages = new HashSet<>(Collections.singletonList(language));
                                AGApplication.countryLanguages.put(country, languages);
                            }
                        }
                    }

                    Geocoder geocoder = new Geocoder(AGApplication.context);
                    final List<MapArea> maps = AppData.getInstance().getDestination().getMaps();
                    if (maps != null && maps.size() > 0 && maps.get(0) != null) {
                        LatLng latLng = new LatLng(maps.get(0).getCenterLat(), maps.get(0).getCenterLng());
                        // Asks the platform Geocoder for at most one address. This is a blocking
                        // lookup, so it adds network latency to constructing the view.
                        List<Address> addresses = geocoder.getFromLocation(latLng.getLat(), latLng.getLng(), 1);
                        if (addresses != null && addresses.size() > 0) {
                            String countryCode = addresses.get(0).getCountryCode();
                            HashSet<String> languages = AGApplication.countryLanguages.get(countryCode);
                            if (languages != null) {
                                for (String language : languages) {
                                    if (language.equals(selectedLanguage))
                                        return selectedLanguage;
                                }
                            }
                        } else {
                            return "en";
                        }
                    }

                } catch (Exception e) {
                    Logger2.logErrorWithCause("VtmMapViewAdapter", "Exception!!!",  e);
                    return "en";
                }
                return "en";
            } else {
                return selectedLanguage;
            }
        } else {
            return selectedLanguage;
        }

    }

    /**
     * Returns null, without touching the layer, when the marker is already tracked; key equality
     * follows Marker's equals and hashCode. The hotspot is mapped to VTM's enum by constant name,
     * so a name missing there throws IllegalArgumentException. Clusterable markers become plain
     * MarkerItems that the layer may group; the others become NonClusterable items.
     */
    public final Marker addMarker(Marker marker) {
        if (markers.containsKey(marker)) return null;
        final MarkerSymbol markerSymbol = new MarkerSymbol(AndroidGraphics.drawableToBitmap(marker.getDrawable()), MarkerSymbol.HotspotPlace.valueOf(marker.getHotspot().name()));
        MarkerItem marketItem;
        if (marker.isClusterable()) {
            marketItem = new MarkerItem("", "", new GeoPoint(marker.getPoint().getLat(), marker.getPoint().getLng()));
        } else {
            marketItem = new MarkerItem.NonClusterable("", "", new GeoPoint(marker.getPoint().getLat(), marker.getPoint().getLng()));
        }
        markers.put(marker, marketItem);
        marketItem.setMarker(markerSymbol);
        markerLayer.addItem(marketItem);
        return marker;
    }

    /**
     * Polylines with a null label go through removePath, which also takes their segment icons off
     * markerLayer. Labelled polylines skip that step, so their icons stay on markerLayer, though
     * their path layers are removed below with all the rest.
     */
    public final void clearPaths() {
        if (paths.size() > 0) {
            // Removing keys while iterating is allowed here because ConcurrentHashMap iterators
            // are weakly consistent and do not throw ConcurrentModificationException.
            for (RoutePolyline p : paths.keySet()) {
                if (p.label == null) {
                    this.removePath(p);
                }
            }
        }

        map.layers().removeAll(paths.values());
        paths.clear();

    }


    public ChooseDestinationMapView getChooseDestinationMapView() {
        return chooseDestinationView;
    }

    @Override
    public BoundingBox getMapBoundingBox() {
        return mapBoundingBox;
    }

    @Override
    public LatLng getMapCenter() {
        MapPosition mapPos = map.getMapPosition();
        return new LatLng(mapPos.getLatitude(), mapPos.getLongitude());
    }

    @Override
    public float getMapRotation() {
        return map.getMapPosition().getBearing();
    }

    public ConcurrentHashMap<Marker, MarkerItem> getMarkers() {
        return markers;
    }

    @Override
    public float getMaxZoomLevel() {
        return 0;
    }

    @Override
    public float getMinZoomLevel() {
        return 0;
    }

    @Override
    public BoundingBox getScreenBoundingBox() {
        // Converts the top-left and bottom-right screen corners to geographic points. The box is
        // then built from one corner's latitude and the other corner's longitude, in the order
        // BoundingBox expects.
        GeoPoint gp1 = map.viewport().fromScreenPoint(0, 0);
        GeoPoint gp2 = map.viewport().fromScreenPoint(this.getWidth(), this.getHeight());
        return new BoundingBox(gp1.getLatitude(), gp2.getLongitude(), gp2.getLatitude(), gp1.getLongitude());
    }


    @Override
    public TrackingMode getUserLocationTrackingMode() {
        return AppData.getInstance().getUserLocationTrackingMode();
    }

    /**
     * Returns the container's map-area box set in the constructor, not the area currently on
     * screen; the position read here is unused.
     */
    public BoundingBox getVisibleBoundingBox() {
        MapPosition mapPos = map.getMapPosition();
        return mapBoundingBox;
    }

    @Override
    public float getZoomLevel() {
        return map.getMapPosition().getZoomLevel();
    }

    @Override
    public final void invalidate() {
        // Writing the current position back makes the VTM map refresh before the normal View
        // invalidation.
        MapPosition pos = map.getMapPosition();
        map.setMapPosition(pos);
        super.invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
    }


    /**
     * Returns quietly on a null map, path table or polyline. A polyline that is already tracked is
     * removed first, so a second add replaces the line and its icon instead of doubling them.
     */
    public final void addPath(RoutePolyline poly) {
        if (map == null || paths == null || poly == null) return;

        if (paths.containsKey(poly)) {
            removePath(poly);
        }

        // Converts the Android stroke cap to VTM's cap by ordinal, so both enums must list their
        // constants in the same order.
        Paint.Cap cap = Paint.Cap.values()[poly.paint.getStrokeCap().ordinal()];
        LineStyle newLineStyle = new LineStyle(poly.paint.getColor(), poly.paint.getStrokeWidth(), cap);
        PathLayer path = new PathLayer(map, newLineStyle);
        for (LatLng item : poly.points) {
            path.addPoint(new GeoPoint(item.getLat(), item.getLng()));
        }

        // An icon is placed near the middle of the route. With five points, middleIndex is 2, and
        // the icon sits halfway between points 1 and 2. With two points it sits halfway between
        // them. With one point it sits on that point.
        if (poly.points.size() > 0) {
            LatLng centerPoint = null;
            if (poly.points.size() > 2) {
                int middleIndex = (poly.points.size() / 2);
                double lat = (poly.points.get(middleIndex - 1).getLat() + poly.points.get(middleIndex).getLat()) / 2;
                double lng = (poly.points.get(middleIndex - 1).getLng() + poly.points.get(middleIndex).getLng()) / 2;
                centerPoint = new LatLng(lat, lng);
            } else

                if (poly.points.size() > 1) {
                double lat = (poly.points.get(0).getLat() + poly.points.get(1).getLat()) / 2;
                double lng = (poly.points.get(0).getLng() + poly.points.get(1).getLng()) / 2;
                centerPoint = new LatLng(lat, lng);
            } else
                    if (poly.points.size() == 1) {

                double lat = poly.points.get(0).getLat();
                double lng = poly.points.get(0).getLng();
                centerPoint = new LatLng(lat, lng);
            }
            if (centerPoint != null) {
                Resources res = this.getResources();
                Context context = getContext();
                int drawable;
                // The polyline title picks a transport icon. An unknown title gets an empty
                // circle, and a null title gets the plain empty drawable.
                if (poly.title != null) {
                    switch (poly.title) {
                        case "BUS":
                            drawable = R.drawable.ic_directions_bus_black_circle_24dp;
                            break;
                        case "TRAM":
                            drawable = R.drawable.ic_directions_tram_black_circle_24dp;
                            break;
                        case "SUBWAY":
                            drawable = R.drawable.ic_directions_subway_black_circle_24dp;
                            break;
                        case "WALK":
                            drawable = R.drawable.ic_directions_walk_black_circle_24dp;
                            break;
                        case "CAR":
                            drawable = R.drawable.ic_directions_car_black_circle_24dp;
                            break;
                        case "BIKE":
                            drawable = R.drawable.ic_directions_bike_black_circle_24dp;
                            break;
                        case "RAIL":
                            drawable = R.drawable.ic_directions_train_black_circle_24dp;
                            break;
                        case "FERRY":
                            drawable = R.drawable.ic_directions_boat_black_circle_24dp;
                            break;
                        case "FUNICULAR":
                            drawable = R.drawable.ic_directions_cablecar_black_circle_24dp;
                            break;
                        default:
                            drawable = R.drawable.ic_directions_empty_circle_24dp;
                    }
                } else {
                    drawable = R.drawable.empty;
                }
                MarkerSymbol m = new MarkerSymbol(AndroidGraphics.drawableToBitmap(res.getDrawable(drawable)), MarkerSymbol.HotspotPlace.CENTER);
                MarkerItem markerItem = new MarkerItem.NonClusterable("", "", new GeoPoint(centerPoint.getLat(), centerPoint.getLng()));
                // The icon is recorded in the polyline's own segments list, not in markers.
                // removePath uses that list to take it down, and taps on it find no Marker.
                poly.segments.add(markerItem);
                markerItem.setMarker(m);
                markerLayer.addItem(markerItem);

            }
        }


        // Inserting at index 2 instead of appending keeps the path ahead of layers added later in
        // the list, such as markers, so those draw on top of it.
        map.layers().add(2, path);
        paths.put(poly, path);
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    /**
     * If the view has no size yet, the fit is deferred to a global-layout listener. Otherwise the
     * map centers on the points' bounding box and steps down from zoom 20 until the screen box is
     * wider and taller than the points' box. If even zoom 1 is too small, the loop ends with the
     * map left at zoom 1. The list must be an ArrayList because of the cast below. The listener is
     * called at once in both branches, with the zoom level at that moment.
     */
    public final void zoomToFit(List<LatLng> points, ZoomListener listener) {
        if (points == null || points.isEmpty()) return;
        int width = this.getWidth();
        int height = this.getHeight();
        if (width <= 0 || height <= 0) {
            this.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(1, this, points, listener));
        } else {
            if (width > 0 && height > 0) {
                BoundingBox boundingBox = BoundingBox.fromLatLngs((ArrayList<LatLng>) points);
                GeoPoint centerPoint = new GeoPoint(boundingBox.getCenter().getLat(), boundingBox.getCenter().getLng());

                Map prevMap = map;
                MapPosition pos = prevMap.getMapPosition();
                pos.setPosition(centerPoint);

                int zoom = 20;
                pos.setZoomLevel(zoom);
                prevMap.setMapPosition(pos);

                while (zoom > 0) {
                    this.setZoom(zoom);
                    BoundingBox box = this.getScreenBoundingBox();
                    if (box.getLatitudeSpan() > boundingBox.getLatitudeSpan() && box.getLongitudeSpan() > boundingBox.getLongitudeSpan()) {
                        break;
                    }
                    zoom--;
                }
            }
        }

        listener.onZoomChanged(this.getZoomLevel());
    }

    /**
     * An unknown or null marker is ignored. Otherwise the item leaves markerLayer first and then
     * the table, so markerLayer never keeps an item whose pairing has already been dropped.
     */
    public final void removeMarker(Marker marker) {
        if (markers == null || marker == null) return;
        MarkerItem markerItem = markers.get(marker);
        if (markerItem == null) return;
        markerLayer.removeItem(markerItem);
        markers.remove(marker);
    }


    /**
     * A polyline with no PathLayer is simply dropped from the table. Otherwise its segment icons
     * are taken off markerLayer and the list emptied, then the path layer is removed from the map
     * and the entry deleted.
     */
    public final void removePath(RoutePolyline poly) {
        if (paths == null || poly == null) return;
        PathLayer path = paths.get(poly);
        if (path == null) {
            paths.remove(poly);
            return;
        }
        for (MarkerItem item : poly.segments) {
            if (item == null) return;
            markerLayer.removeItem(item);
        }
        poly.segments.clear();
        map.layers().remove(path);
        paths.remove(poly);
    }

    /**
     * Restores a camera position saved as Gson JSON under "mappos", then deletes that key, so a
     * saved position is applied at most once. A missing or empty value leaves the camera where it
     * is.
     */
    public final void restoreMapPosition() {
        String spos = AppPreferences.sInstance.getStringPreference("mappos");
        MapPosition pos;
        if (spos == null || spos.length() == 0)
            pos = null;
        else {
            Gson gson = new GsonBuilder().create();
            pos = gson.fromJson(spos, MapPosition.class);
        }
        if (pos != null) {
            map.setMapPosition(pos);
        }
        ((SharedPreferences) AppPreferences.sInstance.source).edit().remove("mappos").apply();
    }

    /**
     * A null rotation keeps the current bearing. A duration of 0 jumps at once, and any other
     * value animates over that duration through VTM's animator.
     */
    public final void moveTo(LatLng latLng, Float rotation, int animationDuration) {

        Map prevMap = map;
        MapPosition pos = prevMap.getMapPosition();

        pos.setPosition(latLng.getLat(), latLng.getLng());
        if (rotation != null) {
            pos.setBearing(rotation);
        }
        if (animationDuration == 0) {
            prevMap.setMapPosition(pos);
        } else {
            prevMap.animator().animateTo(animationDuration, pos);
        }
    }

    public final void setCenterPosition(LatLng latLng) {
        Map prevMap = map;
        MapPosition pos = prevMap.getMapPosition();
        pos.setPosition(latLng.getLat(), latLng.getLng());
        prevMap.setMapPosition(pos);
    }

    @Override
    public VtmMapImpl getMap() {
        return map;
    }

    /**
     * The new drawable is stored on the model marker even when it is not on the map. When the
     * marker's clusterable flag no longer matches its item's type, the item is replaced with the
     * other type at the same point, so the layer can group or isolate it correctly. The fresh
     * symbol is then set on whichever item is current.
     */
    public final void updateMarkerDrawable(Marker marker, Drawable drawable) {
        marker.setMarker(drawable);
        MarkerItem markerItem = markers.get(marker);
        if (markerItem == null) return;
        if (marker.isClusterable()) {
            if (markerItem instanceof MarkerItem.NonClusterable) {
                markerLayer.removeItem(markerItem);
                markerItem = new MarkerItem("", "", markerItem.geoPoint);
                markers.put(marker, markerItem);
                markerLayer.addItem(markerItem);
            }
        } else {
            if (!(markerItem instanceof MarkerItem.NonClusterable)) {
                markerLayer.removeItem(markerItem);
                markerItem = new MarkerItem.NonClusterable("", "", markerItem.geoPoint);
                markers.put(marker, markerItem);
                markerLayer.addItem(markerItem);
            }
        }
        markerItem.setMarker(new MarkerSymbol(AndroidGraphics.drawableToBitmap(marker.getDrawable()), MarkerSymbol.HotspotPlace.valueOf(marker.getHotspot().name())));

    }


    /**
     * Detaches this view's callback from the shared LocationTracker's listener list, if it is
     * registered there.
     */
    public final void stopLocationUpdates() {
        if (locationListener != null) {
            LocationTracker tracker = LocationTracker.instance;
            ArrayList listeners = tracker.listeners;
            if (listeners != null && listeners.contains(locationListener)) {
                tracker.listeners.remove(locationListener);
            }

        } else {
            Logger2.logError("VtmMapViewAdapter", "startLocationUpdates : onLocationListener is NULL!!!");
        }
    }

    public final void zoomIn() {
        // Animates over 300 ms with a scale factor of 2, one zoom level in; zoomOut uses 0.5, one
        // level out.
        map.animator().animateZoom(300, 2, 0, 0);
        map.updateMap(true);
    }

    public final void zoomOut() {
        map.animator().animateZoom(300, 0.5f, 0, 0);
        map.updateMap(true);
    }

    public void setChooseDestinationMapView(ChooseDestinationMapView chooseDestinationMapView) {
        this.chooseDestinationView = chooseDestinationMapView;
    }

    /**
     * Each cluster becomes its own LocationLayer, drawn as a circle of the cluster's radius. It is
     * red for high-type clusters and orange for all others. Layers are appended to clusterLayers
     * and to the map, and nothing here removes earlier ones.
     */
    public void setClusters(List<MapCluster> clusterList) {
        for (com.cyrotia.mtg.model.mobile.MapCluster cluster : clusterList) {
            LocationLayer layer = new LocationLayer(map);
            clusterLayers.add(layer);
            layer.locationRenderer.setShader("location_1");
            layer.locationRenderer.setColor(getResources().getColor(cluster.getType().equals(MapCluster.TYPE.high) ? R.color.color_red : R.color.color_orange_2));
            layer.setPosition(cluster.getLat(), cluster.getLng(), (float) cluster.getRadius());
            layer.locationRenderer.setShowAccuracyZoom(1);
            layer.setEnabled(true);
            map.layers().add(layer);
        }
    }


    /**
     * Scans markers for the entry whose item equals the pressed one and forwards its Marker to the
     * listener, consuming the event. Items not in the table, such as route icons, return false.
     */
    @Override
    public boolean onItemLongPress(int index, MarkerInterface item) {
        if (mapViewListener != null) {
            for (Marker m : markers.keySet()) {
                MarkerItem mi = markers.get(m);
                // Throws if the marker was removed from the table between reading its key and
                // fetching its item.
                Objects.requireNonNull(mi);
                if (mi.equals(item)) {
                    mapViewListener.onLongPressMarker(this, m);
                    return true;
                }
            }

        }
        return false;
    }

    @Override
    public boolean onItemSingleTapUp(int index, MarkerInterface item) {
        if (mapViewListener != null) {
            for (Marker m : markers.keySet()) {
                MarkerItem mi = markers.get(m);
                Objects.requireNonNull(mi);
                if (mi.equals(item)) {
                    mapViewListener.onTapMarker(this, m);
                    if (m.getRelatedObject() instanceof PoiItem) {
                        // A tap on a POI consumes the event only while the POI's loaded flag is
                        // false. Once it is loaded, false is returned so the layer can pass the
                        // tap on.
                        return !((PoiItem) m.getRelatedObject()).loaded;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setDrawAccuracyEnabled(boolean enabled) {
        this.drawAccuracyEnabled = enabled;
    }

    @Override
    public void setMapCenter(LatLng mapCenter) {
        this.moveTo(mapCenter, null, 0);
    }

    @Override
    public void setMapRotation(float rotation) {
        Map prevMap = map;
        MapPosition pos = prevMap.getMapPosition();
        // Uses the position returned by setBearing, then applies it to the map.
        pos = pos.setBearing(rotation);
        prevMap.setMapPosition(pos);
    }

    @Override
    public void setMapViewListener(MapViewListener listener) {
        mapViewListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setScrollableAreaLimit(BoundingBox boundingBox) {
    }

    @Override
    public void setUserLocationTrackingMode(TrackingMode trackingMode) {
        AppData.getInstance().setUserLocationTrackingMode(trackingMode);
    }

    @Override
    public void setZoom(float zoomLevel) {
        Map prevMap = map;
        MapPosition pos = prevMap.getMapPosition();
        // Rounds to a whole zoom level before applying it: 14.6 and 14.5 both become 15, and 14.4
        // becomes 14. zoomToFit relies on this when stepping through integer levels.
        pos.setZoomLevel(Math.round(zoomLevel));
        prevMap.setMapPosition(pos);
    }

}
