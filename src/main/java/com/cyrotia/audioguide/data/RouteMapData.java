/*
 * Holds the data for drawing one route on a map: a persisted list of coordinate points and an
 * integer status, plus markers, polylines and a journal that are kept in memory only. The marker
 * and path lists are created lazily on first access, so those two getters never return null,
 * whereas the points getter and the journal getter can.
 */
package com.cyrotia.audioguide.data;

import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.mobile.LatLng;

import app.transport.RoutePolyline;

import java.util.ArrayList;
import java.util.List;

public class RouteMapData {

    /**
     * Public, static and not final, so any caller can reassign it; compare it with getStatus
     * rather than hard-coding the number.
     */
    public static int STAT_DEL = 5;

    /**
     * Starts at 0 for a new instance, which is a different value from STAT_DEL.
     */
    private int status = 0;
    private ArrayList<LatLng> points;
    /**
     * Transient, so default Java serialisation skips these three fields and a restored instance
     * starts with them null. The lazy getters below rebuild empty lists for markers and paths, but
     * the journal stays null until setJournal is called.
     */
    private transient List<Marker> markers = null;
    private transient List<RoutePolyline> paths = null;
    private transient Journal journal;

    public RouteMapData() {
        super();
    }

    public Journal getJournal() {
        return journal;
    }

    /**
     * Creates and keeps an empty list on the first call, so items added to the returned list stay
     * attached to this instance. Passing null to setMarkers resets it, and the next call creates a
     * new empty list.
     */
    public List<Marker> getMarkers() {
        if (markers == null) {
            markers = new ArrayList<>();
        }
        return markers;
    }

    public List<RoutePolyline> getPaths() {
        if (paths == null) {
            paths = new ArrayList<>();
        }
        return paths;
    }

    /**
     * Not lazily created, unlike the markers and paths, so this returns null until setPoints has
     * been called.
     */
    public ArrayList<LatLng> getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }

    public void setJournal(Journal journal) {
        this.journal = journal;
    }

    public void setMarkers(List<Marker> markers) {
        this.markers = markers;
    }

    public void setPaths(List<RoutePolyline> paths) {
        this.paths = paths;
    }

    public void setPoints(ArrayList<LatLng> points) {
        this.points = points;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
