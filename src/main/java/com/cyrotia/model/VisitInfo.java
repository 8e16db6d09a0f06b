package com.cyrotia.model;

import java.util.ArrayList;

/**
 * A visit the user recorded: when (epoch ms), where (the partner and its event), who came along,
 * and the table; its id is the time.
 */
public class VisitInfo {

    private long timestamp;
    private String eventName;
    private String partnerId;
    private ArrayList<Visitor> visitors;
    private String table;

    public VisitInfo() {
    }

    public VisitInfo(long timestamp, String partnerId, ArrayList<Visitor> visitors) {
        this.timestamp = timestamp;
        this.partnerId = partnerId;
        this.visitors = visitors;
    }

    public String getId() {
        return String.valueOf(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public ArrayList<Visitor> getVisitors() {
        return visitors;
    }

    public void setVisitors(ArrayList<Visitor> visitors) {
        this.visitors = visitors;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
