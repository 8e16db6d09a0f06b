/*
 * Describes a destination's offline map as a plain bean. It holds an overall BoundingBox, named
 * route-finding boxes, a centre given as two separate doubles, a radius, and tile and transport
 * flags. No field is derived from another. The centre is not computed from the box, and nothing
 * checks that it lies inside the box or that the route-finding boxes lie inside it.
 */
package com.cyrotia.mtg.model.mobile;

import java.util.Map;

/**
 * The offline map of a destination: its box, centre and radius (in km), the areas where routes
 * can be found, and how its tiles are served.
 */
public class MapArea {

    private BoundingBox boundingBox;
    /**
     * Keyed by name; null until set, not an empty map, so readers must check before looking up a
     * name.
     */
    private Map<String, BoundingBox> routeFindingAreas;
    /**
     * Stored as separate doubles rather than a LatLng, and independent of boundingBox's own
     * getCenter.
     */
    private double centerLat;
    private double centerLng;
    /**
     * Given in km, while BoundingBox.expand takes metres, so multiply by 1000 first: a radius of
     * 2.5 becomes 2500.
     */
    private double radius;
    /**
     * All four flags default to false until set.
     */
    private boolean onlineTransport;
    private boolean offlineTransport;
    private boolean inverted;
    private boolean gzip;
    /**
     * Defaults to 0 when no value is set.
     */
    private int defaultOverzoom;

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Map<String, BoundingBox> getRouteFindingAreas() {
        return routeFindingAreas;
    }

    public void setRouteFindingAreas(Map<String, BoundingBox> routeFindingAreas) {
        this.routeFindingAreas = routeFindingAreas;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(double centerLat) {
        this.centerLat = centerLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(double centerLng) {
        this.centerLng = centerLng;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public boolean isOnlineTransport() {
        return onlineTransport;
    }

    public void setOnlineTransport(boolean onlineTransport) {
        this.onlineTransport = onlineTransport;
    }

    public boolean isOfflineTransport() {
        return offlineTransport;
    }

    public void setOfflineTransport(boolean offlineTransport) {
        this.offlineTransport = offlineTransport;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public int getDefaultOverzoom() {
        return defaultOverzoom;
    }

    public void setDefaultOverzoom(int defaultOverzoom) {
        this.defaultOverzoom = defaultOverzoom;
    }
}
