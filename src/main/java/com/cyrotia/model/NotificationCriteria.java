package com.cyrotia.model;

import java.util.ArrayList;
import java.util.List;

/** What the notification service is asked for: news of these owners since a time, in a language. */
public class NotificationCriteria {
    private long timestampFrom;
    private String language;
    private String ownerId;
    private List<String> ownerIds = new ArrayList<>();

    public long getTimestampFrom() {
        return timestampFrom;
    }

    public void setTimestampFrom(long timestampFrom) {
        this.timestampFrom = timestampFrom;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public List<String> getOwnerIds() {
        return ownerIds;
    }
}
