/*
 * Holds one leg as plain fields with getters and setters; nothing is checked or derived, so from,
 * to and legGeometry stay null and the numbers stay zero until they are set.
 */
package com.cyrotia.audioguide.data.transport;

/**
 * One leg of an itinerary: walked or ridden on one transit route, with its ends, times (epoch ms),
 * duration (s), distance (m) and shape.
 */
public class Leg {

    private From from;
    private To to;
    private String mode;
    private String route;
    private String headsign;
    private long startTime;
    private long endTime;
    /**
     * Stored on its own: setting startTime or endTime does not change it, and nothing here keeps
     * it in step with those two times.
     */
    private long duration;
    private double distance;
    private LegGeometry legGeometry;

    /**
     * Returns the stored object itself, not a copy, so changes made through it reach this leg.
     */
    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public To getTo() {
        return to;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getHeadsign() {
        return headsign;
    }

    public void setHeadsign(String headsign) {
        this.headsign = headsign;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public LegGeometry getLegGeometry() {
        return legGeometry;
    }

    /**
     * Stores the given reference as is; null is accepted and is then returned by getLegGeometry.
     */
    public void setLegGeometry(LegGeometry legGeometry) {
        this.legGeometry = legGeometry;
    }
}
