package com.cyrotia.audioguide.data.favorites;

import java.util.UUID;

/**
 * A place the user marked as a favourite, with a generated id.
 */
public class FavoritePoi {

    public String id;
    public double lat;
    public double lng;
    public String name;
    public String description;

    public FavoritePoi(double lat, double lng, String name) {
        this.id = UUID.randomUUID().toString();
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }
}
