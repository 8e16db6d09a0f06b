/*
 * A mutable data holder for a chat user's profile: names, nicknames, company, public key, a hotel
 * id and a me flag. The two date getters fill their field with the current time the first time
 * they are read while it is null. A read can therefore change the object, and once filled the
 * value stays fixed. Chain methods call the setters and return this.
 */
package com.cyrotia.model.chat;

import java.util.Date;

public class ChatUser {

	private String adminByHotelId;
	private String companyName;
	private String customNickName;
	private Date dateCreated;
	private Date dateUpdated;
	private String firstName;
	private String id;
	private String lastName;
	/**
	 * Plain flag with no other logic; it defaults to false.
	 */
	private boolean me;
	private String nickName;
	private String publicKey;

	/**
	 * Reads the fields directly, not through the getters, so a date that was never set prints
	 * "null" and is not filled in here. adminByHotelId is left out.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append("ChatUser [id=");
		b.append(id);
		b.append(", nickName=");
		b.append(nickName);
		b.append(", customNickName=");
		b.append(customNickName);
		b.append(", dateCreated=");
		b.append(dateCreated);
		b.append(", dateUpdated=");
		b.append(dateUpdated);
		b.append(", me=");
		b.append(me);
		b.append(", publicKey=");
		b.append(publicKey);
		b.append(", firstName=");
		b.append(firstName);
		b.append(", lastName=");
		b.append(lastName);
		b.append(", companyName=");
		b.append(companyName);

		b.append("]");

		return b.toString();
	}

	/**
	 * Chain methods delegate to their setters and return this instance.
	 */
	public ChatUser adminByHotelId(String adminByHotelId) {
		setAdminByHotelId(adminByHotelId);
		return this;
	}

	public ChatUser companyName(String companyName) {
		setCompanyName(companyName);
		return this;
	}

	public ChatUser dateCreated(Date dateCreated) {
		setDateCreated(dateCreated);
		return this;
	}

	public ChatUser dateUpdated(Date dateUpdated) {
		setDateUpdated(dateUpdated);
		return this;
	}

	public ChatUser firstName(String firstName) {
		setFirstName(firstName);
		return this;
	}

	public String getAdminByHotelId() {
		return adminByHotelId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCustomNickName() {
		return customNickName;
	}

	/**
	 * When dateCreated is null, the first call stores new Date() and later calls return that same
	 * stored Date. For example, two reads in a row give equal values, and setDateCreated(null)
	 * makes the next read take a new timestamp.
	 */
	public Date getDateCreated() {

		if (dateCreated == null) {
			dateCreated = new Date();
		}
		return dateCreated;
	}

	/**
	 * Filled lazily on its own, apart from dateCreated. If both are first read at different
	 * moments, dateUpdated can differ from dateCreated even though neither was set.
	 */
	public Date getDateUpdated() {
		if (dateUpdated == null) {
			dateUpdated = new Date();
		}
		return dateUpdated;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public ChatUser id(String id) {
		setId(id);
		return this;
	}

	public boolean isMe() {
		return me;
	}
	public ChatUser lastName(String lastName) {
		setLastName(lastName);
		return this;
	}

	public ChatUser me(boolean me) {
		setMe(me);
		return this;
	}

	public ChatUser nickName(String nickName) {
		setNickName(nickName);
		return this;
	}

	public ChatUser publicKey(String publicKey) {
		setPublicKey(publicKey);
		return this;
	}

	public void setAdminByHotelId(String adminByHotelId) {
		this.adminByHotelId = adminByHotelId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCustomNickName(String customNickName) {
		this.customNickName = customNickName;
	}

	/**
	 * Passing null clears the date, so the next getDateCreated call sets it again to the current
	 * time.
	 */
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateUpdated(Date dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMe(boolean me) {
		this.me = me;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
