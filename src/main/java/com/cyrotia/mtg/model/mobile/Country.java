/*
 * Holds only a country name, which is null until setName is called.
 */
package com.cyrotia.mtg.model.mobile;

public class Country {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
