/*
 * Holds one destination city as plain data: ids and names of the city, its country and its union,
 * a logo reference, a centre point with a radius in kilometres, and two fields that only the list
 * screen uses. Every member is a getter or setter with no checks, so values stay exactly as the
 * parser or caller set them.
 */
package com.cyrotia.audioguide.data.places;

import com.cyrotia.mtg.model.mobile.LatLng;

/**
 * A destination city as the places list delivers it (field names are the JSON keys), with the
 * list's display state: expanded, and the row type (1 marks a header row).
 */
public class City {

    private String id;
    private String name;
    private String countryId;
    private String countryName;
    private String unionId;
    private String logo;
    /**
     * Centre of the city as the shared mobile model's coordinate type; it stays null when the list
     * gives no location.
     */
    private LatLng location;
    /**
     * Boxed, so a missing radius stays null rather than reading as 0; callers must check before
     * unboxing.
     */
    private Integer radiusKm;
    /**
     * Starts false, so every city begins collapsed until the list screen sets it.
     */
    private boolean expanded;
    /**
     * Starts at 0, so a city counts as an ordinary row until the list marks it with 1.
     */
    private int guiViewType;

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

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public Integer getRadiusKm() {
        return radiusKm;
    }

    public void setRadiusKm(Integer radiusKm) {
        this.radiusKm = radiusKm;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getGuiViewType() {
        return guiViewType;
    }

    public void setGuiViewType(int guiViewType) {
        this.guiViewType = guiViewType;
    }
}
