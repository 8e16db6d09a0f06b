package com.cyrotia.audioguide.data.places;

import java.util.List;

/**
 * The list of destination cities and the language their names are in.
 */
public class CitiesContainer {

    private List<City> list;
    private String language;

    public List<City> getList() {
        return list;
    }

    public void setList(List<City> list) {
        this.list = list;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
