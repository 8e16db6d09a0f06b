/*
 * A mutable record that links one user to one room within a hotel. It holds the date the user was
 * added, a room private key and an int membership status. Status is one of the five codes below
 * and defaults to STATUS_ACTIVE. Chain methods call the setters and return this.
 */
package com.cyrotia.model.chat;

import java.util.Date;

public class ChatRoomUser {
	/**
	 * Codes 0 to 4. The 0 and 1 values match ChatRoom's own status numbers, but the two sets are
	 * declared on their own.
	 */
	public static final int STATUS_ACTIVE = 0;
	public static final int STATUS_INACTIVE = 1;
	public static final int STATUS_INVITED = 2;
	public static final int STATUS_REJECTED = 3;
	public static final int STATUS_DEACTIVATED_BY_ADMIN = 4;
	private String roomId;
	private String userId;
	private String hotelId;
	private Date dateAdded;
	/**
	 * Held as a plain string; the getter returns it unmasked, and only toString hides it.
	 */
	private String roomPrivateKey;
	private int status = STATUS_ACTIVE;

	@Override
	public String toString() {
		// Prints every field, with the room private key masked and status as its number.
		StringBuilder b = new StringBuilder();
		b.append("ChatRoomUser [roomId=");
		b.append(roomId);
		b.append(", userId=");
		b.append(userId);
		b.append(", hotelId=");
		b.append(hotelId);
		b.append(", dateAdded=");
		b.append(dateAdded);
		b.append(", roomPrivateKey=");
		// Any non-null key prints as four asterisks, whatever its length, so an empty string also
		// shows "****". Only a null key prints "null".
		b.append(roomPrivateKey == null ? "null" : "****");
		b.append(", status=");
		b.append(status);
		b.append("]");
		return b.toString();
	}

	public ChatRoomUser dateAdded(Date dateAdded) {
		setDateAdded(dateAdded);
		return this;
	}
	public Date getDateAdded() {
		return dateAdded;
	}
	public String getHotelId() {
		return hotelId;
	}
	public String getRoomId() {
		return roomId;
	}
	public String getRoomPrivateKey() {
		return roomPrivateKey;
	}
	public int getStatus() {
		return status;
	}
	public String getUserId() {
		return userId;
	}
	public ChatRoomUser hotelId(String hotelId) {
		setHotelId(hotelId);
		return this;
	}
	public ChatRoomUser roomId(String roomId) {
		setRoomId(roomId);
		return this;
	}
	public ChatRoomUser roomPrivateKey(String roomPrivateKey) {
		setRoomPrivateKey(roomPrivateKey);
		return this;
	}
	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}
	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public void setRoomPrivateKey(String roomPrivateKey) {
		this.roomPrivateKey = roomPrivateKey;
	}
	/**
	 * No range check: an int outside 0 to 4 is stored as it is.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ChatRoomUser status(int status) {
		setStatus(status);
		return this;
	}

	public ChatRoomUser userId(String userId) {
		setUserId(userId);
		return this;
	}

}
