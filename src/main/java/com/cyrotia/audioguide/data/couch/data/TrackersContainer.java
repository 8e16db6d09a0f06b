package com.cyrotia.audioguide.data.couch.data;

import com.cyrotia.mtg.model.mobile.Tracker;
import java.util.HashMap;

/**
 * The tracker points of one journal day recorded on a device, by time, and whether they were
 * sent.
 */
public class TrackersContainer {

    private String id;
    private String journalId;
    private String deviceId;
    private boolean sync;
    private HashMap<String, Tracker> track = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public HashMap<String, Tracker> getTrack() {
        return track;
    }

    public void setTrack(HashMap<String, Tracker> track) {
        this.track = track;
    }
}
