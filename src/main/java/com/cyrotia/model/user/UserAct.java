package com.cyrotia.model.user;

/**
 * Something the user agreed to or did (e.g. accepted the wifi terms), by name, with its value.
 */
public class UserAct {

    /**
     * The kind of act.
     */
    public enum UATYPE {
        WIFI
    }

    private String id;
    private String name;
    private UATYPE uatype;
    private String value;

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

    public UATYPE getUatype() {
        return uatype;
    }

    public void setUatype(UATYPE uatype) {
        this.uatype = uatype;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
