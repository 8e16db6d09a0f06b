/*
 * Describes a point of interest with a location, per-language texts, media, tags and links to
 * destinations and a parent, and keeps a numeric version that isNotOlderThan compares. Text
 * lookups go through getField, which picks the requested language's details, or falls back to the
 * first language present, and then reads one numbered field. Most collection getters create and
 * store an empty list or map when the field is null, so callers can add to the result directly and
 * the change stays on the object. The version starts at 0, and incrementVersion raises it by one.
 */
package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.misc.PoiViewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.MediaUtils;

public class SPoi implements Versioned<SPoi>, PStatus {

	private String id;
	private String slug;
	/**
	 * Once setVersion(null) has run, incrementVersion and isNotOlderThan throw on unboxing.
	 */
	private Long version = 0l;
	private PStatus.STATUS pstatus;

	private String destinationId;
	private List<String> destinationIds;
	private String parentId;
	private String subDestinationNodeId;
	private Business.DSTR_TYPE parentDistr;
	private Business.BUZ_TYPE parentType;

	private String contactId;
	private boolean canEdit;
	private Point location;

	private Map<Language, PoiDetails> details;

	private String externalRef;
	private String getyourguideLink;

	private boolean active;
	private SyncStatus status = SyncStatus.New;
	private List<String> tags;
	private int clickWeight = 0;

	private PoiArea area;

	private ImageFile mainImage;
	private List<ImageFile> photos;

	private PoiViewType viewType = PoiViewType.picture;
	private List<Attachment> attachments;

	private String tagKeyPic;
	private String tagPic;
	private List<String> tagKeys;

	private boolean autoPlay = false;
	private boolean userTracking = false;

	private boolean published = false;
	private String partnerId;

	/**
	 * Coordinates are read in longitude, latitude order: index 1 is latitude and index 0 is
	 * longitude. A missing location or coordinate array gives 0, which cannot be told apart from a
	 * real zero coordinate.
	 */
	public double getLat() {
		if(location == null)
			return 0;
		if(location.getCoordinates() == null)
			return 0;
		return location.getCoordinates()[1];
	}

	public double getLng() {
		if(location == null)
			return 0;
		if(location.getCoordinates() == null)
			return 0;
		return location.getCoordinates()[0];
	}

	/**
	 * Equal versions count as not older: a version 5 compared with another version 5 returns true,
	 * and only a strictly higher version on that makes the result false.
	 */
	@Override
	public boolean isNotOlderThan(SPoi that) {
		return that.getVersion() <= this.getVersion();
	}

	/**
	 * Collects audio files from every language entry into a new list, in the map's iteration
	 * order.
	 */
	public List<AudioFile> getAllAudioFiles() {
		List<AudioFile> audios = new ArrayList<>();
		for (PoiDetails entries : getDetails().values()) {
			audios.addAll(entries.getAudioFiles());
		}
		return audios;
	}
	
	public List<VideoFile> getAllVideoFiles() {
		List<VideoFile> videos = new ArrayList<>();
		for (PoiDetails entries : getDetails().values()) {
			videos.addAll(entries.getVideoFiles());
		}
		return videos;
	}

	/**
	 * Creates and keeps an empty area on first use, so this never returns null; a later
	 * setArea(null) just causes a fresh one to be made.
	 */
	public PoiArea getArea() {
		if (area == null) {
			area = new PoiArea();
		}
		return area;
	}

	public static String getBody(SPoi spoi, Language lang) {
		return getField(spoi, lang, 2);
	}

	/**
	 * Field codes are 1 title, 2 body, 3 long body and 4 board; any other code gives null. When
	 * there are no details at all, the result is null.
	 */
	private static String getField(SPoi spoi, Language lang, int field) {
		if (spoi == null || spoi.getDetails() == null || spoi.getDetails().size() == 0)
			return null;
		PoiDetails pd = null;
		if (spoi.getDetails().get(lang) != null) {
			pd = spoi.getDetails().get(lang);
		} else {
			// The fallback walks the Language constants in declaration order and takes the first
			// one that has details. For example, if lang is missing and only en exists, the en
			// text is returned.
			for (Language path : Language.values()) {
				if (spoi.getDetails().get(path) != null) {
					pd = spoi.getDetails().get(path);
					break;
				}
			}
		}
		return getFieldString(pd, field);
	}

	private static String getFieldString(PoiDetails pd, int field) {
		if(pd == null)
			return null;
		if(field == 1)
			return pd.getTitle();
		if(field == 2)
			return pd.getBody();
		if(field == 3)
			return pd.getBodyLong();
		if(field == 4)
			return pd.getBoard();
		return null;
	}

	public List<Attachment> getAttachments() {
		if (attachments == null) {
			attachments = new ArrayList<>();
		}
		return this.attachments;
	}

	public int getClickWeight() {
		return clickWeight;
	}

	public String getContactId() {
		return contactId;
	}

	public String getDestinationId() {
		return destinationId;
	}

	/**
	 * When no list has been set, builds one holding the single destinationId; if that id is null,
	 * the result is a one-element list containing null. The list is kept, so a later
	 * setDestinationId does not change it.
	 */
	public List<String> getDestinationIds() {
		if(destinationIds == null) {
			destinationIds = new ArrayList<>();
			destinationIds.add(destinationId);
		}
		return destinationIds;
	}

	public Map<Language, PoiDetails> getDetails() {
		if (details == null) {
			details = new HashMap<>();
		}
		return this.details;
	}

	public String getExternalRef() {
		return externalRef;
	}

	public String getGetyourguideLink() {
		return getyourguideLink;
	}

	@Override
	public String getId() {
		return id;
	}

	public Point getLocation() {
		return location;
	}

	public ImageFile getMainImage() {
		return mainImage;
	}

	@Override
	public PStatus.STATUS getPStatus() {
		return pstatus;
	}

	public Business.DSTR_TYPE getParentDistr() {
		return parentDistr;
	}

	public String getParentId() {
		return parentId;
	}

	public Business.BUZ_TYPE getParentType() {
		return parentType;
	}

	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * Prefers the main image, otherwise takes the first photo, and lets MediaUtils.pickBestUrl
	 * choose the URL. With neither present it returns null without calling pickBestUrl.
	 */
	public static String getPhotoUrl(SPoi poi) {
		if (poi == null || (poi.getMainImage() == null && (poi.getPhotos() == null || poi.getPhotos().isEmpty())))
			return null;
		return MediaUtils.pickBestUrl(poi.getMainImage() != null ? poi.getMainImage() : poi.getPhotos().get(0));
	}

	public List<ImageFile> getPhotos() {
		if (photos == null) {
			photos = new ArrayList<>();
		}
		return photos;
	}

	public String getSlug() {
		return slug;
	}

	public SyncStatus getStatus() {
		return status;
	}

	public String getSubDestinationNodeId() {
		return subDestinationNodeId;
	}

	public String getTagKeyPic() {
		return tagKeyPic;
	}

	public List<String> getTagKeys() {
		if (tagKeys == null) {
			tagKeys = new ArrayList<>();
		}
		return this.tagKeys;
	}

	public String getTagPic() {
		return tagPic;
	}

	/**
	 * Makes an exact, case-sensitive match against the tag keys; a null poi or tag gives false.
	 */
	public static boolean hasTagKey(SPoi poi, String tag) {
		if (poi == null || poi.getTagKeys().size() == 0 || tag == null)
			return false;
		for (String entry : poi.getTagKeys()) {
			if (entry.equals(tag))
				return true;
		}
		return false;
	}

	public List<String> getTags() {
		if (tags == null) {
			tags = new ArrayList<>();
		}
		return this.tags;
	}

	public static String getTitle(SPoi spoi, Language lang) {
		return getField(spoi, lang, 1);
	}

	@Override
	public Long getVersion() {
		return version;
	}

	public PoiViewType getViewType() {
		return viewType;
	}

	@Override
	public void incrementVersion() {
		this.version = this.version + 1;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public boolean isPublished() {
		return published;
	}

	public boolean isUserTracking() {
		return userTracking;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setArea(PoiArea area) {
		this.area = area;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public void setClickWeight(int clickWeight) {
		this.clickWeight = clickWeight;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	/**
	 * Setting null here makes the next getDestinationIds call rebuild the list from destinationId.
	 */
	public void setDestinationIds(List<String> destinationIds) {
		this.destinationIds = destinationIds;
	}

	public void setDetails(Map<Language, PoiDetails> details) {
		this.details = details;
	}

	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}

	public void setGetyourguideLink(String getyourguideLink) {
		this.getyourguideLink = getyourguideLink;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public void setMainImage(ImageFile mainImage) {
		this.mainImage = mainImage;
	}

	@Override
	public void setPStatus(PStatus.STATUS pstatus) {
		this.pstatus = pstatus;
	}

	public void setParentDistr(Business.DSTR_TYPE parentDistr) {
		this.parentDistr = parentDistr;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentType(Business.BUZ_TYPE parentType) {
		this.parentType = parentType;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPhotos(List<ImageFile> photos) {
		this.photos = photos;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public void setStatus(SyncStatus status) {
		this.status = status;
	}

	public void setSubDestinationNodeId(String subDestinationNodeId) {
		this.subDestinationNodeId = subDestinationNodeId;
	}

	public void setTagKeyPic(String tagKeyPic) {
		this.tagKeyPic = tagKeyPic;
	}

	public void setTagKeys(List<String> tagKeys) {
		this.tagKeys = tagKeys;
	}

	public void setTagPic(String tagPic) {
		this.tagPic = tagPic;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setUserTracking(boolean userTracking) {
		this.userTracking = userTracking;
	}

	@Override
	public void setVersion(Long version) {
		this.version = version;
	}

	public void setViewType(PoiViewType viewType) {
		this.viewType = viewType;
	}
}
