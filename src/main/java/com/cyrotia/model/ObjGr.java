package com.cyrotia.model;

import com.cyrotia.model.data.Rlist;

/**
 * A group of objects in a sync request: which group (user, private, destination, hotel, common),
 * its id, and the list request that selects its objects.
 */
public class ObjGr {

    /**
     * The kind of object group.
     */
    public enum GROUP {
        USR, PRV, DST, HTL, CMN
    }

    private GROUP group;
    private String id;
    private Rlist rlist;

    public GROUP getGroup() {
        return group;
    }

    public void setGroup(GROUP group) {
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Rlist getRlist() {
        return rlist;
    }

    public void setRlist(Rlist rlist) {
        this.rlist = rlist;
    }
}
