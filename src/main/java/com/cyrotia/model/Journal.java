/*
 * Data holder for a journal, with its ids, type, access, flags, an ordered list of Tracker points
 * and a map of Way objects keyed by string. The three static helpers work on the list returned by
 * getTrackersList, so they see and change the journal's own trackers. A tracker is found either by
 * its object id or by its time.
 */
package com.cyrotia.model;

import com.cyrotia.mtg.model.mobile.Tracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A user's journal: a planned or travelled trip made of tracker points and the ways between them.
 */
public class Journal {

    /**
     * What the journal records: a plan, a route or a list of favourites.
     */
    public enum JTYPE {
        /**
         * Each journal has one of these three kinds, or null when it is unset.
         */
        plan, route, faw
    }

    /**
     * Who may see the journal.
     */
    public enum JACCESS {
        /**
         * Only one access value exists, so access is either lnk or null.
         */
        lnk
    }

    private String id;
    private String extId;
    private JTYPE jtype;
    private JACCESS access;
    private String title;
    private String subtitle;
    private String userId;
    private String destinationId;
    private String hotelId;
    private String objectId;
    private String deviceId;
    private String deviceCode;
    private long date;
    /**
     * Only a flag held on the object; nothing in this class sets or reads it.
     */
    private boolean sync;
    private boolean deletedByUser;
    /**
     * Starts empty, and getTrackersList returns this same list, so the static helpers and any
     * caller work on the journal's own copy.
     */
    private List<Tracker> trackersList = new ArrayList<>();
    /**
     * Ways are keyed by string; nothing here relates those keys to the trackers.
     */
    private Map<String, Way> waysMap = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public JTYPE getJtype() {
        return jtype;
    }

    public void setJtype(JTYPE jtype) {
        this.jtype = jtype;
    }

    public JACCESS getAccess() {
        return access;
    }

    public void setAccess(JACCESS access) {
        this.access = access;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public boolean isDeletedByUser() {
        return deletedByUser;
    }

    public void setDeletedByUser(boolean deletedByUser) {
        this.deletedByUser = deletedByUser;
    }

    /**
     * If a null list is set, the static helpers below throw NullPointerException on it.
     */
    public List<Tracker> getTrackersList() {
        return trackersList;
    }

    public void setTrackersList(List<Tracker> trackersList) {
        this.trackersList = trackersList;
    }

    public Map<String, Way> getWaysMap() {
        return waysMap;
    }

    public void setWaysMap(Map<String, Way> waysMap) {
        this.waysMap = waysMap;
    }

    /**
     * The journal's trackers that refer to the given object.
     */
    public static List<Tracker> getTrackersByObjectId(Journal journal, String objectId) {
        // A null objectId always gives an empty list, and trackers with a null object id never
        // match. Matches keep their list order, so three trackers for "a" at times 5, 2, 9 come
        // back in that order.
        List<Tracker> result = new ArrayList<>();
        for (Tracker tracker : journal.getTrackersList()) {
            if (objectId != null && objectId.equals(tracker.getObjectId())) {
                result.add(tracker);
            }
        }
        return result;
    }

    /**
     * Removes the journal's trackers recorded at the given time.
     */
    public static void removeTracker(Journal journal, long time) {
        // The iterator's remove deletes during the loop without a ConcurrentModificationException,
        // and every tracker with that time goes, not just the first. If none matches, the list is
        // unchanged.
        for (Iterator<Tracker> it = journal.getTrackersList().iterator(); it.hasNext(); ) {
            if (it.next().getTime() == time) {
                it.remove();
            }
        }
    }

    /**
     * The journal's tracker recorded at the given time; null if there is none.
     */
    public static Tracker getTracker(Journal journal, long time) {
        // Returns the first match in list order, so when two trackers share a time the later one
        // is never returned, while removeTracker would delete both.
        for (Tracker tracker : journal.getTrackersList()) {
            if (tracker.getTime() == time) {
                return tracker;
            }
        }
        return null;
    }
}
