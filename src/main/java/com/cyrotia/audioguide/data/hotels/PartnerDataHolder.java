/*
 * Holds one partner search result as three plain string fields with getters and setters; none is
 * checked, and each stays null until its setter is called.
 */
package com.cyrotia.audioguide.data.hotels;

/**
 * A partner found by the partner search: id, title and image.
 */
public class PartnerDataHolder {

    private String id;
    private String title;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
