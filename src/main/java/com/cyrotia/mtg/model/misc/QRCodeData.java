/*
 * Holds the partner data reached from a QR code as a plain mutable bean with no logic of its own:
 * the current partner's id, language, password, name and image, a group of first-partner values
 * kept as strings, and a list of earlier downloaded partners. Every field starts as null. Each
 * getter returns exactly what its setter last stored, with no validation, defaults or conversion,
 * so readers must handle nulls and any format checks themselves.
 */
package com.cyrotia.mtg.model.misc;

import java.util.List;

/**
 * The partner data a QR code (or a POI) leads to: the partner (hotel) with its access data and
 * language, the first partner to show and the partners loaded before. Field names are the JSON keys.
 */
public class QRCodeData {

    /**
     * Starts as null rather than an empty list, so code that reads it must check for null before
     * iterating.
     */
    private List<DownloadPartnerInfo> downloadPartnerHistory;
    private String hotelId;
    /**
     * Held as a Language object, while the first partner's language below is a plain String, so
     * the two are not directly comparable without converting one of them.
     */
    private Language hotelLanguage;
    private String hotelPassword;
    /**
     * The first-partner fields from here through firstHotelGradientBGColor are all plain strings,
     * including the view type and the two colours; this class never parses them into enums or
     * colour values.
     */
    private String firstHotelId;
    private String firstHotelName;
    private String firstHotelImage;
    private String firstHotelDestinationId;
    private String firstHotelLanguage;
    private String firstHotelStartpageViewType;
    private String firstHotelGalleryFontColor;
    private String firstHotelGradientBGColor;
    /**
     * Kept apart from firstHotelName and firstHotelImage; setting one pair never changes the
     * other.
     */
    private String hotelName;
    private String hotelImage;

    public List<DownloadPartnerInfo> getDownloadPartnerHistory() {
        return downloadPartnerHistory;
    }

    public void setDownloadPartnerHistory(List<DownloadPartnerInfo> downloadPartnerHistory) {
        // Stores the given list itself, not a copy, so later changes the caller makes to that list
        // are seen through the getter.
        this.downloadPartnerHistory = downloadPartnerHistory;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public Language getHotelLanguage() {
        return hotelLanguage;
    }

    public void setHotelLanguage(Language hotelLanguage) {
        this.hotelLanguage = hotelLanguage;
    }

    public String getHotelPassword() {
        return hotelPassword;
    }

    public void setHotelPassword(String hotelPassword) {
        this.hotelPassword = hotelPassword;
    }

    public String getFirstHotelId() {
        return firstHotelId;
    }

    public void setFirstHotelId(String firstHotelId) {
        this.firstHotelId = firstHotelId;
    }

    public String getFirstHotelName() {
        return firstHotelName;
    }

    public void setFirstHotelName(String firstHotelName) {
        this.firstHotelName = firstHotelName;
    }

    public String getFirstHotelImage() {
        return firstHotelImage;
    }

    public void setFirstHotelImage(String firstHotelImage) {
        this.firstHotelImage = firstHotelImage;
    }

    public String getFirstHotelDestinationId() {
        return firstHotelDestinationId;
    }

    public void setFirstHotelDestinationId(String firstHotelDestinationId) {
        this.firstHotelDestinationId = firstHotelDestinationId;
    }

    public String getFirstHotelLanguage() {
        return firstHotelLanguage;
    }

    public void setFirstHotelLanguage(String firstHotelLanguage) {
        this.firstHotelLanguage = firstHotelLanguage;
    }

    public String getFirstHotelStartpageViewType() {
        return firstHotelStartpageViewType;
    }

    public void setFirstHotelStartpageViewType(String firstHotelStartpageViewType) {
        this.firstHotelStartpageViewType = firstHotelStartpageViewType;
    }

    public String getFirstHotelGalleryFontColor() {
        return firstHotelGalleryFontColor;
    }

    public void setFirstHotelGalleryFontColor(String firstHotelGalleryFontColor) {
        this.firstHotelGalleryFontColor = firstHotelGalleryFontColor;
    }

    public String getFirstHotelGradientBGColor() {
        return firstHotelGradientBGColor;
    }

    public void setFirstHotelGradientBGColor(String firstHotelGradientBGColor) {
        this.firstHotelGradientBGColor = firstHotelGradientBGColor;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelImage() {
        return hotelImage;
    }

    public void setHotelImage(String hotelImage) {
        this.hotelImage = hotelImage;
    }
}
