/*
 * Holds one help page as four plain string fields, each with a getter and setter; nothing is
 * checked or derived, and each field stays null until its setter is called.
 */
package com.cyrotia.audioguide.data.hotels;

/**
 * A help page: title, text and images.
 */
public class HelpData {

    private String title;
    private String description;
    private String imageUrl;
    /**
     * A second image link kept apart from imageUrl; the class never falls back from one to the
     * other when either is null.
     */
    private String shortcutImageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShortcutImageUrl() {
        return shortcutImageUrl;
    }

    public void setShortcutImageUrl(String shortcutImageUrl) {
        this.shortcutImageUrl = shortcutImageUrl;
    }
}
