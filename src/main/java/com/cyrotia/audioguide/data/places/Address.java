package com.cyrotia.audioguide.data.places;

/**
 * A place found by an address search; field names are the geocoder's JSON keys.
 */
public class Address {

    private String display_name;
    private Double lat;
    private Double lon;

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
