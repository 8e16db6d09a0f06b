/*
 * Holds one content node of a hotel's node tree: its identity and parent, text, images and videos,
 * map position, display options, question items and attached files. Related nodes are referenced
 * by id in separate lists (children, POIs and two further id lists), not held as objects. Several
 * list and map getters replace a null field with an empty collection and store it, but the add
 * methods use the fields directly. addAttachment and the deprecated addDocument both keep two
 * records: a per-call NamedList of base file names and one flat list of every full path passed in.
 */
package com.cyrotia.mtg.model.hotel;

import com.cyrotia.mtg.model.misc.NamedList;
import com.cyrotia.mtg.model.misc.RegionLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node implements IHotelNode, HasAttachments {

    /**
     * Fixed string values for the lview field; nothing in this class compares lview against them,
     * so setLview accepts any string.
     */
    public static final String LVIEW_LIST = "LIST";
    public static final String LVIEW_EDGES = "EDGES";
    public static final String LVIEW_CARD = "CARD";
    public static final String LVIEW_KLST = "KLST";
    public static final String LVIEW_ROND = "ROND";
    public static final String LVIEW_GALLERY = "GALLERY";

    private String id;
    private String key;
    private String ownerId;
    private String ownerType;
    private int pressedAnswer;
    private int pressedSkip;
    private String parentId;
    private String name;
    private String slug;
    private String description;
    private String[] mainImages;
    private String[] bgHorizontal;
    private String[] bgVertical;

    private String roomNumber;
    private String type;
    /**
     * Free-form; the LVIEW constants above are the values this class defines.
     */
    private String lview;
    private String lviewSubType;
    private String activityClassName;
    /**
     * Each entry is a String array; getImages creates an empty list when this is null.
     */
    private List<String[]> images;
    /**
     * Public and starts as an empty map, so it is non-null unless setImageDimensions stores null.
     */
    public Map<String, int[]> imageDimensions = new HashMap<String, int[]>();
    /**
     * Typed as Object arrays; this class puts no limit on what the elements are.
     */
    private Object[] videos;
    private Object[] videosnapshots;
    private String icoSmall;
    private String icoMap;
    private Map<String, Object> params;
    private Link link;
    private String moreInfoLink;
    private String moreInfoLinkTitle;
    private String unlockConditions;
    private String visibleConditions;

    /**
     * Defaults to true, unlike every other boolean flag here, which defaults to false.
     */
    private boolean showBackground = true;

    /**
     * Public; both are 0.0 until set.
     */
    public double lat;
    public double lng;
    /**
     * Defaults to 12 when never set.
     */
    public int zoom = 12;
    private List<String> mapObjects;
    private boolean mapClustering;
    private boolean mapOnly;
    /**
     * These id lists start empty, and their getters create a new empty list if a setter stored
     * null.
     */
    private List<String> childNodeIds = new ArrayList<String>();
    private List<String> poiIds = new ArrayList<String>();
    private List<String> speIds = new ArrayList<String>();
    private List<String> advIds = new ArrayList<String>();

    /**
     * Starts empty, but its getter has no null check, so after setQuestionItems(null) it returns
     * null.
     */
    private List<QuestionItem> questionItems = new ArrayList<QuestionItem>();

    // user profile
    private String userProfileCorrectAnswers;
    private List<Question> userProfile;


    private List<NamedList> attachments = new ArrayList<NamedList>();
    /**
     * Flat list of every full path passed to addAttachment, across all attachments and in call
     * order; it has no setter.
     */
    private List<String> attachmentUrls = new ArrayList<String>();

    @Deprecated
    private List<NamedList> documents = new ArrayList<NamedList>();
    @Deprecated
    private List<String> documentUrls = new ArrayList<String>();

    private boolean fromAttachment = false;
    private boolean textUnderChildren;
    /**
     * The field keeps its is prefix; the accessors are isPriceCategory and setPriceCategory.
     */
    private boolean isPriceCategory;

    public boolean hasChildConditions;


    private Map<String, String> internalRefs;

    @Deprecated
    private Map<String, Object> href;

    private RegionLocation location;

    private String galleryBGColor;
    private String galleryFontColor;
    private String galleryGradientBGColor;

    @Override
    public void addAttachment(String title, String path, String type, List<String> fullNames) {
        // The path goes into fileMain and the type string into fileShortcut.
        NamedList namedList = new NamedList();
        namedList.setName(title);
        namedList.setFileMain(path);
        namedList.setFileShortcut(type);
        // Only base names go into the NamedList: new File("/x/y/menu.pdf").getName() gives
        // "menu.pdf". A null fullNames throws before anything is stored.
        List<String> fileNames = new ArrayList<String>(fullNames.size());
        for (String fn : fullNames) {
            fileNames.add(new File(fn).getName());
        }
        // After two calls with 2 and 3 names this list holds 5 paths, and no entry records which
        // attachment it came from.
        attachmentUrls.addAll(fullNames);

        namedList.setList(fileNames);
        // Uses the field, not getAttachments, so after setAttachments(null) this throws
        // NullPointerException after attachmentUrls has already grown.
        attachments.add(namedList);
    }

    public void addChildNodeId(String id) {
        // Appends with no duplicate check; after setChildNodeIds(null) this throws until
        // getChildNodeIds rebuilds the list.
        childNodeIds.add(id);
    }

    @Deprecated
    public void addDocument(String title, List<String> fullNames) {
        // Works like addAttachment without the path and type, and fills documents and documentUrls
        // instead.
        NamedList namedList = new NamedList();
        namedList.setName(title);
        List<String> fileNames = new ArrayList<String>(fullNames.size());
        for (String fn : fullNames) {
            fileNames.add(new File(fn).getName());
        }
        documentUrls.addAll(fullNames);

        namedList.setList(fileNames);
        documents.add(namedList);
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public List<String> getAdvIds() {
        // Stores the new empty list in the field, so anything a caller adds to it stays with the
        // node.
        if (advIds == null) advIds = new ArrayList<String>();
        return advIds;
    }

    public List<String> getAttachmentUrls() {
        // Returns the list that addAttachment fills; there is no null check.
        return attachmentUrls;
    }

    public List<NamedList> getAttachments() {
        // Same null-to-empty rule; once this runs, addAttachment works again after a null was set.
        if (attachments == null) {
            attachments = new ArrayList<NamedList>();
        }
        return attachments;
    }

    public String[] getBgHorizontal() {
        return bgHorizontal;
    }

    public String[] getBgVertical() {
        return bgVertical;
    }

    public List<String> getChildNodeIds() {
        if (childNodeIds == null) {
            childNodeIds = new ArrayList<String>();
        }
        return childNodeIds;
    }

    public Date getCreated() {
        return created;
    }

    /**
     * Declared below its getter, like extendedNodeId, imageId, updated and updatedTs; in Java a
     * field's position does not limit which methods can use it.
     */
    private Date created;

    public String getDescription() {
        return description;
    }

    @Deprecated
    public List<String> getDocumentUrls() {
        return documentUrls;
    }

    @Deprecated
    public List<NamedList> getDocuments() {
        if (documents == null) {
            documents = new ArrayList<NamedList>();
        }
        return documents;
    }

    public String getExtendedNodeId() {
        return extendedNodeId;
    }

    private String extendedNodeId;

    public String getGalleryBGColor() {
        return galleryBGColor;
    }

    public String getGalleryFontColor() {
        return galleryFontColor;
    }

    public String getGalleryGradientBGColor() {
        return galleryGradientBGColor;
    }

    @Override
    public Map<String, Object> getHref() {
        // The field is deprecated, yet this interface getter still creates and keeps an empty
        // HashMap when it is null.
        if (href == null) {
            href = new HashMap<String, Object>();
        }
        return href;
    }

    public String getIcoMap() {
        return icoMap;
    }

    public String getIcoSmall() {
        return icoSmall;
    }

    @Override
    public String getId() {
        return id;
    }

    public Map<String, int[]> getImageDimensions() {
        // Returns the public field itself, so changes made through the field or through this map
        // are the same changes.
        return imageDimensions;
    }

    @Override
    public int getImageId() {
        return imageId;
    }

    /**
     * Set to 0 when the node is constructed.
     */
    private int imageId = 0;

    @Override
    public List<String[]> getImages() {
        if (images == null) {
            images = new ArrayList<String[]>();
        }
        return images;
    }

    public Map<String, String> getInternalRefs() {
        // No default value; null until setInternalRefs is called.
        return internalRefs;
    }

    public String getKey() {
        return key;
    }

    public double getLat() {
        return lat;
    }

    @Override
    public Link getLink() {
        return link;
    }

    public double getLng() {
        return lng;
    }

    public RegionLocation getLocation() {
        return location;
    }

    public String getLview() {
        return lview;
    }

    public String getLviewSubType() {
        return lviewSubType;
    }

    public String[] getMainImages() {
        return mainImages;
    }

    /**
     * No default value or null check; null until setMapObjects is called.
     */
    public List<String> getMapObjects() {
        return mapObjects;
    }

    public String getMoreInfoLink() {
        return moreInfoLink;
    }

    public String getMoreInfoLinkTitle() {
        return moreInfoLinkTitle;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getParentId() {
        return parentId;
    }

    public List<String> getPoiIds() {
        if (poiIds == null) {
            poiIds = new ArrayList<String>();
        }
        return poiIds;
    }

    public int getPressedAnswer() {
        return pressedAnswer;
    }

    public int getPressedSkip() {
        return pressedSkip;
    }

    public List<QuestionItem> getQuestionItems() {
        // Unlike the id lists, this getter has no null-to-empty rule.
        return questionItems;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getSlug() {
        return slug;
    }

    public List<String> getSpeIds() {
        if (speIds == null) speIds = new ArrayList<String>();
        return speIds;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getUnlockConditions() {
        return unlockConditions;
    }

    public Date getUpdated() {
        return updated;
    }

    /**
     * Kept apart from updated: neither setter changes the other field, so the two can disagree
     * unless both are set.
     */
    public long getUpdatedTs() {
        return updatedTs;
    }

    private Date updated;
    private long updatedTs;

    public List<Question> getUserProfile() {
        return userProfile;
    }

    public String getUserProfileCorrectAnswers() {
        return userProfileCorrectAnswers;
    }

    public Object[] getVideos() {
        return videos;
    }

    public Object[] getVideosnapshots() {
        return videosnapshots;
    }

    public String getVisibleConditions() {
        return visibleConditions;
    }

    public int getZoom() {
        return zoom;
    }

    public boolean isFromAttachment() {
        return fromAttachment;
    }

    public boolean isHasChildConditions() {
        return hasChildConditions;
    }

    public boolean isMapClustering() {
        return mapClustering;
    }

    public boolean isMapOnly() {
        return mapOnly;
    }

    public boolean isPriceCategory() {
        return isPriceCategory;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public boolean isTextUnderChildren() {
        return textUnderChildren;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    /**
     * Stores the given list itself; null is accepted, and getAdvIds later replaces it with an
     * empty list.
     */
    public void setAdvIds(List<String> advIds) {
        this.advIds = advIds;
    }

    /**
     * Null is accepted; getAttachments repairs it, but an addAttachment call made before that
     * throws.
     */
    public void setAttachments(List<NamedList> attachments) {
        this.attachments = attachments;
    }

    public void setBgHorizontal(String[] bgHorizontal) {
        this.bgHorizontal = bgHorizontal;
    }

    public void setBgVertical(String[] bgVertical) {
        this.bgVertical = bgVertical;
    }

    /**
     * Null is accepted; see addChildNodeId for what then fails.
     */
    public void setChildNodeIds(List<String> childNodeIds) {
        this.childNodeIds = childNodeIds;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Deprecated
    public void setDocuments(List<NamedList> documents) {
        this.documents = documents;
    }

    public void setExtendedNodeId(String extendedNodeId) {
        this.extendedNodeId = extendedNodeId;
    }

    public void setFromAttachment(boolean fromAttachment) {
        this.fromAttachment = fromAttachment;
    }

    public void setGalleryBGColor(String galleryBGColor) {
        this.galleryBGColor = galleryBGColor;
    }

    public void setGalleryFontColor(String galleryFontColor) {
        this.galleryFontColor = galleryFontColor;
    }

    public void setGalleryGradientBGColor(String galleryGradientBGColor) {
        this.galleryGradientBGColor = galleryGradientBGColor;
    }

    public void setHasChildConditions(boolean hasChildConditions) {
        this.hasChildConditions = hasChildConditions;
    }

    public void setHref(Map<String, Object> href) {
        this.href = href;
    }

    public void setIcoMap(String icoMap) {
        this.icoMap = icoMap;
    }

    public void setIcoSmall(String icoSmall) {
        this.icoSmall = icoSmall;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the public map; a null here makes getImageDimensions return null.
     */
    public void setImageDimensions(Map<String, int[]> imageDimensions) {
        this.imageDimensions = imageDimensions;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setImages(List<String[]> images) {
        this.images = images;
    }

    public void setInternalRefs(Map<String, String> internalRefs) {
        this.internalRefs = internalRefs;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(RegionLocation location) {
        this.location = location;
    }

    public void setLview(String lview) {
        this.lview = lview;
    }

    public void setLviewSubType(String lviewSubType) {
        this.lviewSubType = lviewSubType;
    }

    public void setMainImages(String[] mainImages) {
        this.mainImages = mainImages;
    }

    public void setMapClustering(boolean mapClustering) {
        this.mapClustering = mapClustering;
    }

    public void setMapObjects(List<String> mapObjects) {
        this.mapObjects = mapObjects;
    }

    public void setMapOnly(boolean mapOnly) {
        this.mapOnly = mapOnly;
    }

    public void setMoreInfoLink(String moreInfoLink) {
        this.moreInfoLink = moreInfoLink;
    }

    public void setMoreInfoLinkTitle(String moreInfoLinkTitle) {
        this.moreInfoLinkTitle = moreInfoLinkTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Null is accepted, and getPoiIds later replaces it with an empty list.
     */
    public void setPoiIds(List<String> poiIds) {
        this.poiIds = poiIds;
    }

    public void setPressedAnswer(int pressedAnswer) {
        this.pressedAnswer = pressedAnswer;
    }

    public void setPressedSkip(int pressedSkip) {
        this.pressedSkip = pressedSkip;
    }

    public void setPriceCategory(boolean isPriceCategory) {
        this.isPriceCategory = isPriceCategory;
    }

    /**
     * Null is stored as given, and getQuestionItems then returns null.
     */
    public void setQuestionItems(List<QuestionItem> questionItems) {
        this.questionItems = questionItems;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Null is accepted, and getSpeIds later replaces it with an empty list.
     */
    public void setSpeIds(List<String> speIds) {
        this.speIds = speIds;
    }

    public void setTextUnderChildren(boolean textUnderChildren) {
        this.textUnderChildren = textUnderChildren;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnlockConditions(String unlockConditions) {
        this.unlockConditions = unlockConditions;
    }

    /**
     * Leaves updatedTs as it was.
     */
    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setUpdatedTs(long updatedTs) {
        this.updatedTs = updatedTs;
    }

    public void setUserProfile(List<Question> userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserProfileCorrectAnswers(String userProfileCorrectAnswers) {
        this.userProfileCorrectAnswers = userProfileCorrectAnswers;
    }

    public void setVideos(Object[] videos) {
        this.videos = videos;
    }

    public void setVideosnapshots(Object[] videosnapshots) {
        this.videosnapshots = videosnapshots;
    }

    public void setVisibleConditions(String visibleConditions) {
        this.visibleConditions = visibleConditions;
    }

    /**
     * Any int is stored, with no range check; final only prevents reassigning the parameter inside
     * this method.
     */
    public void setZoom(final int zoom) {
        this.zoom = zoom;
    }
}
