package com.cyrotia.audioguide.model;

import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;

import java.util.List;
import java.util.Objects;

/**
 * The part of a POI that lists and pairs of POIs need: id, title, place, photos and view type.
 * Two reduced POIs are equal when their ids are.
 */
public class PoiReduced {

    private final String id;
    private final String title;
    private final LatLng location;
    private final List<String[]> photos;
    private final PoiViewType viewType;

    public PoiReduced(Poi poi) {
        this.id = poi.getId();
        this.title = poi.getTitle();
        this.location = poi.getLocation();
        this.photos = poi.getPhotos();
        this.viewType = poi.getViewType();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<String[]> getPhotos() {
        return photos;
    }

    public PoiViewType getViewType() {
        return viewType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PoiReduced && Objects.equals(id, ((PoiReduced) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
