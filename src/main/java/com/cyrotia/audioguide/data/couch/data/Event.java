package com.cyrotia.audioguide.data.couch.data;

import com.cyrotia.mtg.model.mobile.LatLng;

/**
 * One entry of a day's journal timeline: a comment, a POI visit or a tracker point, with when
 * (epoch ms) and where it happened.
 */
public class Event implements Comparable<Event> {

    /**
     * What the entry records.
     */
    public enum EventType {
        COMMENT, POI, TRACKER, TRACKER_START
    }


    private EventType type;
    private String objectId;
    private LatLng location;
    private long date;
    private long time;

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Earlier entries come first.
     */
    @Override
    public int compareTo(Event other) {
        return Long.compare(time, other.time);
    }
}
