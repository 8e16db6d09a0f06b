package com.cyrotia.model.data;

/**
 * One sort key of a list request: the field and the direction.
 */
public class Rorder {

    /**
     * The direction; its name is the SQL keyword.
     */
    public enum ORDER {
        asc, desc
    }

    private String name;
    private ORDER order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ORDER getOrder() {
        return order;
    }

    public void setOrder(ORDER order) {
        this.order = order;
    }
}
