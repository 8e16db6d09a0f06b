/*
 * Plain mutable holder for one notification: its texts, owner fields, two long time values and
 * three lists of image and attachment URLs, plus a view type from the nested enum. Each getter
 * returns its field and each setter stores its argument, lists included, so a caller that changes
 * a list after setting it also changes what this object returns.
 */
package com.cyrotia.model;

import java.util.List;

public class Notification {

	/**
	 * Chooses how the notification is shown; a new object starts as DEFAULT until setViewType
	 * changes it.
	 */
	public enum PUSH_VIEW_TYPE {DEFAULT, GALLERY, ATTACH}
	
	private PUSH_VIEW_TYPE viewType = PUSH_VIEW_TYPE.DEFAULT;
	
	private String id;
	private String description;
	private String message;
	private String title;
	private String ownerInfo;
	private String ownerId;
	private long updated;
	private long month;
	
	private List<String> imageUrls;
	private List<String> attachmentUrls;
	private List<String> attachmentThumbUrls;
	
	public List<String> getAttachmentThumbUrls() {
		return attachmentThumbUrls;
	}

	public List<String> getAttachmentUrls() {
		return attachmentUrls;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public String getMessage() {
		return message;
	}

	public long getMonth() {
		return month;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getOwnerInfo() {
		return ownerInfo;
	}

	public String getTitle() {
		return title;
	}

	public long getUpdated() {
		return updated;
	}

	public PUSH_VIEW_TYPE getViewType() {
		return viewType;
	}

	public void setAttachmentThumbUrls(List<String> attachmentThumbUrls) {
		this.attachmentThumbUrls = attachmentThumbUrls;
	}

	public void setAttachmentUrls(List<String> attachmentUrls) {
		this.attachmentUrls = attachmentUrls;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	/**
	 * Writes the same field as setImageUrls, so whichever of the two runs last wins, and
	 * getImageUrls returns that value.
	 */
	public void setImages(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMonth(long month) {
		this.month = month;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerInfo(String ownerInfo) {
		this.ownerInfo = ownerInfo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	/**
	 * A null argument is stored as given and replaces the DEFAULT start value.
	 */
	public void setViewType(PUSH_VIEW_TYPE viewType) {
		this.viewType = viewType;
	}
}
