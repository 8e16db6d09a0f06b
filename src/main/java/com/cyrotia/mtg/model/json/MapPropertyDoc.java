package com.cyrotia.mtg.model.json;

import com.cyrotia.mtg.model.mobile.BoundingBox;

import java.util.Map;

/**
 * The map properties document of a destination, as stored in its JSON data.
 */
public class MapPropertyDoc {

    public BoundingBox boundingBox;
    public Map<String, BoundingBox> routeFindingAreas;
    public double centerLat;
    public double centerLng;
    public double radius;
    public boolean onlineTransport;
    public boolean offlineTransport;
    public boolean inverted;
    public boolean gzip;
    public int defaultOverzoom;
}
