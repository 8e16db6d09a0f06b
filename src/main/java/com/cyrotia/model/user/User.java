/*
 * Holds a user's id, first and last name, and the identifications by which the user was
 * recognised, as plain data. Its Role enum is the role type that AccessRights, CityRole,
 * CountryRole and PartnerRole store.
 */
package com.cyrotia.model.user;

import java.util.ArrayList;
import java.util.List;

/**
 * A user account as the sync server keeps it: names and the ways the user was identified.
 */
public class User {

    /**
     * A user's role.
     */
    public enum Role {
        /**
         * These constants have ordinals 0, 1 and 2 in this order, so reordering them changes
         * ordinal() and compareTo results.
         */
        MEMBER, SALES, ADMIN
    }

    private String id;
    private String firstName;
    private String lastName;
    /**
     * Starts empty, so a user with no identifications gives an empty list, not null.
     */
    private List<UserIdentification> identifications = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public List<UserIdentification> getIdentifications() {
        return identifications;
    }

    public void setIdentifications(List<UserIdentification> identifications) {
        this.identifications = identifications;
    }
}
