package com.cyrotia.audioguide.data.transport.graphhopper;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a routing path as the server sends it: "walk" or a transit ride, with its times as
 * ISO text, its line shape (longitude first) and, for a ride, its stops.
 */
public class Leg {

    /**
     * A line: a list of [longitude, latitude] pairs.
     */
    public static class Geometry {
        private List<List<Double>> coordinates = new ArrayList<>();

        public List<List<Double>> getCoordinates() {
            return coordinates;
        }
    }

    private String type;
    @SerializedName("departure_time")
    private String departureTime;
    @SerializedName("arrival_time")
    private String arrivalTime;
    private double distance;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("route_id")
    private String routeId;
    @SerializedName("trip_headsign")
    private String tripHeadsign;
    public Geometry geometry;
    public List<Stop> stops = new ArrayList<>();

    public String getType() {
        return type;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public double getDistance() {
        return distance;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getTripHeadsign() {
        return tripHeadsign;
    }
}
