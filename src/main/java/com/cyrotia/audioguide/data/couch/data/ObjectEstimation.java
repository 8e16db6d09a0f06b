package com.cyrotia.audioguide.data.couch.data;

import java.util.HashMap;

/**
 * The user's rating of an object (a POI or partner) during a stay: the answers by question, and
 * whether it was sent.
 */
public class ObjectEstimation {

    private String objectId;
    private String userId;
    private String stayId;
    private long date;
    private String status;
    private HashMap<String, String> estimations = new HashMap<>();

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStayId() {
        return stayId;
    }

    public void setStayId(String stayId) {
        this.stayId = stayId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HashMap<String, String> getEstimations() {
        return estimations;
    }

    public void setEstimations(HashMap<String, String> estimations) {
        this.estimations = estimations;
    }
}
