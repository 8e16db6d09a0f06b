package com.cyrotia.audioguide.data.transport.graphhopper;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A stop of a transit leg: its name and its point.
 */
public class Stop {

    /**
     * A point: [longitude, latitude].
     */
    public static class Geometry {
        private List<Double> coordinates = new ArrayList<>();

        public List<Double> getCoordinates() {
            return coordinates;
        }
    }

    @SerializedName("stop_name")
    private String stopName;
    public Geometry geometry;

    public String getStopName() {
        return stopName;
    }
}
