/*
 * Holds one step of directions as a mutable bean. The path starts as an empty array, and the
 * endpoints, distance, duration and instructions start as null. The path points are kept
 * separately from the start and end locations; nothing here checks that the path begins or ends at
 * those locations.
 */
package com.cyrotia.mtg.model.mobile;

/**
 * One step of directions: where it starts and ends, the points of its path, its length and
 * duration, and the instruction for it.
 */
public class DirectionsStep {

    private LatLng startLocation;
    private LatLng endLocation;
    /**
     * Starts as an empty array, not null, so callers can loop over a step's path without a null
     * check unless setPath was given null.
     */
    private LatLng[] path = new LatLng[0];
    private Distance distance;
    private Duration duration;
    /**
     * When present, turns into readable text through its makeText method for a chosen language.
     */
    private HtmlInstructions htmlInstructions;

    public LatLng getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(LatLng startLocation) {
        this.startLocation = startLocation;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(LatLng endLocation) {
        this.endLocation = endLocation;
    }

    public LatLng[] getPath() {
        return path;
    }

    public void setPath(LatLng[] path) {
        this.path = path;
    }

    public Distance getDistance() {
        return distance;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public HtmlInstructions getHtmlInstructions() {
        return htmlInstructions;
    }

    public void setHtmlInstructions(HtmlInstructions htmlInstructions) {
        this.htmlInstructions = htmlInstructions;
    }
}
