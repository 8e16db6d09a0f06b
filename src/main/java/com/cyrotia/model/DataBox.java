/*
 * Plain holder for one sync exchange, pairing an ObjRq with the ObjBox list and a stamp.
 */
package com.cyrotia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a sync exchange carries: the request, the objects and the time stamp.
 */
public class DataBox {

    private ObjRq objRequest;
    /**
     * Starts as an empty list, and the getter returns that same list, so items added through it
     * change this box.
     */
    private List<ObjBox> objects = new ArrayList<>();
    /**
     * Stays 0 until it is set.
     */
    private long stamp;

    public ObjRq getObjRequest() {
        return objRequest;
    }

    public void setObjRequest(ObjRq objRequest) {
        this.objRequest = objRequest;
    }

    public List<ObjBox> getObjects() {
        return objects;
    }

    public void setObjects(List<ObjBox> objects) {
        this.objects = objects;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }
}
