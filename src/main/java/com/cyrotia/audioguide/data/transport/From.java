package com.cyrotia.audioguide.data.transport;

/**
 * Where a leg starts: the place or stop and its position in the leg's stop sequence.
 */
public class From {

    private String name;
    private double lat;
    private double lon;
    private int stopSequence;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getStopSequence() {
        return stopSequence;
    }

    public void setStopSequence(int stopSequence) {
        this.stopSequence = stopSequence;
    }
}
