/*
 * Plain data for a user's role within one city, with the roles that user holds at partners of that
 * city.
 */
package com.cyrotia.model.user;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's role in a city and in its partners.
 */
public class CityRole {

    private String cityId;
    private User.Role role;
    /**
     * Keyed by a string and starts empty, so a user with no partner roles has an empty map, not
     * null.
     */
    private Map<String, PartnerRole> partners = new HashMap<>();

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public User.Role getRole() {
        return role;
    }

    public void setRole(User.Role role) {
        this.role = role;
    }

    public Map<String, PartnerRole> getPartners() {
        return partners;
    }

    public void setPartners(Map<String, PartnerRole> partners) {
        this.partners = partners;
    }
}
