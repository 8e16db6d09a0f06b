/*
 * Plain data holder for a chat room, read and written through getters and setters. Identity rests
 * on id alone, because equals and hashCode ignore every other field. Two rooms with the same id
 * therefore collapse to one entry when used in a set or as a map key.
 */
package com.cyrotia.audioguide.ui.activities.chat;

public final class ChatRoom {

  public String type;
  public String title;
  public String id;
  public String lastMessage;
  public String avatarUrl;
  public Long createdAt;
  public String preview;
  public String seen;
  public String ownerId;
  public String subtitle;
  public String imageUrl;

  public final String getPreview() {
    return preview;
  }

  public final String getAvatarUrl() {
    return avatarUrl;
  }

  public final String getImageUrl() {
    return imageUrl;
  }

  public final Long getCreatedAt() {
    return createdAt;
  }

  public final String getLastMessage() {
    return lastMessage;
  }

  public final String getId() {
    return id;
  }

  public final String getType() {
    return type;
  }

  public final String getTitle() {
    return title;
  }

  public final String getSubtitle() {
    return subtitle;
  }

  public final String getSeen() {
    return seen;
  }

  public final void setPreview(String preview) {
    this.preview = preview;
  }

  public final void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public final void setCreatedAt(Long createdAt) {
    this.createdAt = createdAt;
  }

  public final void setLastMessage(String lastMessage) {
    this.lastMessage = lastMessage;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * seen is a String, and marking a room seen stores the text "true" rather than a boolean.
   */
  public final void markSeen() {
    this.seen = "true";
  }

  @Override
  public final boolean equals(Object o) {
    // Anything that is not a ChatRoom, including null, is unequal; otherwise only the ids are
    // compared.
    return o instanceof ChatRoom && this.id.equals(((ChatRoom) o).id);
  }

  @Override
  public final int hashCode() {
    // A null id hashes to 0, which keeps hashing based on id alone.
    return id == null ? 0 : id.hashCode();
  }
}
