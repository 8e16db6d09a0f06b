/*
 * A mutable data holder for one chat room. Status and type are plain int codes taken from the
 * constants below, and they default to STATUS_ACTIVE and TYPE_PRIVATE. The room name and welcome
 * message are each kept three ways: a plain string, an i18n string and a Language-keyed map. No
 * code keeps these three in step. Chain methods call the setters and return this. The two maps can
 * only be set through their plain setters.
 */
package com.cyrotia.model.chat;

import com.cyrotia.mtg.model.misc.Language;

import java.util.Date;
import java.util.Map;

public class ChatRoom {

	/**
	 * Status codes 0 and 1; setStatus accepts any int, so values outside these two are stored as
	 * they are.
	 */
	public static final int STATUS_ACTIVE = 0;
	public static final int STATUS_INACTIVE = 1;

	/**
	 * Type codes run from 1 to 4 with no 0, so an int field left at 0 would match none of them;
	 * the field's initializer avoids this by starting at TYPE_PRIVATE.
	 */
	public static final int TYPE_GENERAL = 1;
	public static final int TYPE_PRIVATE = 2;
	public static final int TYPE_FEED = 3;
	public static final int TYPE_DIRECTWITHHOTEL = 4;

	private String id;
	private String customName;
	private Date dateCreated;
	/**
	 * Stored on its own, apart from type: setting type to TYPE_GENERAL does not change this flag,
	 * and setting the flag does not change type.
	 */
	private boolean general;
	private String hotelId;
	private String name;
	private String namei18n;
	/**
	 * The getter returns this map by reference, so changes made by a caller show through every
	 * later read.
	 */
	private Map<Language, String> namei18nMap;
	private String ownerId;
	private String publicKey;
	/**
	 * A new room reads as active and private until these are changed.
	 */
	private int status = STATUS_ACTIVE;
	private int type = TYPE_PRIVATE;
	private String welcomeMessage;
	private String welcomeMessagei18n;
	private Map<Language, String> welcomeMessagei18nMap;

	/**
	 * Appends each field with a StringBuilder, so nulls print as "null" and status and type print
	 * as bare numbers, for example "status=0, type=2". publicKey and the two Language maps are
	 * left out.
	 */
	@Override
	public String toString() {

		StringBuilder b = new StringBuilder();
		b.append("ChatRoom [id=");
		b.append(id);

		b.append(", name=");
		b.append(name);
		b.append(", namei18n=");
		b.append(namei18n);
		b.append(", welcomeMessage=");
		b.append(welcomeMessage);
		b.append(", welcomeMessagei18n=");
		b.append(welcomeMessagei18n);

		b.append(", customName=");
		b.append(customName);
		b.append(", general=");
		b.append(general);
		b.append(", dateCreated=");
		b.append(dateCreated);
		b.append(", ownerId=");
		b.append(ownerId);
		b.append(", hotelId=");
		b.append(hotelId);
		b.append(", status=");
		b.append(status);
		b.append(", type=");

		b.append(type);

		b.append("]");
		return b.toString();
	}

	/**
	 * Each chain method delegates to its setter and returns the same instance, so calls can be
	 * strung together.
	 */
	public ChatRoom dateCreated(Date dateCreated) {
		setDateCreated(dateCreated);
		return this;
	}

	public ChatRoom general(boolean general) {
		setGeneral(general);
		return this;
	}

	public String getCustomName() {
		return customName;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public String getHotelId() {
		return hotelId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNamei18n() {
		return namei18n;
	}

	public Map<Language, String> getNamei18nMap() {
		return namei18nMap;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public String getWelcomeMessagei18n() {
		return welcomeMessagei18n;
	}

	public Map<Language, String> getWelcomeMessagei18nMap() {
		return welcomeMessagei18nMap;
	}

	public ChatRoom hotelId(String hotelId) {
		setHotelId(hotelId);
		return this;
	}

	public ChatRoom id(String id) {
		setId(id);
		return this;
	}

	public boolean isGeneral() {
		return general;
	}

	public ChatRoom name(String name) {
		setName(name);
		return this;
	}

	public ChatRoom namei18n(String namei18n) {
		setNamei18n(namei18n);
		return this;
	}

	public ChatRoom ownerId(String ownerId) {
		setOwnerId(ownerId);
		return this;
	}

	public ChatRoom publicKey(String publicKey) {
		setPublicKey(publicKey);
		return this;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setGeneral(boolean general) {
		this.general = general;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamei18n(String namei18n) {
		this.namei18n = namei18n;
	}

	public void setNamei18nMap(Map<Language, String> namei18nMap) {
		this.namei18nMap = namei18nMap;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * No range check: any int, including negatives, is stored.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}

	public void setWelcomeMessagei18n(String welcomeMessagei18n) {
		this.welcomeMessagei18n = welcomeMessagei18n;
	}

	/**
	 * Stores the caller's map itself, so later changes to it by the caller show in this room.
	 */
	public void setWelcomeMessagei18nMap(
			Map<Language, String> welcomeMessagei18nMap) {
		this.welcomeMessagei18nMap = welcomeMessagei18nMap;
	}

	/**
	 * Chain form of setStatus, so it takes any int too.
	 */
	public ChatRoom status(int status) {
		setStatus(status);
		return this;
	}

	public ChatRoom type(int type) {
		setType(type);
		return this;
	}

	public ChatRoom welcomeMessage(String welcomeMessage) {
		setWelcomeMessage(welcomeMessage);
		return this;
	}

	public ChatRoom welcomeMessagei18n(String welcomeMessagei18n) {
		setWelcomeMessagei18n(welcomeMessagei18n);
		return this;
	}
}
