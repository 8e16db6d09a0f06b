/*
 * Builds the Poi model from a PoiDoc and the id it was stored under, copying fields through the
 * inherited setters and reusing NodeDocWrapper's helpers for the photo shapes. As an
 * ILabelledImage, the name maps to the title and the picture to the first photo's first file name.
 * The database name is set after construction.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.mtg.model.json.PoiDoc;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.geometry.CircleArea;
import com.cyrotia.mtg.model.mobile.geometry.PolygonArea;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A Poi filled from a POI document found in a destination database, remembering which database
 * it came from; as a labelled image it is a search result.
 */
public class PoiDocWrapper extends Poi implements ILabelledImage {

    private String databaseName;

    public PoiDocWrapper(PoiDoc doc, String id) {
        setId(id);
        setTitle(doc.title);
        setBody(doc.body);
        setBodyLong(doc.bodyLong);
        // A missing location becomes a LatLng built with no arguments rather than null.
        setLocation(doc.location != null ? new LatLng(doc.location.getLat(), doc.location.getLng()) : new LatLng());
        if (doc.areas != null) {
            List<Object> areas = new ArrayList<>();
            for (JsonObject area : doc.areas) {
                // Each area picks its own class: an area with a "points" member is read as a
                // polygon, and any other area as a circle.
                areas.add(new Gson().fromJson(area, area.has("points") ? PolygonArea.class : CircleArea.class));
            }
            setAreas(areas);
        }
        setPhotos(NodeDocWrapper.toImageList(doc.photos));
        if (doc.mainImages != null && doc.mainImages.length > 0) {
            // When the first entry is a String, the whole array is taken as one flat list of
            // names. Otherwise only the first entry, itself a group of names, is converted.
            setMainPhotos(NodeDocWrapper.toStrings(doc.mainImages[0] instanceof String ? doc.mainImages : doc.mainImages[0]));
        }
        // Null lists are skipped, so the Poi keeps its own defaults for them.
        if (doc.audioFiles != null) {
            setAudioFiles(doc.audioFiles);
        }
        if (doc.tags != null) {
            setTags(doc.tags);
        }
        if (doc.tagKeys != null) {
            setTagKeys(doc.tagKeys);
        }
        setTagPic(doc.tagPic);
        setViewType(doc.viewType);
        setContact(doc.contact);
        setAttachments(doc.attachments);
        setVideoUrl(doc.videoUrl);
        setSubDestinationNodeId(doc.subDestinationNodeId);
        setDestinationId(doc.destinationId);
        setAutoPlay(doc.autoPlay);
        setNomoney(doc.nomoney);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    @Override
    public String getImg() {
        // Returns empty text, not null, when photos are missing, empty, or the first has no names.
        return getPhotos() == null || getPhotos().isEmpty() || getPhotos().get(0).length == 0 ? "" : getPhotos().get(0)[0];
    }

    @Override
    public void setImg(String img) {
    }

    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public void setName(String name) {
        setTitle(name);
    }
}
