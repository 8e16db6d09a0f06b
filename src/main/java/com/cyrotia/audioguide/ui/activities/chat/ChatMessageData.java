package com.cyrotia.audioguide.ui.activities.chat;

/**
 * One stored chat message as the database and the upload see it. Media messages keep the file
 * name in content; the flags are the texts "true" and "false", as stored.
 */
public final class ChatMessageData {
    public String id;
    public String roomId;
    public String senderId;
    /** Message text, GPS text or the media file name in the chat cache dir. */
    public String content;
    /** TEXT, GPS, IMAGE, AUDIO or VIDEO. */
    public String type;
    public Long createdTime;
    public Long updatedTime;
    /** Audio duration, or video size in KiB; null for other types. */
    public Integer mediaLength;
    public String hotelId;
    public String sent;
    public String read;
    /** Whether the media file of a sent message has reached the server; a new message's has not. */
    public String mediaSent = "false";
    /** "true" once the message is removed. */
    public String removed;
    /** For TEXT and GPS: "yes" once deciphered, "no" when sent in clear, "failed" when it cannot be. */
    public String decrypted;
    public Long receivedTime;

    public String getMessageId2() {
        return id;
    }

    /** The room the message belongs to. */
    public String getMessageId() {
        return roomId;
    }

    public String getRemoteUrl() {
        return senderId;
    }

    public String getCaption() {
        return type;
    }

    public Integer getStatus() {
        return mediaLength;
    }

    public String getThumbnail() {
        return removed;
    }

    public Long getSentTime() {
        return createdTime;
    }

    public String getText() {
        return content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDuration(Integer duration) {
        this.mediaLength = duration;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setDecrypted(String decrypted) {
        this.decrypted = decrypted;
    }

    public void setDateCreated(Long time) {
        this.createdTime = time;
    }

    public void setDateReceived(Long time) {
        this.receivedTime = time;
    }

    public void setDateModified(Long time) {
        this.updatedTime = time;
    }

    /** A message of the current user that came back from the server: sent, and read. */
    public void markAsOwn() {
        sent = "true";
        read = "true";
    }

    /** The message's media file is already on the server. */
    public void markAsDelivered() {
        mediaSent = "true";
    }
}
