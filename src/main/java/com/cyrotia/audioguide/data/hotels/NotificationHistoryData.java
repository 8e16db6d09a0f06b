/*
 * Carries one notification history row as plain fields with getters and setters and no logic of
 * its own. List code can mix entries and header rows in one list through guiViewType, and can fold
 * or unfold an entry through the expanded flag.
 */
package com.cyrotia.audioguide.data.hotels;

import java.util.ArrayList;

/**
 * A received push notification as kept in the notification history, grouped by month; guiViewType
 * 1 marks a month header row.
 */
public class NotificationHistoryData {

    private String id;
    private String ownerId;
    private String ownerInfo;
    private String title;
    private String description;
    /**
     * month and updated are longs with no unit fixed here; the code that fills them decides their
     * scale, and both stay 0 until set.
     */
    private long month;
    private long updated;
    /**
     * The setter keeps the caller's list itself rather than a copy, so later changes to that list
     * show through getImageUrls; it stays null until set.
     */
    private ArrayList<String> imageUrls;
    private boolean expanded;
    private int guiViewType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(String ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getGuiViewType() {
        return guiViewType;
    }

    public void setGuiViewType(int guiViewType) {
        this.guiViewType = guiViewType;
    }
}
