package com.cyrotia.mtg.model.mobile.contact;

import java.util.List;
import wifi.WifiInetConn;

/**
 * A wifi network of a contact: its name, security and key, and how internet access is
 * configured.
 */
public class Wifi {

    /**
     * The network's security.
     */
    public enum CONFWIFI {
        OPEN, WEP, WPA
    }

    /**
     * How internet access is configured: not at all, or by selecting one of the connections.
     */
    public enum CONFTYPE {
        NONE, SELECT
    }

    private String id;
    private String name;
    private CONFWIFI confwifi;
    private CONFTYPE conftype;
    private String wkey;
    private String providerId;
    private List<WifiInetConn> inetConns;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CONFWIFI getConfwifi() {
        return confwifi;
    }

    public void setConfwifi(CONFWIFI confwifi) {
        this.confwifi = confwifi;
    }

    public CONFTYPE getConftype() {
        return conftype;
    }

    public void setConftype(CONFTYPE conftype) {
        this.conftype = conftype;
    }

    public String getWkey() {
        return wkey;
    }

    public void setWkey(String wkey) {
        this.wkey = wkey;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public List<WifiInetConn> getInetConns() {
        return inetConns;
    }

    public void setInetConns(List<WifiInetConn> inetConns) {
        this.inetConns = inetConns;
    }
}
