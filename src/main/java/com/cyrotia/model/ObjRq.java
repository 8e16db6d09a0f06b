package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Language;
import java.util.ArrayList;
import java.util.List;

/**
 * A sync request: the command, the language, the time stamp of the last sync and the object
 * groups it covers.
 */
public class ObjRq {

    /**
     * What the request does: send objects, fetch changes, delete objects or clone a user's data.
     */
    public enum CMD {
        push, pull, del, clone
    }

    private CMD cmd;
    private Language lang;
    private long stamp;
    private List<ObjGr> groups = new ArrayList<>();

    public CMD getCmd() {
        return cmd;
    }

    public void setCmd(CMD cmd) {
        this.cmd = cmd;
    }

    public Language getLang() {
        return lang;
    }

    public void setLang(Language lang) {
        this.lang = lang;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public List<ObjGr> getGroups() {
        return groups;
    }

    public void setGroups(List<ObjGr> groups) {
        this.groups = groups;
    }
}
