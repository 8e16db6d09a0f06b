/*
 * Pairs a partner id with one User.Role value; both fields are null until set.
 */
package com.cyrotia.model.user;

/**
 * A user's role at a partner.
 */
public class PartnerRole {

    private String partnerId;
    private User.Role role;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public User.Role getRole() {
        return role;
    }

    public void setRole(User.Role role) {
        this.role = role;
    }
}
