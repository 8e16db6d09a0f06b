/*
 * Wraps a PoiReduced with list-display state: a view type from the VIEW_TYPE constants, a
 * distance, and a photo list built lazily from the poi's photo string arrays. Title, id,
 * coordinates and view type are read straight from the wrapped poi. Equality and hashing depend
 * only on that poi, so two wrappers with different view types or distances are still equal.
 */
package com.cyrotia.audioguide.model;

import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;

import java.util.ArrayList;
import java.util.List;

import app.guide.PhotoUrls;
import app.guide.PoiItem;

public class AGPoiReduced {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_JOURNAL_HEADER = 2;
    public static final int VIEW_TYPE_JOURNAL_AFTER_LOGIN_INFO = 3;
    public static final int VIEW_TYPE_WIDE_ITEM = 4;
    /**
     * Every delegating getter and getPhotosList dereference this, so it must be non-null for them.
     */
    private PoiReduced poi;
    private int guiViewType = VIEW_TYPE_ITEM;
    /**
     * Stays -1 until setDistance is called.
     */
    private int distance = -1;
    /**
     * Cached result of getPhotosList; null means not yet built.
     */
    public List<PhotoUrls> images;

    /**
     * Copies only the poi reference, so the copy starts with VIEW_TYPE_ITEM, distance -1 and an
     * unbuilt photo list.
     */
    public AGPoiReduced(AGPoiReduced agpoi) {
        poi = agpoi.poi;
    }

    /**
     * Returns a new list on each call, holding one mobileUrl per entry of getPhotosList in the
     * same order.
     */
    public List<String> getFullSizeImagesList() {
        List<PhotoUrls> pulrs = getPhotosList();
        List<String> ret = new ArrayList<String>();
        for (PhotoUrls pur: pulrs) {
            ret.add(pur.mobileUrl);
        }
        return ret;
    }

    public List<String> getThumbnailsList() {
        List<PhotoUrls> pulrs = getPhotosList();
        List<String> ret = new ArrayList<String>();
        for (PhotoUrls pur: pulrs) {
            ret.add(pur.thumbUrl);
        }
        return ret;
    }

    public AGPoiReduced(PoiReduced poi) {
        this.poi = poi;
    }

    public AGPoiReduced(Poi poi) {
        this.poi = new PoiReduced(poi);
    }

    public AGPoiReduced(PoiItem agpoi) {
        this.poi = new PoiReduced(agpoi.poi);
    }


    /**
     * Compares only the wrapped poi through its equals, treating two null pois as equal; keep it
     * consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AGPoiReduced other = (AGPoiReduced) obj;
        if (poi == null) {
            if (other.poi != null)
                return false;
        } else if (!poi.equals(other.poi))
            return false;
        return true;
    }

    public LatLng getCoordinates() {
        return poi.getLocation();
    }

    public int getDistance() {
        return distance;
    }

    public int getGuiViewType() {
        return guiViewType;
    }

    public String getId() {
        return poi.getId();
    }

    /**
     * Built on first call and cached in images; the second null check inside the lock on poi skips
     * rebuilding when another thread finished first.
     */
    public List<PhotoUrls> getPhotosList() {
        if (images == null) {
            synchronized (poi) {
                if (images == null) {
                    List<PhotoUrls> tmp = new ArrayList<PhotoUrls>();
                    PhotoUrls t = null;
                    for (String[] iu: poi.getPhotos()) {
                        if (iu != null && iu.length > 0) {
                            // A two-element array goes to the two-argument PhotoUrls constructor
                            // and a three-element array to the three-argument one; any other
                            // non-empty length uses only its first element.
                            if (iu.length == 2) {
                                t = new PhotoUrls(iu[0], iu[1]);
                            } else if (iu.length == 3) {
                                t = new PhotoUrls(iu[0], iu[1], iu[2]);
                            } else {
                                t = new PhotoUrls(iu[0]);
                            }
                        }
                        if (t != null) {
                            tmp.add(t);
                        }
                    }
                    images = tmp;
                }
            }
        }
        return images;
    }

    public PoiReduced getPoi() {
        return poi;
    }

    public PoiViewType getPoiViewType() {
        return poi.getViewType();
    }

    public String getTitle() {
        return poi.getTitle();
    }

    /**
     * Hash of poi alone, which gives 31 + poi.hashCode(), or 31 when poi is null, matching equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((poi == null) ? 0 : poi.hashCode());
        return result;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setGuiViewType(int guiViewType) {
        this.guiViewType = guiViewType;
    }

    @Override
    public String toString() {
        return getId() + " " + getCoordinates() + " " + getTitle();
    }
}
