/*
 * Holds one service as plain fields with getters and setters, and orders services for display
 * through compareTo. The data map holds the service's own settings with values of any type, so
 * callers must cast what they read from it.
 */
package com.cyrotia.audioguide.data.hotels;

import java.util.Map;

/**
 * A common service offered in the app (e.g. the currency converter): its slug, texts, images,
 * colour and configuration.
 */
public class ServiceData implements Comparable<ServiceData> {

    private String slug;
    private String title;
    private String description;
    private String imageUrl;
    private String shortcutImageUrl;
    private String galleryGradientBGColor;
    /**
     * Stored as handed over, not copied, and null until set.
     */
    private Map<String, Object> data;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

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

    public String getGalleryGradientBGColor() {
        return galleryGradientBGColor;
    }

    public void setGalleryGradientBGColor(String galleryGradientBGColor) {
        this.galleryGradientBGColor = galleryGradientBGColor;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    // Services are listed by title; one without a title comes first.
    @Override
    public int compareTo(ServiceData other) {
        // Null titles on either side become the empty string before the comparison, so two
        // untitled services compare as 0. Case is ignored, so "Map" against "map" also gives 0,
        // and a stable sort keeps the two in their existing order.
        String own = title == null ? "" : title;
        // The argument itself must not be null, because its title is read without a check; a null
        // argument throws NullPointerException.
        return own.compareToIgnoreCase(other.title == null ? "" : other.title);
    }
}
