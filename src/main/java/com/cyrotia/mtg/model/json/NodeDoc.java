/*
 * Holds a node's data as public fields. It is built empty through the no-argument constructor or
 * from a Node through the copying constructor. The child, poi, adv and spe id lists, question
 * items, attachments, documents and photo dimensions start as empty collections owned by this
 * object, and the copying constructor appends into them. Other collections from the node are
 * assigned as they are. The location is rebuilt as a new RegionLocation rather than shared.
 */
package com.cyrotia.mtg.model.json;

import com.cyrotia.mtg.model.hotel.Link;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.hotel.QuestionItem;
import com.cyrotia.mtg.model.misc.NamedList;
import com.cyrotia.mtg.model.misc.RegionLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NodeDoc {

	public Map<String, int[]> 			photoDimensions = new HashMap<>();
	public List<String>					childNodeIds = new ArrayList<>();
	public List<String>			 		poiIds= new ArrayList<>();
	public List<String>			 		advIds= new ArrayList<>();
	public List<String> 				speIds= new ArrayList<>();
	/**
	 * A LinkedHashMap keyed by item id, so iteration follows the order in which the node listed
	 * its question items.
	 */
	public Map<String, QuestionItem> 	questionItems= new LinkedHashMap<>();
	public List<NamedList> 				attachments = new ArrayList<>();
	public List<NamedList> 				documents = new ArrayList<>();
	public Map<String, String>			internalRefs;
	public List<String> 				mapObjects;
	public List<Question>				userProfile;

	public Object[] 	videosnapshots;
	public Object[] 	photos;
	public Object[] 	mainPhotos;
	public Object[] 	bgVertical;
	public Object[] 	bgHorizontal;
	public Object[] 	videos;

	public RegionLocation location;

	public Link 		link;
	public Map<String, Object> href;
	/** An ACTIVITY node's screen (relative to the activities package) and its extras. */
	public String		activityClassName;
	public Map<String, Object> params;

	public String 		type;
	public String 		name;
	public String 		key;
	public String 		lview;
	public String 		lviewSubType;
	public String 		extendedNodeId;
	public String 		description;
	public String 		roomNumber;
	public String		ownerId;
	public String		ownerType;
	public String 		parentId;
	public Date			updated;
	public long			updatedTs;
	public Date			created;
	public String 		moreInfoLinkTitle;
	public String 		moreInfoLink;
	public String 		icoSmall;
	public String 		icoMap;
	public String 		galleryFontColor;
	public String 		galleryBGColor;
	public String 		galleryGradientBGColor;
	public String 		slug;
	public String 		unlockConditions;
	public String       visibleConditions;

	public boolean 		fromAttachment;
	public boolean 		isPriceCategory;
	public boolean 		mapOnly;
	public boolean 		mapClustering;
	public boolean 		textUnderChildren;
	public boolean 		hasChildConditions;

	public double		lat;
	public double 		lng;
	public int			zoom;

	public int pressedAnswer;
	public int pressedSkip;

	/**
	 * Leaves every list and map above empty and all other fields at their Java defaults.
	 */
	public NodeDoc () {

	}

	/**
	 * Set only by the copying constructor; the no-argument constructor leaves it null.
	 */
	public String userProfileCorrectAnswers;

	/**
	 * Copies a Node field by field. activityClassName, params, photos, mainPhotos, bgVertical, bgHorizontal, documents,
	 * photoDimensions, icoSmall and icoMap are not set here. Collections and arrays assigned
	 * directly (href, internalRefs, mapObjects, videos, videosnapshots, userProfile) are shared
	 * with the node, so a change through either object shows in both.
	 */
	public NodeDoc (Node node) {
		this.type = node.getType();
		this.name = node.getName();
		this.key = node.getKey();
		this.href = node.getHref();
		this.link = node.getLink();
		this.lview = node.getLview();
		this.lviewSubType = node.getLviewSubType();
		this.extendedNodeId = node.getExtendedNodeId();
		this.description = node.getDescription();
		this.roomNumber = node.getRoomNumber();
		// addAll copies the elements into this object's own lists, so later changes to the node's
		// lists do not show here. Each of these node getters must return non-null, because
		// ArrayList.addAll throws NullPointerException on a null argument.
		this.childNodeIds.addAll(node.getChildNodeIds());
		this.poiIds.addAll(node.getPoiIds());
		this.advIds.addAll(node.getAdvIds());
		this.speIds.addAll(node.getSpeIds());
		// Items are put by id in order. If two items share an id, the later one replaces the
		// earlier value, but the key keeps its first position in the map.
		if (node.getQuestionItems() != null
				&& !node.getQuestionItems().isEmpty()) {
			for (QuestionItem qItem: node.getQuestionItems()) {
				this.questionItems.put(qItem.getId(), qItem);
			}
		}
		this.attachments.addAll(node.getAttachments());
		this.updated = node.getUpdated();
		this.updatedTs = node.getUpdatedTs();
		this.created = node.getCreated();
		this.parentId = node.getParentId();
		this.fromAttachment = node.isFromAttachment();
		this.galleryFontColor = node.getGalleryFontColor();
		this.galleryBGColor = node.getGalleryBGColor();
		this.galleryGradientBGColor = node.getGalleryGradientBGColor();
		this.isPriceCategory = node.isPriceCategory();
		// Only lat, lng, radius and destinationId are copied into a fresh RegionLocation. The
		// source location's name and polygons are dropped, so pointLiesIn on this copy uses the
		// circle test unless polygons are set later. Changes to this copy do not reach the node.
		if (node.getLocation() != null) {
			this.location = new RegionLocation();
			this.location.setLat(node.getLocation().getLat());
			this.location.setLng(node.getLocation().getLng());
			this.location.setRadius(node.getLocation().getRadius());
			this.location.setDestinationId(node.getLocation().getDestinationId());
		} else {
			this.location = null;
		}
		this.internalRefs = node.getInternalRefs();
		this.mapObjects = node.getMapObjects();
		this.moreInfoLinkTitle = node.getMoreInfoLinkTitle();
		this.moreInfoLink = node.getMoreInfoLink();
		this.mapOnly = node.isMapOnly();
		this.mapClustering = node.isMapClustering();
		this.textUnderChildren = node.isTextUnderChildren();
		this.ownerId = node.getOwnerId();
		this.ownerType = node.getOwnerType();
		this.slug = node.getSlug();
		this.videos = node.getVideos();
		this.videosnapshots = node.getVideosnapshots();
		this.lat = node.getLat();
		this.lng = node.getLng();
		this.zoom = node.getZoom();
		this.visibleConditions = node.getVisibleConditions();
		this.unlockConditions = node.getUnlockConditions();
		this.hasChildConditions = node.isHasChildConditions();
		this.userProfile = node.getUserProfile();
		this.userProfileCorrectAnswers = node.getUserProfileCorrectAnswers();
		this.pressedAnswer = node.getPressedAnswer();
		this.pressedSkip = node.getPressedSkip();
	}
}
