package com.cyrotia.model;

/**
 * The texts of a destination in one language.
 */
public class DestinationDetails {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
