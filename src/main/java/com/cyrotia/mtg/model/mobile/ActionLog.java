package com.cyrotia.mtg.model.mobile;

/**
 * A logged user action for statistics: what kind of object, which one, what was done and when.
 */
public class ActionLog {

    /**
     * The kind of object acted on.
     */
    public enum ObjectType {
        Application, Node, SpecialOffer
    }

    /**
     * What was done.
     */
    public enum ObjectAction {
        Start, Open
    }

    private ObjectType objecttype;
    private String objectId;
    private ObjectAction objectAction;
    private long date;

    public ObjectType getObjecttype() {
        return objecttype;
    }

    public void setObjecttype(ObjectType objecttype) {
        this.objecttype = objecttype;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public ObjectAction getObjectAction() {
        return objectAction;
    }

    public void setObjectAction(ObjectAction objectAction) {
        this.objectAction = objectAction;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
