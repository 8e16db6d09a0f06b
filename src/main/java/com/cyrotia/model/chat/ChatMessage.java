/*
 * A mutable data holder for one chat message. It stores content, a TYPE, a duration, two dates,
 * room, hotel and sender ids, and sent and removed flags. Each chain method such as content(...)
 * calls the matching setter and returns this, so a message can be built in one expression, for
 * example new ChatMessage().id("a").type(TYPE.TEXT). No field is validated, so any of them may be
 * null or zero.
 */
package com.cyrotia.model.chat;

import java.util.Date;

public class ChatMessage {

	/**
	 * The five kinds of message this holder can carry; type stays null until set.
	 */
	public enum TYPE {
		TEXT, IMAGE, AUDIO, VIDEO, GPS
	}
	private String content;
	private Date dateCreated;
	private Date dateReceived;
	/**
	 * Plain int with no unit or range check; it is 0 when never set.
	 */
	private int duration;
	private String hotelId;
	private String id;
	private boolean removed;
	private String roomId;
	private boolean sent;
	private String senderId;
	private TYPE type;

	/**
	 * Chain methods call the plain setter rather than the field, so any logic later added to a
	 * setter also applies when chaining.
	 */
	public ChatMessage content(String content) {
		setContent(content);
		return this;
	}
	public ChatMessage dateCreated(Date dateCreated) {
		setDateCreated(dateCreated);
		return this;
	}

	public ChatMessage dateReceived(Date dateReceived) {
		setDateReceived(dateReceived);
		return this;
	}

	public ChatMessage duration(int duration) {
		setDuration(duration);
		return this;
	}

	public String getContent() {
		return content;
	}
	public Date getDateCreated() {
		return dateCreated;
	}
	public Date getDateReceived() {
		return dateReceived;
	}
	public int getDuration() {
		return duration;
	}
	public String getHotelId() {
		return hotelId;
	}
	public String getId() {
		return id;
	}
	public String getRoomId() {
		return roomId;
	}
	public String getSenderId() {
		return senderId;
	}
	public TYPE getType() {
		return type;
	}
	public ChatMessage hotelId(String hotelId) {
		setHotelId(hotelId);
		return this;
	}

	public ChatMessage id(String id) {
		setId(id);
		return this;
	}

	public boolean isRemoved() {
		return removed;
	}
	public boolean isSent() {
		return sent;
	}
	public ChatMessage removed(boolean removed) {
		setRemoved(removed);
		return this;
	}

	public ChatMessage roomId(String roomId) {
		setRoomId(roomId);
		return this;
	}

	public ChatMessage senderId(String senderId) {
		setSenderId(senderId);
		return this;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateReceived(Date dateReceived) {
		this.dateReceived = dateReceived;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public void setSent(boolean sent) {
		this.sent = sent;
	}

	public void setType(TYPE type) {
		this.type = type;
	}


	/**
	 * Builds the text by string concatenation, so null fields print as "null". It lists every
	 * field except hotelId, in a fixed order that starts with id.
	 */
	@Override
	public String toString() {
		return "ChatMessage [id="
				+ id
				+ ", dateCreated="
				+ dateCreated
				+ ", dateReceived="
				+ dateReceived
				+ ", content="
				+ content
				+ ", type="
				+ type
				+ ", duration="
				+ duration
				+ ", roomId="
				+ roomId
				+ ", senderId="
				+ senderId
				+ ", sent="
				+ sent
				+ ", removed="
				+ removed
				+ "]";
	}

	/**
	 * Returns this after setType, like the other chain methods; a null type is stored as given.
	 */
	public ChatMessage type(TYPE type) {
		setType(type);
		return this;
	}

}
