/*
 * Describes one map marker as a mutable object. The constructor sets only the point, and the
 * image, linked object, anchor, hotspot and cluster flag are set afterwards through setters, with
 * no checks between them.
 */
package com.cyrotia.audioguide.data.map;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.cyrotia.mtg.model.mobile.LatLng;

/**
 * A map marker: a point, the image drawn there and the object it stands for.
 */
public class Marker {

    /**
     * Where the image is pinned to the point; the names match the map library's hotspot names.
     */
    public enum HotspotPlace {
        NONE, CENTER, BOTTOM_CENTER, TOP_CENTER, RIGHT_CENTER, LEFT_CENTER,
        UPPER_RIGHT_CORNER, LOWER_RIGHT_CORNER, UPPER_LEFT_CORNER, LOWER_LEFT_CORNER
    }

    private LatLng point;
    private Drawable drawable;
    private Object relatedObject;
    /**
     * anchor is null until set, while hotspot starts as CENTER rather than NONE.
     */
    private PointF anchor;
    private HotspotPlace hotspot = HotspotPlace.CENTER;
    /**
     * False until setClusterable(true) is called.
     */
    private boolean clusterable;

    public Marker(LatLng point) {
        this.point = point;
    }

    public LatLng getPoint() {
        return point;
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * The image setter is named setMarker while its getter is getDrawable; both use the same
     * drawable field.
     */
    public void setMarker(Drawable drawable) {
        this.drawable = drawable;
    }

    public Object getRelatedObject() {
        return relatedObject;
    }

    public void setRelatedObject(Object relatedObject) {
        this.relatedObject = relatedObject;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }

    public HotspotPlace getHotspot() {
        return hotspot;
    }

    public void setHotspot(HotspotPlace hotspot) {
        this.hotspot = hotspot;
    }

    public boolean isClusterable() {
        return clusterable;
    }

    public void setClusterable(boolean clusterable) {
        this.clusterable = clusterable;
    }
}
