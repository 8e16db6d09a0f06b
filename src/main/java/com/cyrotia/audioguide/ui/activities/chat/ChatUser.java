package com.cyrotia.audioguide.ui.activities.chat;

/**
 * A chat user as stored on this device. isMe and seen are the texts "true" and "false"; seen is
 * "false" while the own profile has changes the server has not received yet.
 */
public final class ChatUser {
    public String id;
    public String nickname;
    /** The name the current user gave this user; only stored on this device. */
    public String customNickname;
    public String firstName;
    public String lastName;
    public String company;
    /** Id of the hotel this user administers, or null. */
    public String adminByHotelId;
    public String publicKey;
    public String isMe;
    public String seen;
    public Long dateCreated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return company;
    }

    public void setCompanyName(String company) {
        this.company = company;
    }

    public String getAdminByHotelId() {
        return adminByHotelId;
    }

    public void setAdminByHotelId(String adminByHotelId) {
        this.adminByHotelId = adminByHotelId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setMe(String isMe) {
        this.isMe = isMe;
    }

    /** The current user's own entry starts unsent, so the next sync uploads it. */
    public void markAsCurrentUser() {
        seen = "false";
    }

    public String getSeen() {
        return seen;
    }

    public Long getCreatedAt() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

    // The sync upload reads the profile through these names.

    public String getTitle() {
        return nickname;
    }

    public String getLastMessage() {
        return firstName;
    }

    public String getType() {
        return lastName;
    }

    public String getAvatarUrl() {
        return company;
    }

    public String getSubtitle() {
        return publicKey;
    }

    public String getPreview() {
        return adminByHotelId;
    }
}
