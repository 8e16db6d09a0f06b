/*
 * Pairs a country id with one User.Role value; both fields are null until set.
 */
package com.cyrotia.model.user;

/**
 * A user's role in a country.
 */
public class CountryRole {

    private String countryId;
    private User.Role role;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public User.Role getRole() {
        return role;
    }

    public void setRole(User.Role role) {
        this.role = role;
    }
}
