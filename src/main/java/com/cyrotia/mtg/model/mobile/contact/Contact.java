/*
 * Carries the contact data of a business or POI as a bean with its own id; parentId and parentType
 * name the owner, and destinationId names its destination. Address, e-mail and web are plain
 * strings, phones and wifis are lists, and social networks are a string-to-string map. Only the
 * phone getter guards against an unset value; every other getter returns the field as stored, null
 * included.
 */
package com.cyrotia.mtg.model.mobile.contact;

import com.cyrotia.model.Business;
import java.util.List;
import java.util.Map;

/**
 * The contact data of a business or POI: address, phones, e-mail, web site, social networks and the
 * wifi networks it offers.
 */
public class Contact {

    private String id;
    private String parentId;
    private Business.BUZ_TYPE parentType;
    private String destinationId;
    private String street;
    private String postCode;
    private String city;
    private String email;
    private String web;
    private List<Phone> phones;
    /**
     * Stays null until it is set, so callers must check it before reading entries.
     */
    private Map<String, String> socialNetworks;
    private List<Wifi> wifis;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Business.BUZ_TYPE getParentType() {
        return parentType;
    }

    public void setParentType(Business.BUZ_TYPE parentType) {
        this.parentType = parentType;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public List<Phone> getPhones() {
        // Returns an immutable empty list when no phones were set, so reads never see null. Adding
        // to that list throws UnsupportedOperationException, so new phones have to go through
        // setPhones.
        return phones != null ? phones : java.util.Collections.<Phone>emptyList();
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public Map<String, String> getSocialNetworks() {
        return socialNetworks;
    }

    public void setSocialNetworks(Map<String, String> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    public List<Wifi> getWifis() {
        return wifis;
    }

    public void setWifis(List<Wifi> wifis) {
        this.wifis = wifis;
    }
}
