package com.cyrotia.audioguide.data;

import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Tracker;

/**
 * A journal point shown on the map. Its id is "journalId:trackerTime"; the marker is made when
 * the point is drawn, and status STAT_DEL marks it for removal.
 */
public class MarkerMapData {

    public static int STAT_DEL = 5;

    private String id;
    private int status = 0;
    private transient Tracker tracker;
    private transient Marker marker;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The id of the journal, the part of the id before the last ":".
     */
    public String getJournalId() {
        int colon = id.lastIndexOf(':');
        return colon < 0 ? id : id.substring(0, colon);
    }

    /**
     * The time of the tracker point, the part of the id after the last ":".
     */
    public long getTrackerId() {
        return Long.parseLong(id.substring(id.lastIndexOf(':') + 1));
    }

    /**
     * Where the tracker point is; null before the tracker is known.
     */
    public LatLng getPoint() {
        return tracker == null ? null : new LatLng(tracker.getLat(), tracker.getLng());
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
