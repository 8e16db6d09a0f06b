/*
 * Turns a NodeDoc into the Node model at construction, copying each field through the inherited
 * setters and reshaping the image fields. The static helpers toStrings and toImageList turn
 * loosely typed image entries (lists or arrays of names) into String arrays, and PoiDocWrapper
 * reuses them. As an ILabelledImage the node shows its first image's first file name as its
 * picture and ignores setImg. The database name is set separately, after construction.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.json.NodeDoc;
import com.cyrotia.mtg.model.mobile.ILabelledImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A Node filled from a node document of a destination database; as a labelled image it is also a
 * search result, remembering which database it came from.
 */
public class NodeDocWrapper extends Node implements ILabelledImage {

    /**
     * Null until setDatabaseName is called, because the constructor does not fill it.
     */
    private String databaseName;

    /**
     * Copies the document's fields into the node; images are turned from lists of file names into
     * arrays.
     */
    public NodeDocWrapper(NodeDoc doc) {
        setType(doc.type);
        setName(doc.name);
        setKey(doc.key);
        setHref(doc.href);
        setLink(doc.link);
        setActivityClassName(doc.activityClassName);
        setParams(doc.params);
        setLview(doc.lview);
        setLviewSubType(doc.lviewSubType);
        setExtendedNodeId(doc.extendedNodeId);
        setDescription(doc.description);
        setRoomNumber(doc.roomNumber);
        setChildNodeIds(doc.childNodeIds);
        setPoiIds(doc.poiIds);
        setAdvIds(doc.advIds);
        setSpeIds(doc.speIds);
        // The question items arrive as a map, and only its values are kept, in the map's iteration
        // order. A null map leaves the questions at the Node default.
        if (doc.questionItems != null) {
            setQuestionItems(new ArrayList<>(doc.questionItems.values()));
        }
        setAttachments(doc.attachments);
        setDocuments(doc.documents);
        setUpdated(doc.updated);
        setUpdatedTs(doc.updatedTs);
        setCreated(doc.created);
        setParentId(doc.parentId);
        setFromAttachment(doc.fromAttachment);
        setGalleryFontColor(doc.galleryFontColor);
        setGalleryBGColor(doc.galleryBGColor);
        setGalleryGradientBGColor(doc.galleryGradientBGColor);
        setPriceCategory(doc.isPriceCategory);
        setLocation(doc.location);
        setInternalRefs(doc.internalRefs);
        setMapObjects(doc.mapObjects);
        setMoreInfoLinkTitle(doc.moreInfoLinkTitle);
        setMoreInfoLink(doc.moreInfoLink);
        setMapOnly(doc.mapOnly);
        setMapClustering(doc.mapClustering);
        setTextUnderChildren(doc.textUnderChildren);
        setOwnerId(doc.ownerId);
        setOwnerType(doc.ownerType);
        setSlug(doc.slug);
        setIcoSmall(doc.icoSmall);
        setIcoMap(doc.icoMap);
        setImageDimensions(doc.photoDimensions);
        setVideos(doc.videos);
        setVideosnapshots(doc.videosnapshots);
        setImages(toImageList(doc.photos));
        setMainImages(mainImages(doc.mainPhotos));
        setBgVertical(mainImages(doc.bgVertical));
        setBgHorizontal(mainImages(doc.bgHorizontal));
        setUnlockConditions(doc.unlockConditions);
        setVisibleConditions(doc.visibleConditions);
        setHasChildConditions(doc.hasChildConditions);
        setUserProfile(doc.userProfile);
        setUserProfileCorrectAnswers(doc.userProfileCorrectAnswers);
        setPressedAnswer(doc.pressedAnswer);
        // Latitude and longitude are copied into their own fields only when a location exists;
        // otherwise they keep the Node defaults.
        if (doc.location != null) {
            setLat(doc.location.getLat());
            setLng(doc.location.getLng());
        }
    }

    /**
     * Takes either a nested shape, whose first entry is itself a list or array of names, or a flat
     * array of names. For example, [[a, b, c], [d, e, f]] gives {a, b, c} and drops the later
     * entries, while [a, b] gives {a, b}. Null or empty input gives null.
     */
    private static String[] mainImages(Object[] entries) {
        if (entries == null || entries.length == 0) {
            return null;
        }
        return entries[0] instanceof List || entries[0] instanceof Object[] ? toStrings(entries[0]) : toStrings(entries);
    }

    /**
     * Each image entry of a document is a list of file names (mobile, thumb, tablet).
     */
    static List<String[]> toImageList(Object[] entries) {
        List<String[]> images = new ArrayList<>();
        if (entries != null) {
            for (Object entry : entries) {
                images.add(toStrings(entry));
            }
        }
        return images;
    }

    /**
     * Each element becomes text through String.valueOf, so a null element becomes "null". Anything
     * that is neither a list nor an array, null included, becomes a one-element array.
     */
    static String[] toStrings(Object entry) {
        if (entry instanceof List) {
            List<?> list = (List<?>) entry;
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(list.get(i));
            }
            return names;
        }
        if (entry instanceof Object[]) {
            Object[] array = (Object[]) entry;
            String[] names = new String[array.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(array[i]);
            }
            return names;
        }
        return new String[]{String.valueOf(entry)};
    }



    @Override
    public String getImg() {
        List<String[]> images = getImages();
        // Returns empty text, not null, when there are no images or the first entry has no names.
        return images.isEmpty() || images.get(0).length == 0 ? "" : images.get(0)[0];
    }

    /**
     * Does nothing, because the picture always comes from the images list.
     */
    @Override
    public void setImg(String img) {
    }








    public boolean getMapClustering() {
        return isMapClustering();
    }

    /**
     * Converts the stored snapshots on each call, so every call returns a new list and changes to
     * it are not written back.
     */
    public List<String[]> getSnapshots() {
        return toImageList(getVideosnapshots());
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
}
