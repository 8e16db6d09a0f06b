/*
 * Records one journal point as a bean: a time, an optional end time, coordinates, a TYPE saying
 * what the point marks, and the id and title of the object it refers to. The accessors store and
 * return values with no validation.
 */
package com.cyrotia.mtg.model.mobile;

/**
 * One point of a journal: when and where it was recorded, what it marks and, for a stay, when it
 * ended.
 */
public class Tracker {

    /**
     * What the point marks.
     */
    public enum TYPE {
        /**
         * The constants are lower case, so their name() strings are lower case too; renaming one
         * changes name(), and reordering them changes ordinal() for points already stored.
         */
        start, general, poi, comment, note, route, faw
    }

    private long time;
    /**
     * Stays 0 until set, since long fields default to 0; time, lat and lng default the same way,
     * so an unset point reads as 0,0.
     */
    private long end;
    private double lat;
    private double lng;
    private TYPE type;
    private String objectId;
    private String title;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
