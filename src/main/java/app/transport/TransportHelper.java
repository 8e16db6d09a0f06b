/*
 * Converts routing results into the app's transport model and supplies the helpers that go with
 * it. toTransportGraph walks each path's legs and turns their time strings into UTC millis with
 * parseTimeMillis. It picks each leg's mode through getLegMode, which asks getRouteType for the
 * feed's route type and getMode to name it, and builds endpoints and a point string. The mode
 * names drive getModeColor and createModeIcon for display, while isModeAllowed and
 * getAllowedModeFlags read the transport flag mask kept in AppData.
 */
package app.transport;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.conveyal.gtfs.GTFSFeed;
import com.graphhopper.Trip;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.transport.From;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.LegGeometry;
import com.cyrotia.audioguide.data.transport.Plan;
import com.cyrotia.audioguide.data.transport.To;
import com.cyrotia.audioguide.data.transport.TransportGraph;
import com.cyrotia.audioguide.data.transport.graphhopper.Graph;
import com.cyrotia.audioguide.data.transport.graphhopper.Leg;
import com.cyrotia.audioguide.data.transport.graphhopper.Path;
import com.cyrotia.audioguide.data.transport.graphhopper.Stop;
import com.vontobelcoaching.guide.R;

import app.prefs.TextUtils2;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Provides utility methods to work with transport entities and services.
 */
public abstract class TransportHelper {

    /**
     * Get corresponding route mode value.
     */
    public static String getTripLegMode(Trip.Leg leg) {
        // Any leg that is not a public-transport leg counts as walking; transit legs take their
        // mode from the route type of their feed and route.
        if (!(leg instanceof Trip.PtLeg)) {
            return "WALK";
        }
        Trip.PtLeg ptLeg = (Trip.PtLeg) leg;
        int routeType = getRouteType(ptLeg.feed_id, ptLeg.route_id);
        return getMode(routeType);
    }

    /**
     * Same rule for the app's own leg type: legs whose type is not "walk" resolve through
     * getRouteType and getMode, and all others return "WALK".
     */
    public static String getLegMode(Leg leg) {
        if (!isTransit(leg)) {
            return "WALK";
        }
        int routeType = getRouteType(leg.getFeedId(), leg.getRouteId());
        return getMode(routeType);
    }

    /**
     * Get corresponding route type by feed id and route id.
     */
    public static int getRouteType(String routeFeedId, String routeId) {

        // route ids of the form "type<N>" carry the route type themselves
        int typeFromId = -1;
        // For example "type3" gives 3 and "typeX" gives -1; ids without the prefix also start from
        // -1.
        if (routeId.startsWith("type"))
            try {
                typeFromId = Integer.valueOf(routeId.substring(4));
            } catch (NumberFormatException nfe) {
                typeFromId = -1;
            }

        // Without a loaded hopper no feed can be consulted, so the id-derived value is returned.
        if (GraphHopperHelper.getInstance().getCurrentHopper() == null) return typeFromId;
        Map<String, GTFSFeed> map = GraphHopperHelper.getInstance().getCurrentHopper().getGtfsStorage().getGtfsFeeds();
        GTFSFeed gtfsFeed = map.get(routeFeedId);

        if (gtfsFeed != null) {
            try {
                // If this lookup fails for any reason, a missing route included, the catch falls
                // back to the id-derived type.
                return gtfsFeed.routes.get(routeId).route_type;
            } catch (Exception e) {
                return typeFromId;
            }
        } else {
            // An unknown feed id also falls back to the id-derived type.
            return typeFromId;
        }
    }

    /**
     * Transform GraphHopper graph to application transport graph.
     */
    public static TransportGraph toTransportGraph(Graph graph) {
        // Builds one Itinerary per path and one transport Leg per raw leg, keeping their order,
        // then wraps them all in a single Plan.
        TransportGraph transportGraph = new TransportGraph();
        Plan plan = new Plan();
        List<Path> paths = graph.getPaths();
        ArrayList<Itinerary> itineraries = new ArrayList<>();
        for (Path path : paths) {
            Itinerary itinerary = new Itinerary();
            // An itinerary spans from the first leg's departure to the last leg's arrival; a path
            // with no legs leaves both times unset.
            if (!path.getLegs().isEmpty()) {
                itinerary.setStartTime(parseTimeMillis(path.getLegs().get(0).getDepartureTime()));
                itinerary.setEndTime(parseTimeMillis(path.getLegs().get(path.getLegs().size() - 1).getArrivalTime()));
            }
            // Seconds are truncated, so 90,500 ms gives 90 s; any unparsable time enters this
            // difference as 0 ms.
            itinerary.setDuration(TimeUnit.MILLISECONDS.toSeconds(itinerary.getEndTime() - itinerary.getStartTime()));
            List<Leg> rawLegs = path.getLegs();
            ArrayList<com.cyrotia.audioguide.data.transport.Leg> transportLegs = new ArrayList<>();
            for (Leg rawLeg : rawLegs) {
                com.cyrotia.audioguide.data.transport.Leg transportLeg = new com.cyrotia.audioguide.data.transport.Leg();
                transportLeg.setStartTime(parseTimeMillis(rawLeg.getDepartureTime()));
                transportLeg.setEndTime(parseTimeMillis(rawLeg.getArrivalTime()));
                transportLeg.setDistance(rawLeg.getDistance());
                transportLeg.setMode(getLegMode(rawLeg));

                // Route is only applicable for Transit legs
                if (isTransit(rawLeg)) {
                    String tripHeadsign = rawLeg.getTripHeadsign();
                    // Splits at the first space, so "12 Central Station" gives route "12" and
                    // headsign "Central Station". A headsign without a space is both route and
                    // headsign.
                    int firstWhitespaceIndex = tripHeadsign.indexOf(" ");
                    String routeName = firstWhitespaceIndex >= 0 ? tripHeadsign.substring(0, firstWhitespaceIndex) : tripHeadsign;
                    transportLeg.setRoute(routeName);

                    String headsign = tripHeadsign.substring(firstWhitespaceIndex + 1);
                    transportLeg.setHeadsign(headsign);
                }

                From from = new From();
                if (rawLeg.geometry != null && rawLeg.geometry.getCoordinates().size() > 0) {
                    // Coordinates are read as longitude then latitude: index 1 becomes latitude
                    // and index 0 longitude, and the first point marks the leg start.
                    from.setLat(rawLeg.geometry.getCoordinates().get(0).get(1));
                    from.setLon(rawLeg.geometry.getCoordinates().get(0).get(0));
                }
                // The start is always stop 0 of the leg.
                from.setStopSequence(0);

                // Stops list is empty for Walk legs
                if (isTransit(rawLeg) && !rawLeg.stops.isEmpty()) {
                    from.setName(rawLeg.stops.get(0).getStopName());
                }
                transportLeg.setFrom(from);

                To to = new To();
                if (rawLeg.geometry != null && rawLeg.geometry.getCoordinates().size() > 0) {
                    int lastPointCoordinateArrayIndex = rawLeg.geometry.getCoordinates().size() - 1;
                    // The last coordinate marks the leg end.
                    to.setLat(rawLeg.geometry.getCoordinates().get(lastPointCoordinateArrayIndex).get(1));
                    to.setLon(rawLeg.geometry.getCoordinates().get(lastPointCoordinateArrayIndex).get(0));
                }

                if (isTransit(rawLeg)) {
                    // The end's sequence is the last stop's index, so an empty stops list gives
                    // -1.
                    to.setStopSequence(rawLeg.stops.size() - 1);

                    // Stops list is empty for Walk legs
                    if (!rawLeg.stops.isEmpty()) {
                        to.setName(((Stop) TextUtils2.getFromEnd(rawLeg.stops, 1)).getStopName());
                    }
                }
                transportLeg.setTo(to);

                // Leg duration is recomputed from the raw time strings in whole seconds,
                // separately from the start and end times already set.
                transportLeg.setDuration(TimeUnit.MILLISECONDS
                        .toSeconds(parseTimeMillis(rawLeg.getArrivalTime()) - parseTimeMillis(rawLeg.getDepartureTime())));

                LegGeometry legGeometry = new LegGeometry();
                // Points are "POINTS" followed by one "x y;" pair per coordinate with no separator
                // after the prefix, so two points give "POINTS8.5 47.3;8.6 47.4;".
                String points = "POINTS";
                if (isTransit(rawLeg)) {
                    // Transit legs draw their line through the stop positions only, not through
                    // the leg's full geometry.
                    List<Stop> stops = rawLeg.stops;
                    for (Stop stop : stops) {
                        points = TextUtils2.startBuilderWith(points)
                                .append(stop.geometry.getCoordinates().get(0))
                                .append(" ")
                                .append(stop.geometry.getCoordinates().get(1))
                                .append(";").toString();
                    }
                } else if (rawLeg.geometry != null) {
                    // Walk legs use every geometry coordinate; a walk leg without geometry keeps
                    // only the prefix.
                    List<List<Double>> geometryCoordinateList = rawLeg.geometry.getCoordinates();
                    for (List<Double> doubles : geometryCoordinateList) {
                        points = TextUtils2.startBuilderWith(points)
                                .append(doubles.get(0))
                                .append(" ")
                                .append(doubles.get(1))
                                .append(";").toString();
                    }
                }
                legGeometry.setPoints(points);
                // Length counts geometry coordinates even for transit legs, whose points come from
                // stops. A leg without geometry gets length 0.
                legGeometry.setLength(rawLeg.geometry != null ? rawLeg.geometry.getCoordinates().size() : 0);
                transportLeg.setLegGeometry(legGeometry);
                transportLegs.add(transportLeg);
            }
            itinerary.setLegs(transportLegs);
            itineraries.add(itinerary);
        }
        plan.setItineraries(itineraries);
        transportGraph.setPlan(plan);
        return transportGraph;
    }

    /**
     * Sets a mode bit for every transport flag that is switched off; id 2 returns 255.
     */
    public static int getAllowedModeFlags(int id) {
        // Inverts the mask: each mode bit below is added only when its matching transport flag is
        // off.
        int mode = 0;
        // Id 2 bypasses the flag mask and allows all eight low bits.
        if (id == 2) return 255;
        int flags = AppData.getInstance().getTransportFlags();
        // Flag-to-mode pairs are 4→8, 8→1, 0x10→4, 64→64 and 128→16. With only flags 4 and 8 set,
        // the result is 4|64|16 = 84.
        if ((flags & 4) != 4) mode |= 8;
        if ((flags & 8) != 8) mode |= 1;
        if ((flags & 0x10) != 16) mode |= 4;
        if ((flags & 64) != 64) mode |= 64;
        if ((flags & 128) != 128) mode |= 16;
        return mode;
    }

    /**
     * Get color for the current transport leg.
     */
    public static int getModeColor(Context context, com.cyrotia.audioguide.data.transport.Leg leg) {

        // Indigo is the fallback for a null leg and for any unlisted mode, including the empty
        // string getMode returns for unknown route types.
        int colorRes = R.color.route_indigo;
        if (leg != null) {
            String mode = leg.getMode();
            switch (mode) {
                case "WALK":
                    colorRes = R.color.color_light_blue;
                    break;
                case "BUS":
                    colorRes = R.color.route_green;
                    break;
                case "TRAM":
                    colorRes = R.color.route_yellow;
                    break;
                case "RAIL":
                    colorRes = R.color.route_red;
                    break;
                case "BIKE":
                    colorRes = R.color.route_blue_grey;
                    break;
                case "CAR":
                    colorRes = R.color.route_orange;
                    break;
                case "SUBWAY":
                    colorRes = R.color.route_amber;
                    break;
                case "FERRY":
                    colorRes = R.color.route_lime;
                    break;
                case "FUNICULAR":
                    colorRes = R.color.route_brown;
                    break;
            }
        }
        // The color is resolved through the given context's resources.
        return context.getResources().getColor(colorRes);
    }

    public static TextView createRouteLabel(Context context,
                                            com.cyrotia.audioguide.data.transport.Leg leg) {
        // Returns null when there is no leg or no route; toTransportGraph sets a route only on
        // transit legs.
        if (leg == null || leg.getRoute() == null) return null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so 8 is not scaled for screen density.
        params.setMargins(8, 8, 8, 8);
        // The view is built on the application context, while colors come from the passed context.
        TextView routeTextView = new TextView(AGApplication.appContext);
        routeTextView.setText(leg.getRoute());
        routeTextView.setLayoutParams(params);
        routeTextView.setTextColor(context.getResources().getColor(R.color.color_black));
        return routeTextView;
    }

    /**
     * Creates the icon view for a transport mode.
     */
    public static ImageView createModeIcon(Context context, String modeIconString) {
        // The icon is a square whose side is the transport_arrow_icon_size dimension, cut to whole
        // pixels by the cast.
        int size = (int) context.getResources().getDimension(R.dimen.transport_arrow_icon_size);
        LinearLayout.LayoutParams modeIconParams = new LinearLayout.LayoutParams(size, size);
        ImageView transportModeIcon = new ImageView(AGApplication.appContext);
        Resources resources = context.getResources();
        int iconSrc;
        // A null mode gets the empty drawable, while an unrecognised mode, such as the empty
        // string from getMode, gets an empty circle.
        if (modeIconString != null) {
            switch (modeIconString) {
                case "WALK":
                    iconSrc = R.drawable.ic_directions_walk_black_wrapper;
                    break;
                case "BUS":
                    iconSrc = R.drawable.ic_directions_bus_black_wrapper;
                    break;
                case "TRAM":
                    iconSrc = R.drawable.ic_transport_tram_black_wrapper;
                    break;
                case "RAIL":
                    iconSrc = R.drawable.ic_transport_train_black_wrapper;
                    break;
                case "BIKE":
                    iconSrc = R.drawable.ic_transport_bike_black_wrapper;
                    break;
                case "CAR":
                    iconSrc = R.drawable.ic_transport_car_black_wrapper;
                    break;
                case "SUBWAY":
                    iconSrc = R.drawable.ic_transport_subway_black_wrapper;
                    break;
                case "FERRY":
                    iconSrc = R.drawable.ic_transport_boat_black_wrapper;
                    break;
                case "FUNICULAR":
                    iconSrc = R.drawable.ic_transport_cablecar_black_wrapper;
                    break;
                default:
                    iconSrc = R.drawable.ic_empty_circle_24px;
                    break;
            }
        } else {
            iconSrc = R.drawable.empty;
        }
        transportModeIcon.setImageDrawable(resources.getDrawable(iconSrc));
        transportModeIcon.setLayoutParams(modeIconParams);
        return transportModeIcon;
    }

    /**
     * Checks whether the transport flags enable the given mode; walking and unknown modes always are.
     */
    public static boolean isModeAllowed(int flags, String mode) {
        // Uses the same bits the settings flag buttons toggle: bus 4, tram 8, rail 16, subway 32,
        // funicular 64, ferry 128.
        if ("WALK".equals(mode)) {
            return true;
        }
        if ("BUS".equals(mode)) {
            return (flags & 4) == 4;
        }
        if ("TRAM".equals(mode)) {
            return (flags & 8) == 8;
        }
        if ("SUBWAY".equals(mode)) {
            return (flags & 32) == 32;
        }
        if ("RAIL".equals(mode)) {
            return (flags & 16) == 16;
        }
        if ("FERRY".equals(mode)) {
            return (flags & 128) == 128;
        }
        if ("FUNICULAR".equals(mode)) {
            return (flags & 64) == 64;
        }
        return true;
    }

    /**
     * @param routeType GTFS route type
     * @return internal readable mode
     */
    private static String getMode(int routeType) {
        // GTFS route types are collapsed: 0 tram, 1 subway, 2 and 12 rail, 3 and 11 bus, 4 ferry,
        // 5 to 7 funicular. Anything else, including the -1 that getRouteType can return, yields
        // an empty string.
        if (routeType == 1) {
            return "SUBWAY";
        } else if (routeType == 2) {
            return "RAIL";
        } else if (routeType == 3 || routeType == 11) {
            return "BUS";
        } else if (routeType == 4) {
            return "FERRY";
        } else if (routeType == 5 || routeType == 6 || routeType == 7) {
            return "FUNICULAR";
        } else if (routeType == 0) {
            return "TRAM";
        } else if (routeType == 12) {
            return "RAIL";
        }
        return "";
    }

    public static boolean isTransit(Leg leg) {
        // Compares the type text exactly, so only a lower-case "walk" counts as walking.
        return !leg.getType().equals("walk");
    }

    public static long parseTimeMillis(String timeString) {
        long timestampMillis = 0;
        try {
            // Keeps only the text before the first '.', dropping the fraction and anything after
            // it. Text with no '.' makes substring throw, and the method returns 0.
            String dateTimeString = timeString.substring(0, timeString.indexOf("."));
            LocalDateTime localDateTime = LocalDateTime.parse(dateTimeString, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
            // The local date-time is read as UTC, whatever zone the source text referred to.
            timestampMillis = localDateTime.atZone(ZoneId.of("UTC")).toInstant().toEpochMilli();
        } catch (Exception ex) {
            // an unparsable time yields 0
        }
        return timestampMillis;
    }
}
