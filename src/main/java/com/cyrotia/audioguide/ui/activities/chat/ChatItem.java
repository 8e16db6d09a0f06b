/*
 * A mutable data holder for one chat room entry: its key, title, texts, link, image URL,
 * timestamp, message counts and string-valued flags, all exposed as public fields with getters and
 * setters. Equality depends only on the key.
 */
package com.cyrotia.audioguide.ui.activities.chat;

public final class ChatItem {
    public String key;
    public String title;
    public String subtitle;
    public String text;
    /**
     * Boxed Long, so a room can have no timestamp (null).
     */
    public Long timestamp;
    public String link;
    public String imageUrl;
    public String description;
    public String extraInfo;

    /**
     * Both counts start at 0 until the setters assign them.
     */
    public int unreadCount = 0;
    public int totalCount = 0;
    /** "true" once the room is deleted. */
    public String deleted;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imgUrl) {
        this.imageUrl = imgUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** Whether this is the general room of its hotel ("true"/"false"), kept in description. */
    public void setGeneral(String general) {
        this.description = general;
    }

    /**
     * Two items with the same key are equal even if their titles or counts differ. The key of this
     * item must be non-null, because key.equals is called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatItem) {
            return key.equals(((ChatItem) obj).key);
        }
        return false;
    }
}
