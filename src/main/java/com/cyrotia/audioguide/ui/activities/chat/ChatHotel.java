package com.cyrotia.audioguide.ui.activities.chat;

/**
 * A hotel that takes part in chat. The flags are the texts "true" and "false", as stored;
 * lastDate is the time of the hotel's latest message, 0 when it has none.
 */
public final class ChatHotel {
    public String id;
    public String name;
    public String allowed;
    public String callAllowed;
    public long lastDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAllowed(String allowed) {
        this.allowed = allowed;
    }

    public void setCallAllowed(String callAllowed) {
        this.callAllowed = callAllowed;
    }

    public void setLastDate(Long lastDate) {
        this.lastDate = lastDate == null ? 0L : lastDate;
    }
}
