/*
 * Holds one route of a destination as a plain data bean: an id, display text, photo references and
 * an ordered list of waypoints. Each field is set and read through its accessor pair, with no
 * checks.
 */
package com.cyrotia.mtg.model.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * A guided route of a destination: its name, summary, photos and the waypoints it passes.
 */
public class Route {

    private String id;
    private String name;
    private String summary;
    private String[] photo;
    /**
     * Starts as an empty list, so a fresh route can be iterated without a null check; only
     * setWaypoints(null) makes the getter return null.
     */
    private List<Waypoint> waypoints = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String[] getPhoto() {
        return photo;
    }

    public void setPhoto(String[] photo) {
        this.photo = photo;
    }

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<Waypoint> waypoints) {
        this.waypoints = waypoints;
    }
}
