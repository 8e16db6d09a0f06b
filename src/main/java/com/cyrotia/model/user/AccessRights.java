package com.cyrotia.model.user;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's statement of a user's rights: a global role, and roles per city and country.
 */
public class AccessRights {

    private User.Role role;
    private Map<String, CityRole> cities = new HashMap<>();
    private Map<String, CountryRole> countries = new HashMap<>();

    public User.Role getRole() {
        return role;
    }

    public void setRole(User.Role role) {
        this.role = role;
    }

    public Map<String, CityRole> getCities() {
        return cities;
    }

    public void setCities(Map<String, CityRole> cities) {
        this.cities = cities;
    }

    public Map<String, CountryRole> getCountries() {
        return countries;
    }

    public void setCountries(Map<String, CountryRole> countries) {
        this.countries = countries;
    }
}
