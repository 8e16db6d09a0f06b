/*
 * Carries the confirmed sign-in answer as plain string fields with getters and setters and no
 * logic; every field is null until set. The token, user id and profile fields have store methods
 * of the same names in HotelInfoPreferences, but email and hotels do not.
 */
package com.cyrotia.audioguide.data.hotels;

/**
 * The server's answer to a confirmed sign-in: the access token, the user's id and profile, and
 * the partners (hotels) the user belongs to.
 */
public class TokenHolderDelayed {

    private String token;
    private String userId;
    private String email;
    /**
     * The partners come as one string, not a list; this class does not split or parse it.
     */
    private String hotels;
    private String firstName;
    private String lastName;
    private String profileName;
    private String companyName;
    private String snUser;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHotels() {
        return hotels;
    }

    public void setHotels(String hotels) {
        this.hotels = hotels;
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

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSnUser() {
        return snUser;
    }

    public void setSnUser(String snUser) {
        this.snUser = snUser;
    }
}
