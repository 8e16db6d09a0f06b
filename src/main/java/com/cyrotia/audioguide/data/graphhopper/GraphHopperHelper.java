/*
 * Finds walking and public-transport routes. It routes offline with a GraphHopper GTFS graph
 * loaded from local storage, or, when no graph is loaded and network use is allowed, through a
 * server request. Loaded graphs and their PtRouter instances sit in two concurrent maps keyed by
 * the destination id from app preferences, so every lookup follows the currently selected
 * destination. Graph loading and single-path calculation run on the I/O scheduler and report on
 * the main scheduler, to the shared GraphHoperEventListener or to a per-call listener.
 * calculateTransportGraph works synchronously and turns a routing result into the Plan, Itinerary
 * and Leg model.
 */
package com.cyrotia.audioguide.data.graphhopper;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;

import app.transport.TransportHelper;

import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopperConfig;
import com.graphhopper.ResponsePath;
import com.graphhopper.Trip;
import com.graphhopper.gtfs.GraphHopperGtfs;
import com.graphhopper.gtfs.PtRouter;
import com.graphhopper.gtfs.PtRouterImpl;
import com.graphhopper.gtfs.Request;
import com.graphhopper.util.Constants;
import com.graphhopper.util.PointList;
import com.graphhopper.util.StopWatch;
import com.graphhopper.util.TranslationMap;
import com.graphhopper.util.shapes.GHPoint;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.transport.From;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.data.transport.LegGeometry;
import com.cyrotia.audioguide.data.transport.Plan;
import com.cyrotia.audioguide.data.transport.To;
import com.cyrotia.audioguide.data.transport.TransportGraph;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import environment.NetworkUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import app.disposables.Disposable;
import app.rx.main.AndroidSchedulers;
import app.rx.observable.ObservableChain;
import app.rx.schedulers.IoScheduler;
import app.scheduling.Observer;

import org.locationtech.jts.geom.Coordinate;

public class GraphHopperHelper {
    private static final String TAG = "GraphHopperHelper";
    /**
     * Both maps are filled together by loadGraphStorageInternal, under the destination id that is
     * current when loading finishes.
     */
    private final ConcurrentMap<String, GraphHopperGtfs> hoppers = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, PtRouter> routers = new ConcurrentHashMap<>();
    /**
     * Shared listener for load and path events. When calcPath is given its own listener,
     * successful results go there instead.
     */
    private GraphHoperEventListener graphHopperEventListener;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first call to getInstance, with no
     * explicit locking.
     */
    public static class LazyHolder {
        private static final GraphHopperHelper INSTANCE = new GraphHopperHelper();

        private LazyHolder() {}
    }

    public static GraphHopperHelper getInstance() {
        return GraphHopperHelper.LazyHolder.INSTANCE;
    }

    /**
     * Returns null when no graph has been loaded for the current destination.
     */
    public GraphHopperGtfs getCurrentHopper() {
        return hoppers.get(AppPreferences.sInstance.getDestinationId());
    }

    /**
     * Fires onDataLoadingFinished at once when already ready, so a listener registered after
     * loading still receives the event.
     */
    public void setGraphHopperEventListener(GraphHoperEventListener graphHopperEventListener) {
        this.graphHopperEventListener = graphHopperEventListener;
        if (graphHopperEventListener != null && isReady()) {
            graphHopperEventListener.onDataLoadingFinished();
        }
    }

    /**
     * True when a graph is loaded for the current destination, or when network use is allowed,
     * because getPath can then ask the server for the route.
     */
    public boolean isReady() {
        if (hoppers.get(AppPreferences.sInstance.getDestinationId()) != null) {
            return true;
        }
        return NetworkUtils.isConnectionAllowed();
    }

    /**
     * When already ready, both listeners are notified synchronously and nothing is loaded, so with
     * network use allowed no local graph is read. Otherwise the graph folder for destinationId (or
     * for the current destination when it is null) is loaded in the background, and the listeners
     * are called from onComplete.
     */
    public void loadGraphStorage(final GraphHoperDataLoadedListener graphHoperDataLoadedListener, String destinationId) {
        final String localGraphHopperPath = ResourceProvider.getLocalGraphHopperPath(destinationId != null ? destinationId : AppPreferences.sInstance.getDestinationId());
        if (isReady()) {
            if (graphHopperEventListener != null) {
                graphHopperEventListener.onDataLoadingFinished();
            }
            if (graphHoperDataLoadedListener != null) {
                graphHoperDataLoadedListener.onDataLoaded();
            }
            return;
        }
        File targetFile = new File(NetworkUtils.getDataDirectoryPath());
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        logUser("loading graph (" + Constants.VERSION + ") ... ");
        Runnable runnable = () -> loadGraphStorageInternal(localGraphHopperPath);

        new ObservableChain(runnable, 1).subscribeOn(IoScheduler.instance)
                .observeOn(AndroidSchedulers.getScheduler())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object response) {

                    }

                    @Override
                    public void onError(Throwable exception) {

                    }

                    // A failed load is caught inside loadGraphStorageInternal, so this callback is
                    // no sign that a graph was stored; getCurrentHopper tells whether one exists.
                    @Override
                    public void onComplete() {
                        if (graphHopperEventListener != null) {
                            graphHopperEventListener.onDataLoadingFinished();
                        }
                        if (graphHoperDataLoadedListener != null) {
                            graphHoperDataLoadedListener.onDataLoaded();
                        }
                    }
                });
    }

    public void calcPath(final double fromLat, final double fromLon, final double toLat, final double toLon) {
        calcPath(fromLat, fromLon, toLat, toLon, null);
    }

    /**
     * Loads synchronously on the caller's thread, unlike loadGraphStorage.
     */
    public static void loadGraphFrom(GraphHopperHelper ghHelper, String folder) {
        ghHelper.loadGraphStorageInternal(folder);
    }

    /**
     * Routes synchronously and turns each returned path into an Itinerary whose legs carry times,
     * distance, mode, endpoints and a point string. Returns null when no router is loaded for the
     * current destination, or when getGraphHopperResponse finds nothing usable.
     */
    public TransportGraph calculateTransportGraph(double fromLat, double fromLon, double toLat, double toLon, ZonedDateTime dateTime, int transportMode, boolean findArrival, String lang) {
        GHResponse response = getGraphHopperResponse(fromLat, fromLon, toLat, toLon, dateTime, transportMode, findArrival, lang);
        if (response == null) {
            return null;
        }
        TransportGraph transportGraph = new TransportGraph();
        Plan plan = new Plan();
        List<ResponsePath> pathList = response.getAll();
        List<Itinerary> itineraries = new ArrayList<>();
        for (ResponsePath path : pathList) {
            Itinerary itinerary = new Itinerary();
            // Start and end come from the first leg's departure and the last leg's arrival. A path
            // with no legs leaves them unset, and the duration below is derived from whatever they
            // hold.
            if (!path.getLegs().isEmpty()) {
                itinerary.setStartTime(path.getLegs().get(0).getDepartureTime().getTime());
                itinerary.setEndTime(path.getLegs().get(path.getLegs().size() - 1).getArrivalTime().getTime());
            }
            // Example: a 10:00:00 departure and a 10:25:30 arrival give 1,530,000 ms, stored as
            // 1530 seconds.
            itinerary.setDuration(TimeUnit.MILLISECONDS.toSeconds(itinerary.getEndTime() - itinerary.getStartTime()));
            List<Trip.Leg> pathLegs = path.getLegs();
            List<Leg> legs = new ArrayList<>();
            for (Trip.Leg pathLeg : pathLegs) {
                Leg leg = new Leg();
                leg.setStartTime(pathLeg.getDepartureTime().getTime());
                leg.setEndTime(pathLeg.getArrivalTime().getTime());
                leg.setDistance(pathLeg.getDistance());
                leg.setMode(TransportHelper.getTripLegMode(pathLeg));
                boolean isPtLeg = pathLeg instanceof Trip.PtLeg;
                if (isPtLeg) {
                    // The headsign is split at its first space, so "12 Central Station" gives
                    // route "12" and headsign "Central Station". With no space the index is -1,
                    // and both route and headsign receive the whole text.
                    String tripHeadSing = ((Trip.PtLeg) pathLeg).trip_headsign;
                    int index = tripHeadSing.indexOf(" ");
                    leg.setRoute(index >= 0 ? tripHeadSing.substring(0, index) : tripHeadSing);
                    leg.setHeadsign(tripHeadSing.substring(index+1));
                }
                From from = new From();
                // JTS coordinates hold longitude in x and latitude in y, so the first geometry
                // point gives the start position. A missing or empty geometry leaves it unset.
                if (pathLeg.geometry != null && pathLeg.geometry.getCoordinates().length > 0) {
                    from.setLat(pathLeg.geometry.getCoordinates()[0].y);
                    from.setLon(pathLeg.geometry.getCoordinates()[0].x);
                }
                from.setStopSequence(0);
                if (isPtLeg && !((Trip.PtLeg) pathLeg).stops.isEmpty()) {
                    from.setName(((Trip.PtLeg) pathLeg).stops.get(0).stop_name);
                }
                leg.setFrom(from);
                To to = new To();
                if (pathLeg.geometry != null && pathLeg.geometry.getCoordinates().length > 0) {
                    to.setLat(pathLeg.geometry.getCoordinates()[pathLeg.geometry.getCoordinates().length - 1].y);
                    to.setLon(pathLeg.geometry.getCoordinates()[pathLeg.geometry.getCoordinates().length - 1].x);
                }
                if (isPtLeg) {
                    // The end stop's sequence is the last index of the stop list, so 5 stops give
                    // 4 and an empty list gives -1. The start stop's sequence is always 0.
                    to.setStopSequence(((Trip.PtLeg) pathLeg).stops.size() - 1);
                    if (!((Trip.PtLeg) pathLeg).stops.isEmpty()) {
                        to.setName(((Trip.Stop) TextUtils2.getFromEnd(((Trip.PtLeg) pathLeg).stops, 1)).stop_name);
                    }
                }
                leg.setTo(to);
                leg.setDuration(TimeUnit.MILLISECONDS.toSeconds(pathLeg.getArrivalTime().getTime() - pathLeg.getDepartureTime().getTime()));
                LegGeometry legGeometry = new LegGeometry();
                // The string starts with the literal "POINTS". For each point it appends x, a
                // space and y, passing ";" to TextUtils2.appendDoubleToBuilder. Transit legs use
                // stop positions; other legs use every geometry coordinate.
                String points = "POINTS";
                if (isPtLeg) {
                    for (Trip.Stop stop : ((Trip.PtLeg) pathLeg).stops) {
                        points = TextUtils2.appendDoubleToBuilder(TextUtils2.newBuilderWith(points)
                                .append(stop.geometry.getCoordinate().x)
                                .append(" "), stop.geometry.getCoordinate().y, ";");
                    }
                } else {
                    for (Coordinate coordinate : pathLeg.geometry.getCoordinates()) {
                        points = TextUtils2.appendDoubleToBuilder(TextUtils2.newBuilderWith(points)
                                .append(coordinate.x)
                                .append(" "), coordinate.y, ";");
                    }
                }
                legGeometry.setPoints(points);
                // The length is the geometry's coordinate count even for transit legs, whose point
                // string holds stops instead, so the two numbers can differ.
                legGeometry.setLength(pathLeg.geometry.getCoordinates().length);
                leg.setLegGeometry(legGeometry);
                legs.add(leg);
            }
            itinerary.setLegs(legs);
            itineraries.add(itinerary);
        }
        plan.setItineraries(itineraries);
        transportGraph.setPlan(plan);
        return transportGraph;
    }

    /**
     * Routes from the given time with profile query on, then drops paths that are a single walk
     * leg or that use any leg mode not allowed by AppData's transport flags. If nothing remains,
     * it routes again with blocked route types 0xFF. That response is returned only if it contains
     * a single-leg path; otherwise the result is null.
     */
    private GHResponse getGraphHopperResponse(double fromLat, double fromLon, double toLat, double toLon, ZonedDateTime dateTime, int transportMode, boolean findArrival, String lang) {
        PtRouter router = routers.get(AppPreferences.sInstance.getDestinationId());
        if (router == null) {
            return null;
        }
        Request ghRequest = new Request(fromLat, fromLon, toLat, toLon);
        ghRequest.setEarliestDepartureTime(dateTime.toInstant());
        ghRequest.setProfileQuery(true);
        ghRequest.setIgnoreTransfers(false);
        ghRequest.setBlockedRouteTypes(TransportHelper.getAllowedModeFlags(transportMode));
        GHResponse resp = router.route(ghRequest);
        // Removing through the iterator drops paths from the live list while it is being walked.
        // The break ends the leg loop after one removal, so remove is never called twice for the
        // same path.
        for (Iterator<ResponsePath> iterator = resp.getAll().iterator(); iterator.hasNext(); ) {
            ResponsePath path = iterator.next();
            if (path.getLegs().size() == 1 && "walk".equals(path.getLegs().get(0).type)) {
                iterator.remove();
                continue;
            }
            for (Trip.Leg leg : path.getLegs()) {
                String mode = TransportHelper.getTripLegMode(leg);
                if (!TransportHelper.isModeAllowed(AppData.getInstance().getTransportFlags(), mode)) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (resp.getAll().isEmpty()) {
            ghRequest.setBlockedRouteTypes(0xFF);
            resp = router.route(ghRequest);
            for (ResponsePath path : resp.getAll()) {
                if (path.getLegs().size() == 1) {
                    return resp;
                }
            }
            return null;
        }
        return resp;
    }

    /**
     * Runs getPath on the I/O scheduler and delivers the result on the main scheduler. When
     * listener is not null it receives successful results in place of the shared listener, but a
     * null result always goes to the shared listener.
     */
    public void calcPath(final double fromLat, final double fromLon, final double toLat, final double toLon, GraphHoperEventListener listener) {
        log("calculating path ...");
        Callable<ResponsePath> callable = () -> calcPathInternal(fromLat, fromLon, toLat, toLon);
        new ObservableChain(callable, 0).subscribeOn(IoScheduler.instance)
                .observeOn(AndroidSchedulers.getScheduler())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        // Null means getPath found no route or failed. The shared listener then
                        // gets a null point list with distance and time 0.
                        ResponsePath resp = (ResponsePath) value;
                        if (resp == null) {
                            if (graphHopperEventListener != null) {
                                graphHopperEventListener.onPathCalculated(null, 0, 0);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onPathCalculated(createLatLngList(resp), resp.getDistance(), resp.getTime());
                        } else if (graphHopperEventListener != null) {
                            graphHopperEventListener.onPathCalculated(createLatLngList(resp), resp.getDistance(), resp.getTime());
                        }
                        if (resp.hasErrors()) {
                            logUser("calculating path errors:" + resp.getErrors());
                        } else {
                            logUser("calculating path OK");
                        }
                    }

                    // A null path arrives here as an error: the listener is told no route was found.
                    @Override
                    public void onError(Throwable exception) {
                        onNext(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void calcPath(LatLng from, LatLng to) {
        calcPath(from.getLat(), from.getLng(), to.getLat(), to.getLng());
    }

    /**
     * Configures a foot-profile graph with memory-mapped storage at ghLocation, loads the prepared
     * graph and creates a router without a realtime feed. Both objects enter the maps only after
     * every step succeeds. Any exception is dropped and leaves the maps unchanged.
     */
    private void loadGraphStorageInternal(String ghLocation) {
        try {
            GraphHopperConfig config = new GraphHopperConfig();
            config.putObject("graph.flag_encoders", "foot");
            config.putObject("graph.location", ghLocation);
            config.putObject("graph.dataaccess", "MMAP");

            File ghFolder = new File(ghLocation);
            if (!ghFolder.exists()) {
                ghFolder.mkdirs();
            }
            GraphHopperGtfs ghStorage = new GraphHopperGtfs(config);
            ghStorage.init(config);
            ghStorage.load(ghLocation);
            TranslationMap trMap = new TranslationMap();
            trMap.doImport();
            PtRouter router = PtRouterImpl.createFactory(trMap, ghStorage, ghStorage.getLocationIndex(), ghStorage.getGtfsStorage()).createWithoutRealtimeFeed();
            log("found graph " + ghStorage.getGraphHopperStorage().toString() + ", nodes:" + ghStorage.getGraphHopperStorage().getNodes());
            // The keys are read from preferences at this moment, not derived from ghLocation, so a
            // destination switch during loading files the graph under the new id.
            hoppers.put(AppPreferences.sInstance.getDestinationId(), ghStorage);
            routers.put(AppPreferences.sInstance.getDestinationId(), router);
        } catch (Exception ex) {
        }
    }

    /**
     * Reports one line of routing graph output to the user log.
     */
    public static void processLine(GraphHopperHelper helper, String line) {
        helper.logUser(line);
    }

    // Logging is disabled.
    private void log(String str) {
    }

    private void log(String str, Throwable t) {
    }

    private void logUser(String str) {
        log(str);
    }

    /**
     * Copies every point of the path, in order, into LatLng objects for the listener.
     */
    private ArrayList<LatLng> createLatLngList(ResponsePath arsp) {
        ArrayList<LatLng> ret = new ArrayList<>();
        PointList pointList = arsp.getPoints();
        for (int i = 0; i < pointList.getSize(); i++) {
            ret.add(new LatLng(pointList.getLatitude(i), pointList.getLongitude(i)));
        }
        return ret;
    }

    private ResponsePath calcPathInternal(double fromLat, double fromLon, double toLat, double toLon) throws Exception {
        ResponsePath path = null;
        path = getPath(fromLat, fromLon, toLat, toLon);
        return path;
    }

    /**
     * Routes locally when a graph is loaded for the current destination, and also when network use
     * is not allowed; with no router, getGraphHopperResponse then returns null. Locally it asks
     * for transport mode 2 from the current UTC time. It returns the first single-leg path, or
     * else the best path. Any exception, including a failed server call or an unexpected type in
     * the reply, yields null.
     */
    private ResponsePath getPath(double latFrom, double lonFrom, double latTo, double lonTo) {
        try {
            if (hoppers.get(AppPreferences.sInstance.getDestinationId()) != null || !NetworkUtils.isConnectionAllowed()) {
                new StopWatch().start();
                ZonedDateTime dateTime = ZonedDateTime.now(ZoneId.of("UTC"));
                GHResponse resp = getGraphHopperResponse(latFrom, lonFrom, latTo, lonTo, dateTime, 2, false, "en");
                if (resp == null) {
                    return null;
                }
                if (resp.getAll().isEmpty()) {
                    return null;
                }
                for (ResponsePath path : resp.getAll()) {
                    if (path.getLegs().size() == 1) {
                        return path;
                    }
                }
                return resp.getBest();
            } else {
                // No local graph: let the server calculate the route
                HashMap<String, Object> requestBody = new HashMap<>();
                requestBody.put("destinationId", getSubDestinationIdByUserPosition());
                HashMap<String, Object> startPoint = new HashMap<>();
                startPoint.put("lat", latFrom);
                startPoint.put("lng", lonFrom);
                requestBody.put("startPoint", startPoint);
                HashMap<String, Object> endPoint = new HashMap<>();
                endPoint.put("lat", latTo);
                endPoint.put("lng", lonTo);
                requestBody.put("endPoint", endPoint);
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                // The reply body must carry time as an Integer, distance as a Double, and
                // wayPoints as a list of maps with Double lat and lng. The resulting ResponsePath
                // holds only time, distance and points.
                Map<String, Object> responseMap = HttpRequestHelper.sendPostRequest("https://guide.example/rest/datapub/calculateRoute", requestBody).getBody();
                int time = (Integer) responseMap.get("time");
                double distance = (Double) responseMap.get("distance");
                ArrayList<Map> wayPoints = (ArrayList<Map>) responseMap.get("wayPoints");
                // A 2D point list, sized to the number of waypoints.
                PointList pointList = new PointList(wayPoints.size(), false);
                for (Map wayPoint : wayPoints) {
                    double lat = (Double) wayPoint.get("lat");
                    double lng = (Double) wayPoint.get("lng");
                    pointList.add(new GHPoint(lat, lng));
                }
                ResponsePath resp = new ResponsePath();
                resp.setTime(time);
                resp.setDistance(distance);
                resp.setPoints(pointList);
                return resp;
            }
        } catch (Exception err) {
        }
        return null;
    }

    /**
     * Returns the key of the first route-finding area, in key-set order, that contains the user's
     * distance location, cut before "_10-gh". For example, "oldtown_10-gh" gives "oldtown". With
     * no match, or with a null location, the first key is used. Every key must contain "_10-gh"
     * and at least one area must exist; otherwise substring or the array index throws.
     */
    public String getSubDestinationIdByUserPosition() {
        for (String subDest : AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().keySet()) {
            BoundingBox area = AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().get(subDest);
            com.cyrotia.audioguide.data.map.BoundingBox userBounds = new com.cyrotia.audioguide.data.map.BoundingBox(area);
            if (AppData.getInstance().getDistanceLocation() != null &&
                    userBounds.contains(AppData.getInstance().getDistanceLocation())) {
                return subDest.substring(0, subDest.indexOf("_10-gh"));
            }
        }
        String firstKeyHash = (String) AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().keySet().toArray()[0];
        return firstKeyHash.substring(0, firstKeyHash.indexOf("_10-gh"));
    }
}
