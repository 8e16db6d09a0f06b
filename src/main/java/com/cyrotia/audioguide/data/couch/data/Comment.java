package com.cyrotia.audioguide.data.couch.data;

import com.cyrotia.mtg.model.mobile.LatLng;

/**
 * A photo, audio or video comment the user made on this device, stored in the user database.
 */
public class Comment implements Comparable<Comment> {

    /**
     * The kind of media a comment holds.
     */
    public enum CommentMimeType {
        PHOTO, AUDIO, VIDEO;

        /**
         * The text a comment's kind is stored as.
         */
        public String getValue() {
            return name();
        }

        /**
         * The constant whose name matches the text, ignoring case; null for null or unknown text.
         */
        public static CommentMimeType findByType(String type) {
            if (type != null) {
                for (CommentMimeType value : values()) {
                    if (value.name().equalsIgnoreCase(type)) {
                        return value;
                    }
                }
            }
            return null;
        }
    }

    private String id;
    private CommentMimeType mimeType;
    private LatLng location;
    private String fileName;
    private long date;
    private String deviceId;
    private String title;
    private String journalId;
    private String objectId;
    private String extId;
    private boolean sync;
    private boolean deletedByUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CommentMimeType getMimeType() {
        return mimeType;
    }

    public void setMimeType(CommentMimeType mimeType) {
        this.mimeType = mimeType;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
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
     * Older comments come first.
     */
    @Override
    public int compareTo(Comment other) {
        return Long.compare(date, other.date);
    }
}
