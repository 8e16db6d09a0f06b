/*
 * Holds a point of interest as a mutable bean: an id and location, text, photos and media lists, a
 * contact, tags, a view type, partner QR data and display flags. Several lists start empty and
 * showOnMap starts true, while everything else is null or false. The long constructor fills only
 * the first fourteen fields and replaces the empty-list defaults with whatever it is given.
 * Getters and setters pass objects through as they are, with no copying or checks.
 */
package com.cyrotia.mtg.model.mobile;

import com.cyrotia.model.AudioFile;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.misc.NamedList;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.misc.QRCodeData;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import java.util.ArrayList;
import java.util.List;

/**
 * A point of interest as the guide shows it: place, texts, media and the tags it carries.
 */
public class Poi {

    private String id;
    private LatLng location;
    /**
     * Each entry is a String array rather than a single string, and the list starts empty, not
     * null.
     */
    private List<String[]> photos = new ArrayList<>();
    /**
     * Unlike photos, starts as null rather than empty.
     */
    private String[] mainPhotos;
    private String title;
    private String body;
    private String bodyLong;
    private List<AudioFile> audioFiles = new ArrayList<>();
    private List<VideoFile> videoFiles = new ArrayList<>();
    private String board;
    private Contact contact;
    /**
     * tags and tagKeys are separate lists, and nothing here keeps them the same length or in the
     * same order.
     */
    private List<String> tags = new ArrayList<>();
    private PoiViewType viewType;
    private String deviceId;
    private List<String> tagKeys = new ArrayList<>();
    private String tagPic;
    private List areas;
    private List<NamedList> attachments;
    /**
     * Points to partner data of the QRCodeData kind; null unless set.
     */
    private QRCodeData qrCodeData;
    private String videoUrl;
    private String subDestinationNodeId;
    private String destinationId;
    private boolean userDefined;
    /**
     * The only flag that defaults to true, so a Poi shows on the map unless told otherwise.
     */
    private boolean showOnMap = true;
    private boolean autoPlay;
    private boolean userTracking;
    private boolean nomoney;
    /**
     * A boxed Long that stays null until set, so unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long date;

    /**
     * Keeps every default: empty media, tag and tagKey lists, showOnMap true, and null or false
     * elsewhere.
     */
    public Poi() {
    }

    /**
     * Assigns the fourteen given values as they are, so a null photos, audioFiles, videoFiles or
     * tags argument leaves that field null instead of empty. Fields not taken here keep their
     * defaults: tagKeys is empty, showOnMap is true, and the rest are null or false.
     */
    public Poi(String id, LatLng location, List<String[]> photos, String[] mainPhotos, String title, String body, String bodyLong, List<AudioFile> audioFiles, List<VideoFile> videoFiles, String board, Contact contact, List<String> tags, PoiViewType viewType, String deviceId) {
        this.id = id;
        this.location = location;
        this.photos = photos;
        this.mainPhotos = mainPhotos;
        this.title = title;
        this.body = body;
        this.bodyLong = bodyLong;
        this.audioFiles = audioFiles;
        this.videoFiles = videoFiles;
        this.board = board;
        this.contact = contact;
        this.tags = tags;
        this.viewType = viewType;
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public List<String[]> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String[]> photos) {
        // Stores the caller's list itself, not a copy.
        this.photos = photos;
    }

    public String[] getMainPhotos() {
        return mainPhotos;
    }

    public void setMainPhotos(String[] mainPhotos) {
        this.mainPhotos = mainPhotos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBodyLong() {
        return bodyLong;
    }

    public void setBodyLong(String bodyLong) {
        this.bodyLong = bodyLong;
    }

    public List<AudioFile> getAudioFiles() {
        return audioFiles;
    }

    public void setAudioFiles(List<AudioFile> audioFiles) {
        this.audioFiles = audioFiles;
    }

    public List<VideoFile> getVideoFiles() {
        return videoFiles;
    }

    public void setVideoFiles(List<VideoFile> videoFiles) {
        this.videoFiles = videoFiles;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public PoiViewType getViewType() {
        return viewType;
    }

    public void setViewType(PoiViewType viewType) {
        this.viewType = viewType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getTagKeys() {
        return tagKeys;
    }

    public void setTagKeys(List<String> tagKeys) {
        this.tagKeys = tagKeys;
    }

    public String getTagPic() {
        return tagPic;
    }

    public void setTagPic(String tagPic) {
        this.tagPic = tagPic;
    }

    public List getAreas() {
        return areas;
    }

    public void setAreas(List areas) {
        this.areas = areas;
    }

    public List<NamedList> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<NamedList> attachments) {
        this.attachments = attachments;
    }

    public QRCodeData getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(QRCodeData qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSubDestinationNodeId() {
        return subDestinationNodeId;
    }

    public void setSubDestinationNodeId(String subDestinationNodeId) {
        this.subDestinationNodeId = subDestinationNodeId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }

    public boolean isShowOnMap() {
        return showOnMap;
    }

    public void setShowOnMap(boolean showOnMap) {
        // Setting this to false overrides the default of true.
        this.showOnMap = showOnMap;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isNomoney() {
        return nomoney;
    }

    public void setNomoney(boolean nomoney) {
        this.nomoney = nomoney;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public boolean isUserTracking() {
        return userTracking;
    }

    public void setUserTracking(boolean userTracking) {
        this.userTracking = userTracking;
    }
}
